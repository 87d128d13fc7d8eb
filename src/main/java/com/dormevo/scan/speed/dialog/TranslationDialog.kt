/*
 * Shows two wheel pickers of translation languages, filled from the CameraViewModel's list, and
 * reports the chosen pair to an OnSelectContentListener. viewCreated runs initView, which loads
 * and observes the list and wires the wheels and buttons. Wheel selections are kept in fromIndex
 * and toIndex. Confirm reads the bean at those indexes from fromData and toData and passes each
 * one's label and content to sure, then dismisses. The target list is the source list without its
 * entry at index 1, so one index can name different beans in the two lists.
 */
package com.dormevo.scan.speed.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.bean.TranslationBean
import com.dormevo.scan.speed.view.WheelView
import com.dormevo.scan.speed.vm.CameraViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TranslationDialog() : JSCommonDialog() {
    /**
     * Sets the view model directly, so the getter does not have to ask the host activity.
     */
    constructor(mContext: FragmentActivity, mViewModel: CameraViewModel) : this() {
        this.mViewModel = mViewModel
    }

    /** The host's view model; a dialog that the fragment manager makes again asks the host for it. */
    private var viewModel: CameraViewModel? = null
    var mViewModel: CameraViewModel
        get() = viewModel ?: requireActivity().getViewModel<CameraViewModel>().also { viewModel = it }
        set(value) { viewModel = value }
    /**
     * While null, confirm only dismisses.
     */
    var listener: OnSelectContentListener? = null
    var fromData: MutableList<TranslationBean> = arrayListOf()
    var toData: MutableList<TranslationBean> = arrayListOf()

    /**
     * Both start at 1 until a wheel reports a selection; confirm uses them as indexes into
     * fromData and toData.
     */
    var fromIndex = 1
    var toIndex=1


    override fun getLayoutId(): Int {
        return R.layout.dialog_translation
    }

    private fun initView() {
        // New lists each time the view is built, so the observer's addAll starts from empty.
        fromData = arrayListOf()
        toData = arrayListOf()
        // getTranslations is called before the LiveData from getTanslations is observed; that
        // LiveData's value fills both wheels.
        mViewModel.getTranslations()
        // Tied to this dialog's view, so a reopened dialog has only its own observer.
        mViewModel.getTanslations().observe(viewLifecycleOwner, object : Observer<List<TranslationBean>?> {
            override fun onChanged(translationBeans: List<TranslationBean>?) {
                // A null value is ignored, and the wheels keep their items.
                if (translationBeans != null) {
                    val ryForm = view!!.findViewById<WheelView>(R.id.ry_form)
                    // Each non-null value is appended to what fromData already holds.
                    fromData.addAll(translationBeans)
                    ryForm.setItems(fromData)

                    val ryTo = view!!.findViewById<WheelView>(R.id.ry_to)
                    toData.addAll(translationBeans)
                    // Only the target list loses its second entry: from [A, B, C] the source wheel
                    // shows A, B, C and the target wheel shows A, C, so toIndex 1 picks C.
                    toData.removeAt(1)
                    ryTo.setItems(toData)
                }
            }

        })

        view!!.findViewById<WheelView>(R.id.ry_form).setOnWheelViewListener(object :
            WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String?) {
                fromIndex = selectedIndex
            }
        })

        view!!.findViewById<WheelView>(R.id.ry_to).setOnWheelViewListener(object :
            WheelView.OnWheelViewListener() {
            override fun onSelected(selectedIndex: Int, item: String?) {
                toIndex = selectedIndex
            }
        })
        view!!.findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            dismiss()
        }

        view!!.findViewById<ImageView>(R.id.iv_down).setOnClickListener {
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The size checks skip the callback while either list is empty; the dialog dismisses
            // either way.
            if (listener != null&&fromData.size>0&&toData.size>0) {
                listener!!.sure(fromData[fromIndex].lable,toData[toIndex].lable,fromData[fromIndex].content,toData[toIndex].content)
            }
            dismiss()
        }

    }

    fun setOnSelectButtonListener(listener: OnSelectContentListener?) {
        this.listener = listener
    }

    /**
     * initView runs here because it needs the created view and viewLifecycleOwner.
     */
    override fun viewCreated(view: View, bundle: Bundle?) {
        super.onCreate(bundle)
        initView()

    }

    interface OnSelectContentListener {
        /**
         * Gets the source and target labels, then the source and target contents.
         */
        fun sure(fromLable: String, toLable: String, fromContent: String, toContent: String)
    }
}
