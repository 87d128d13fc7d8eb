/*
 * Shows a modal consent dialog that asks the user to accept the privacy policy and the user
 * service agreement. showAgreementDialog builds it, stores the callback and owner activity, and
 * shows it; onCreate sets up the window and then calls initView. initView builds the agreement
 * text with two tappable titles that open web pages through Helper, and connects the cancel and
 * agree buttons to the callback. Outside taps are ignored, and the back key finishes the owner
 * activity instead of closing the dialog.
 */
package com.dormevo.scan.speed.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.ui.web.WebHelper
import com.dormevo.scan.speed.util.KJSpanUtils
import com.dormevo.scan.speed.api.NEW_URL
import com.dormevo.scan.speed.ext.Constans

class JSAgreementDialog : Dialog {
    private var mCallBack: AgreementCallBack? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * Runs only from onCreate after setContentView, so the view lookups resolve against the
     * agreement layout.
     */
    private fun initView() {
        val tvTitle: TextView = findViewById(R.id.tv_title)
        tvTitle.text = "欢迎使用" + context.getString(R.string.app_name)

        val tv: TextView = findViewById(R.id.tv_agreement)
        tv.highlightColor = Color.TRANSPARENT //点击后背景色设为透明
        KJSpanUtils.with(findViewById<TextView>(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showPrivacy(context)
                }

                // Setting the color after super keeps both links the same blue with an underline,
                // whatever the default link color is.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            })
            .append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。").create()

        //取消按钮
        val mCancelView: TextView = findViewById(R.id.tv_cancel)
        mCancelView.setOnClickListener {
            // Cancel only reports onDelay and leaves the dialog open; a callback must have been
            // set, since a null one throws here.
            mCallBack!!.onDelay()
        }
        //提交按钮
        val mConfirmView: TextView = findViewById(R.id.tv_agree)
        mConfirmView.setOnClickListener {
            // The callback is told before the dialog goes away, so it can move on while the dialog
            // is still attached.
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A window feature has to be requested before setContentView, so this call must stay above
        // it.
        requestWindowFeature(1)
        setContentView(R.layout.ps_app_splash_dialog_agreement_sup)
        setCanceledOnTouchOutside(false)
        // The transparent background lets the layout draw its own shape, and setLayout makes the
        // dialog span the full screen width.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        initView()
    }

    /**
     * Returning true swallows every key, so back never dismisses the dialog. Only the owner
     * activity, when set, is finished.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回时，直接关闭activity
            ownerActivity?.finish()
        }
        return true
    }

    fun setCallBack(mCallBack: AgreementCallBack?) {
        this.mCallBack = mCallBack
    }

    companion object {

        /**
         * With a null activity nothing is shown and the callback is never called. The owner is set
         * so the back key can finish it.
         */
        fun showAgreementDialog(activity: Activity?, callBack: AgreementCallBack?) {
            if (activity != null) {
                val dialog = JSAgreementDialog(activity)
                dialog.setCallBack(callBack)
                dialog.ownerActivity = activity
                dialog.show()
            }
        }
    }

    /**
     * 用户同意协议
     */
    interface AgreementCallBack {
        /**
         * 开始使用
         */
        fun onAgree()

        /**
         * 拒绝使用
         */
        fun onDelay()
    }

    /**
     * Both pages open through WebHelper with a fixed title, a constant key and NEW_URL.
     */
    object Helper {
        fun showAgreement(context: Context) {
            WebHelper.showWeb(context, Constans.AGREEMENT_USER, "用户协议", NEW_URL)
        }

        fun showPrivacy(context: Context) {
            WebHelper.showWeb(context, Constans.AGREEMENT_PRIVACY, "隐私政策", NEW_URL)
        }
    }
}
