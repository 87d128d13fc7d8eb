/*
 * A two-stage account-cancellation dialog whose title, button text and message depend on step. The
 * message is HTML with a font tag, so part of it is drawn in red. The confirm button calls
 * onClickAgree and then dismisses. Cancel only dismisses the dialog.
 */
package com.dormevo.scan.speed.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.text.Html
import android.widget.TextView

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.ext.click

class DeleteDialogJS(context: Context,var step:Int) : BaseDialog(context) {
    override fun init() {
        // Only step == 1 gets the first-stage texts; 0, 2 or any other value falls into the else
        // branch.
        if(step==1){
            findViewById<TextView>(R.id.tv_sure).setText("确定")
            findViewById<TextView>(R.id.tv_title).setText("确认注销")
            // Html.fromHtml turns the font color tag into a colored span, so only the wrapped
            // phrase is red.
            findViewById<TextView>(R.id.tv_content).setText(Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销"))
        }else{
            findViewById<TextView>(R.id.tv_sure).setText("注销")
            findViewById<TextView>(R.id.tv_title).setText("注销提示")
            findViewById<TextView>(R.id.tv_content).setText(Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理"))
        }

        // The listener is read at click time, so setSurekListen works even after the dialog is
        // shown.
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        // Cancelling notifies no listener.
        findViewById<TextView>(R.id.tv_cancel).click {
                dismiss()
        }
    }
    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickAgree()
    }

    override val contentViewId: Int = R.layout.ps_dialog_delete

    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    fun setSurekListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
