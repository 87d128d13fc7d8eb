/*
 * Collects a feedback message, an 11-digit phone number and a category, checks them, and sends
 * them to the view model as a JSFeedbackBean through getFeedback. The radio group listener writes
 * feedbackType and the submit handler reads it when it builds the bean, so the category sent is
 * whichever button was last picked. Whatever the view model then posts on feedback is shown as a
 * toast, and the screen closes. A separate dialog copies a fixed contact string to the clipboard.
 */
package com.dormevo.scan.speed.ui.mine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.bean.JSFeedbackBean
import com.dormevo.scan.speed.ext.isMobileNO
import com.dormevo.scan.speed.ui.base.BaseVMActivity
import com.dormevo.scan.speed.util.KJAppUtils
import com.dormevo.scan.speed.util.KJDeviceUtils
import com.dormevo.scan.speed.util.KJStatusBarUtilKJ
import com.dormevo.scan.speed.util.KJStringUtils
import com.dormevo.scan.speed.util.KJToastUtils
import com.dormevo.scan.speed.vm.FeedbackViewMode
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.dormevo.scan.speed.ext.Constans

class JSFeedbackActivity : BaseVMActivity<FeedbackViewMode>() {

    /**
     * Radio group codes are 1, 2, 3 and 99. This stays 1 until the listener sees a different
     * button checked.
     */
    var feedbackType: Int = 1
    override fun initVM(): FeedbackViewMode = getViewModel()

    override fun setLayoutId(): Int = R.layout.ps_activity_feedback_sup
    /**
     * Created on the first showContact call and reused after that, so each later call reconfigures
     * the same Dialog instead of making a new one.
     */
    private var mDialog: Dialog? = null
    private fun showContact() {
        if (mDialog == null) {
            mDialog = Dialog(this, R.style.DialogTheme2)
        }
        // The content view is set again on every call, so the close and copy views are looked up
        // and given listeners fresh each time the dialog opens.
        mDialog!!.setContentView(R.layout.ps_dialog_kf_sup)
        mDialog!!.findViewById<View>(R.id.iv_fock).setOnClickListener {
            mDialog!!.dismiss()
        }
        // Copies the customer service contact to the clipboard
        mDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener {
            // Puts a plain-text clip on the system clipboard, replacing what was there, then
            // confirms with a toast.
            val cma = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText("Label", "1234567890")
            cma.setPrimaryClip(mClipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.show()
    }

    /**
     * Only sets up the views and their listeners. Nothing is submitted until tv_commit is tapped.
     */
    override fun initView(savedInstanceState: Bundle?) {
        KJStatusBarUtilKJ.setPaddingSmart(this@JSFeedbackActivity, findViewById<RelativeLayout>(R.id.rl_top))
        KJStatusBarUtilKJ.darkMode(this@JSFeedbackActivity)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<TextView>(R.id.tv_title).setTextColor(resources.getColor(R.color.color333333))
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The limit is checked against the raw text, while the counter below shows the
                // trimmed length. For "  abc  " the raw length is 7 and the counter shows 3/200.
                if (findViewById<EditText>(R.id.et_idea).text.length >= 200) {
                    KJToastUtils.showShort("已达到最大输入限制")
                }
                // Text that is only whitespace trims to empty and resets the counter to 0/200.
                if (findViewById<EditText>(R.id.et_idea).text.toString().trim().isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_number).text =
                        "${findViewById<EditText>(R.id.et_idea).text.toString().trim().length}/200"
                } else {
                    findViewById<TextView>(R.id.tv_number).text = "0/200"
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Each branch stores the category code and repaints all four buttons. The checked one gets
        // color_383838 and the other three get color_888888, so only one button ever looks active.
        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_jy -> {
                    feedbackType = 1
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_ts -> {
                    feedbackType = 2
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_gz -> {
                    feedbackType = 3
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_383838))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_888888))
                }
                R.id.rb_qt -> {
                    // The last option maps to 99, not 4, so code that reads feedbackType must not
                    // treat the codes as contiguous.
                    feedbackType = 99
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.color_888888))
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.color_383838))
                }
            }
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }


        // Checks the phone first and stops there if it fails. Only then does it check that the
        // content is non-empty.
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The number must be exactly 11 characters and also pass isMobileNO, so a 10-digit
            // entry is rejected before isMobileNO is reached.
            if (findViewById<EditText>(R.id.et_phone).text.toString().length !== 11 ||
                !isMobileNO(findViewById<EditText>(R.id.et_phone).text.toString())
            ) {
                KJToastUtils.showShort("请输入正确的手机号码")
                return@setOnClickListener
            }
            // trim { it <= ' ' } strips spaces and control characters from both ends. Content made
            // only of such characters therefore counts as empty.
            if (KJStringUtils.isEmpty(findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }) || KJStringUtils.isEmpty(
                    findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                ) || findViewById<EditText>(R.id.et_phone).text.toString().length !== 11
            ) {
                KJToastUtils.showShort("反馈内容或者联系人不能为空")
            } else {
                // The app source, version and device id are filled from app-wide helpers. Content
                // and contact use the same trimming as the check above.
                val jsFeedbackBean = JSFeedbackBean()
                jsFeedbackBean.appSource = Constans.APP_SOURCE
                jsFeedbackBean.appVersion = KJAppUtils.getAppVersionName()
                jsFeedbackBean.deviceId = KJDeviceUtils.getUniqueDeviceId()
                jsFeedbackBean.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                jsFeedbackBean.contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                jsFeedbackBean.feedbackType = feedbackType
                // Submission returns nothing here. The outcome comes back only through the
                // feedback observer set up in startObserve.
                mViewModel.getFeedback(jsFeedbackBean)
            }
        }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            showContact()
        }

    }

    override fun initData() {
    }

    override fun startObserve() {
        // Every value emitted is shown as a toast, and the activity then finishes. No branch
        // separates a success message from a failure message, so any emission closes the screen.
        mViewModel.feedback.observe(this, Observer {
            KJToastUtils.showShort(it)
            finish()
        })
    }
}
