/*
 * A reusable tip dialog with a title, a message and confirm/cancel buttons, built on BaseDialogJS.
 * The constructor values are stored in fields and applied to the views when init runs. Each button
 * calls its optional listener and then dismisses the dialog. The click lambdas read the listener
 * fields only when clicked, so a listener set after init still receives the event.
 */
package com.dormevo.scan.speed.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dormevo.scan.speed.R

/**
 * An empty mTitle hides the title view, isShowCancle = false hides the cancel button, and a null
 * mConfirm keeps the layout's own confirm label.
 */
class CommonTipDialogJS(context: Context, var mTitle: String, var mContent: String, var isShowCancle: Boolean = true, var mConfirm: String?=null) :
    BaseDialogJS(context) {

    var onClickListen: OnClickListen? = null
    var onClickCancleListen: OnCancleClickListen? = null

    override val contentViewId: Int = R.layout.dialog_common_tip

    interface OnClickListen {
        fun onClickConfrim()
    }

    interface OnCancleClickListen {
        fun onClickCancle()
    }


    override fun init() {
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener() {
            onClickCancleListen?.onClickCancle()

            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            onClickListen?.onClickConfrim()

            dismiss()
        }
        // An empty title removes the view with GONE instead of leaving a blank line, so the
        // content moves up.
        if (mTitle.isEmpty()) {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_title).text = mTitle
        }

        findViewById<TextView>(R.id.tv_content).text = mContent
        if(!isShowCancle) findViewById<TextView>(R.id.tv_cancle).visibility = View.GONE
        // With null, tv_confirm keeps whatever text the layout gives it.
        if (mConfirm != null) {
            findViewById<TextView>(R.id.tv_confirm).text = mConfirm
        }
    }

    /**
     * Both return null, so no animator is supplied for showing or dismissing.
     */
    override fun setEnterAnim(): Nothing? = null
    override fun setExitAnim(): Nothing? = null

    fun setConfirmListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    fun setCancleListen(onClickListen: OnCancleClickListen) {
        this.onClickCancleListen = onClickListen
    }



    /**
     * Only the text is changed, so a title hidden in init because mTitle was empty stays hidden.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(R.id.tv_title).text = title
    }


    /**
     * Overwrites the content text that init set from mContent.
     */
    fun setType(tip: String) {
        findViewById<TextView>(R.id.tv_content).text = tip
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
