/*
 * Shows a full-width, non-cancelable dialog that pages through a list of recognized text entries,
 * lets the user edit each one, copies or shares the text shown, and reports actions to a listener.
 * newInstance packs the list into the fragment arguments, and onResume sizes the window before
 * calling initView, which reads the list back and wires every control. A single 1-based index is
 * shared by the pager buttons, the text watcher and showAction, and it decides which entry the
 * edit box shows and receives edits. The listener gets integer codes: 0 for back, 1 for complete,
 * 3 for previous and 4 for next.
 */
package com.dormevo.scan.speed.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.bean.WordsResultBean
import com.dormevo.scan.speed.ext.hideSoftInput
import com.dormevo.scan.speed.ui.zsscan.ShareFileScan
import com.dormevo.scan.speed.util.KJToastUtils

class IdentifyTextDialog()  : DialogFragment() {
    /**
     * Ignores its argument and delegates to the no-argument constructor, so the context is always
     * read from the attached fragment.
     */
    constructor(mContext: Context) : this()
    // The attached context, so the fragment manager can make the dialog again from no arguments.
    val mContext: Context get() = requireContext()

    /**
     * Can be set directly or through setOnSelectButtonListener, and every callback is skipped
     * while it is null.
     */
    var listener: OnSelectActionListener? = null
    /**
     * Starts empty and is replaced in initView by the list stored in the arguments.
     */
    private var identifyTextData: MutableList<WordsResultBean>? = arrayListOf()
    /**
     * 1-based position that is shown as "index/size" and read from the list at index - 1. For
     * example, with 3 entries and index 2, the label reads "2/3" and the edit box shows the entry
     * at position 1.
     */
    private var index: Int = 1

    companion object {
        fun newInstance(mContext: Context, list: List<WordsResultBean>?): IdentifyTextDialog {
            val fragment = IdentifyTextDialog(mContext)
            val bundle = Bundle()
            // Stored under the key initView reads back, and the cast needs the caller to pass an
            // ArrayList.
            bundle.putParcelableArrayList("identifyTextData", list as ArrayList<WordsResultBean>)
            fragment.arguments = bundle
            // Back presses and outside touches do not close the dialog, so in this class only the
            // complete button dismisses it.
            fragment.isCancelable = false
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.popwindowDialog1)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_identify_text, container, false)
    }

    override fun onResume() {
        super.onResume()
        val window: Window? = dialog?.window
        // Pans the window instead of resizing it when the keyboard opens, which keeps the
        // full-height layout intact.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        val dm: DisplayMetrics = mContext.resources.displayMetrics
        val params: WindowManager.LayoutParams = window.attributes
        // Sets the width to the full screen width and the height to match the parent, so the
        // dialog fills the screen.
        params.width = dm.widthPixels * 1
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        // Skips view setup while the fragment is hidden.
        if (isHidden) {
            return
        }
        initView()
    }

    private fun initView() {
        if (arguments != null) {
            // Reloads the list from the arguments on each call, so it replaces the initial empty
            // list.
            identifyTextData = arguments!!.getParcelableArrayList("identifyTextData")
        }
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            listener?.sure(0)
        }
        identifyTextData?.let {
            requireView().findViewById<EditText>(R.id.et_content).setText(it[index - 1].words)
            // The page selector only becomes visible when there is more than one entry, and with a
            // single entry it keeps its layout default.
            if (it.size > 1) {
                requireView().findViewById<LinearLayout>(R.id.ly_selector_index).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$index/${it.size}"
                showAction()
            }
            requireView().findViewById<TextView>(R.id.tv_photo_number).isSelected = false
            requireView().findViewById<TextView>(R.id.tv_check_photo).setOnClickListener {
                // Flips the selected state on each tap, so the first tap hides the content area
                // and the keyboard and the next tap shows them again.
                requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected = !requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected
                if (requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected) {
                    requireView().findViewById<TextView>(R.id.tv_check_photo).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ic_up), null)
                    requireView().findViewById<TextView>(R.id.tv_check_photo).text = "隐藏图片"
                    requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_check_photo).hideSoftInput()
                } else {
                    requireView().findViewById<TextView>(R.id.tv_check_photo).setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.mipmap.ic_down), null)
                    requireView().findViewById<TextView>(R.id.tv_check_photo).text = "校验图片"
                    requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE
                }
            }
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener {
                // Cannot go below 1 because showAction disables this button when the index is 1.
                index -= 1
                requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$index/${identifyTextData!!.size}"
                requireView().findViewById<EditText>(R.id.et_content).setText(identifyTextData!![index - 1].words)
                showAction()
                listener?.sure(3)
            }
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener {
                // Cannot pass the list size because showAction disables this button on the last
                // entry.
                index += 1
                requireView().findViewById<TextView>(R.id.tv_photo_number).text = "$index/${identifyTextData!!.size}"
                requireView().findViewById<EditText>(R.id.et_content).setText(identifyTextData!![index - 1].words)
                showAction()
                listener?.sure(4)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            val cmb = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the trimmed text from the edit box, not the stored entry.
            cmb.setPrimaryClip(ClipData.newPlainText("文字提取", requireView().findViewById<EditText>(R.id.et_content).text.toString().trim()))
            KJToastUtils.showShort("复制成功")
        }
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener {
            ShareFileScan.openTextByApp(mContext, requireView().findViewById<EditText>(R.id.et_content).text.toString().trim())
        }
        requireView().findViewById<LinearLayout>(R.id.ly_complte).setOnClickListener {
            // Reports code 1 and dismisses only when a listener is set, so without one this button
            // does nothing.
            listener?.let {
                it.sure(1)
                dismiss()
            }
        }
        requireView().findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(edit: Editable?) {
                // Writes each edit, trimmed, back into the current entry, so paging away and back
                // shows the edited text. The setText calls made while paging also pass through
                // here and store the same text again.
                identifyTextData!![index - 1].words = edit.toString().trim()
            }
        })
    }

    /**
     * Enables and greys the arrows by position. With 3 entries, index 1 disables back, index 3
     * disables next, and index 2 enables both.
     */
    private fun showAction() {
        if (index == 1) {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo_grey)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo)
        } else if (index == identifyTextData!!.size) {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo_grey)
        } else {
            requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo)
            requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo)
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectActionListener?) {
        this.listener = listener
    }

    interface OnSelectActionListener {
        /**
         * Receives the action codes described above.
         */
        fun sure(index: Int)
    }
}
