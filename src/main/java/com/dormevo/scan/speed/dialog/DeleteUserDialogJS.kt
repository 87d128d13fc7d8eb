/*
 * A dialog that asks the user to confirm revoking consent to the privacy policy. The message is
 * built by joining fixed text with the app_name string three times. The sure button calls
 * onClickSure and dismisses. Cancel only dismisses the dialog.
 */
package com.dormevo.scan.speed.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.ext.click
import com.dormevo.scan.speed.util.KJSpanUtils

class DeleteUserDialogJS(context: Context) : BaseDialog(context) {
    override fun init() {
        // onClickListen is read when clicked, so setSureListen can be called after init.
        findViewById<TextView>(R.id.tv_sure).click {
            onClickListen?.onClickSure()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).click {
                dismiss()
        }
        // app_name is read from resources at each mention, so the message always shows the current
        // app name. The chain starts from tv_content and ends with create().
        KJSpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。" +
                    "因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()

    }
    var onClickListen: OnClickListen? = null

    interface OnClickListen {
        fun onClickSure()
    }

    override val contentViewId: Int = R.layout.ps_dialog_delete_user

    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }
}
