/*
 * A BaseDialog with the dialog_video_tip layout at 0.8 width scale and null enter and exit
 * animations. Its cancel text and close icon each call an optional OnCancleClickListen
 * (onClickCancle or onClickClose) and then dismiss.
 */
package com.dormevo.scan.speed.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.scan.speed.R

class VideoTipDialog constructor(context: Context) :
    BaseDialog(context) {
    override val contentViewId: Int = R.layout.dialog_video_tip
    @JvmField
    var mContext: Context? = null
    var onClickCancleListen: OnCancleClickListen? = null

    /**
     * Both buttons dismiss even when no listener is set.
     */
    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if (onClickCancleListen != null) {
                onClickCancleListen!!.onClickCancle()
            }
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            if (onClickCancleListen != null) {
                onClickCancleListen!!.onClickClose()
            }
            dismiss()
        }
    }

    fun setCancleListen(onClickListen: OnCancleClickListen) {
        onClickCancleListen = onClickListen
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

    /**
     * The two callbacks let the caller tell the cancel text from the close icon.
     */
    interface OnCancleClickListen {
        fun onClickCancle()
        fun onClickClose()
    }

    init {
        mContext = context
    }
}
