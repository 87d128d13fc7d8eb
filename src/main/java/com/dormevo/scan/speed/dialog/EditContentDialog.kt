/*
 * A text-entry dialog whose behaviour is picked by substrings of its title, which set the input
 * length cap and what an empty confirm does. init wires cancel and a debounced confirm button,
 * then calls setContent, which stores the title, hint and text, applies the cap and fills the
 * views. Confirm dismisses the dialog, hands the trimmed text to the listener set by
 * setConfirmListen, then clears the field, so the listener must be set before the user taps
 * confirm.
 */
package com.dormevo.scan.speed.dialog

import android.content.Context
import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.util.KJToastUtils
import com.dormevo.scan.speed.util.RxUtilsKJ

/**
 * * 描述 ${编辑弹窗,重命名,添加水印,新建文件夹}$
 */
class EditContentDialog(context: Context, title: String, mHint: String? = null, content: String? = null) : BaseDialogJS(context) {
    override val contentViewId: Int = R.layout.dialog_edit_content
    var mTitle: String? = title
    var mHint: String? = mHint
    var mContext: String? = content

    var onClickListen: OnClickListen? = null


    /**
     * Watermark titles cap input at 30 characters, new-folder titles at 8, and any other or null
     * title at 25; each call replaces the field's whole filter array.
     */
    private fun setMaxLeather() {
        if (mTitle?.contains("添加水印") == true){
            findViewById<EditText>(R.id.tv_content).filters = arrayOf(InputFilter.LengthFilter(30))
        }else if (mTitle?.contains("新建文件夹") == true){
            findViewById<EditText>(R.id.tv_content).filters = arrayOf(InputFilter.LengthFilter(8))
        }else{
            findViewById<EditText>(R.id.tv_content).filters = arrayOf(InputFilter.LengthFilter(25))
        }
    }
    override fun init() {
        //取消
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }

        RxUtilsKJ.doubleClick(findViewById<TextView>(R.id.tv_confirm), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (onClickListen != null) {
                    // Empty or whitespace-only input shows a toast for folder and rename titles
                    // and keeps the dialog open; a watermark title confirms with an empty string;
                    // any other title does nothing.
                    if (findViewById<EditText>(R.id.tv_content).getText().toString().trim().isEmpty()) {
                        if (mTitle?.contains("新建文件夹") == true){
                            KJToastUtils.showShort("文件夹名称不能为空")
                        }else if(mTitle?.contains("重命名") == true){
                            KJToastUtils.showShort("文件名称不能为空")
                        }else if(mTitle?.contains("添加水印") == true){
                            dismiss()
                            onClickListen!!.onClickConfrim(findViewById<EditText>(R.id.tv_content).getText().toString().trim())
                            //清空
                            findViewById<EditText>(R.id.tv_content).setText("")
                        }
                    } else{
                        dismiss()
                        onClickListen!!.onClickConfrim(findViewById<EditText>(R.id.tv_content).getText().toString().trim())
                        //清空
                        findViewById<EditText>(R.id.tv_content).setText("")
                    }
                }
            }
        })

        setContent(mTitle, mHint, mContext)
    }

    /**
     * 外接点击事件
     */

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    /**
     * The cap is applied before setText, so prefilled content longer than the limit is cut, e.g.
     * 40 characters under a new-folder title keep 8.
     */
    fun setContent(title: String? = null, hint: String? = null, content: String? = null) {
        mTitle = title
        mHint = hint
        mContext = content

        //菜单添加水印，最大长度30
        setMaxLeather()

        if (title != null) {
            findViewById<TextView>(R.id.tv_title).text = title
        }
        if (hint != null) {
            findViewById<EditText>(R.id.tv_content).hint = hint
        }
        if (content != null) {
            findViewById<EditText>(R.id.tv_content).setText(content)
            // This puts the cursor after the prefilled text, as the length filter left it.
            findViewById<EditText>(R.id.tv_content).setSelection(findViewById<EditText>(R.id.tv_content).text.length)
        }
    }

    /**
     * Receives the trimmed text on confirm; for watermark titles it can be empty.
     */
    interface OnClickListen {
        /**
         * 点击确定按钮事件
         */
        fun onClickConfrim(content: String)
    }

    override fun setWidthScale(): Float {
        return .8f
    }

    override fun setEnterAnim() = null

    override fun setExitAnim() = null
}
