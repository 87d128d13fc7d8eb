/*
 * Shows a centered, cancelable dialog where the user picks one of three formats and then confirms.
 * Each row handler stores its code in type, highlights its own icon and resets the other two, so
 * exactly one icon is highlighted after any pick. On confirm, id, content and the chosen type go
 * to FileUtilSup.writeTxtToFile, and its String result is handed to the listener.
 */
package com.dormevo.scan.speed.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.ui.zsscan.FileUtilSup
import com.dormevo.scan.speed.util.RxUtilsKJ

class TextDCDialogJS(
    private val activity: Activity,
    private val id: Long? = 0,
    private val content: String? = null,
) : Dialog(activity, R.style.UpdateDialog) {

    private var ivPdf: ImageView? = null
    private var ivDoc: ImageView? = null
    private var ivTxt: ImageView? = null

    /**
     * Stays 0 until a row is tapped, so confirming without choosing passes 0 to writeTxtToFile.
     */
    private var type = 0 // 1 pdf 2 doc 3 txt
    var listener: OnSelectButtonListener? = null

    private fun initView() {
        ivPdf = findViewById(R.id.iv_pdf)
        ivDoc = findViewById(R.id.iv_doc)
        ivTxt = findViewById(R.id.iv_txt)

        val rlPdf : View = findViewById(R.id.rl_pdf)
        RxUtilsKJ.doubleClick(rlPdf, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                type = 1
                ivPdf!!.setBackgroundResource(R.mipmap.rb_choose_pop1)
                ivDoc!!.setBackgroundResource(R.mipmap.iv_dc)
                ivTxt!!.setBackgroundResource(R.mipmap.iv_dc)
            }
        })

        val rlDoc : View = findViewById(R.id.rl_doc)
        RxUtilsKJ.doubleClick(rlDoc, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                type = 2
                ivPdf!!.setBackgroundResource(R.mipmap.iv_dc)
                ivDoc!!.setBackgroundResource(R.mipmap.rb_choose_pop1)
                ivTxt!!.setBackgroundResource(R.mipmap.iv_dc)

            }
        })

        val rlTxt : View = findViewById(R.id.rl_txt)
        RxUtilsKJ.doubleClick(rlTxt, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                type = 3
                ivPdf!!.setBackgroundResource(R.mipmap.iv_dc)
                ivDoc!!.setBackgroundResource(R.mipmap.iv_dc)
                ivTxt!!.setBackgroundResource(R.mipmap.rb_choose_pop1)

            }
        })

        val tvSure : View = findViewById(R.id.tv_sure)
        RxUtilsKJ.doubleClick(tvSure, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                if (listener != null) {
                    // id must be non-null here because of the !!, so passing null to the
                    // constructor makes confirm throw.
                    listener?.sure(FileUtilSup.writeTxtToFile(activity, id!!,content, type))
                }
                // Runs whether or not a listener is set, so confirming always closes the dialog.
                dismiss()
            }

        })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ps_dialog_text_dc_sup)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must come after setContentView, since initView looks up views in the inflated layout.
        initView()
    }


    /**
     * 设置对话框的监听事件
     */
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        // Same effect as assigning the public listener property directly.
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure(path:String)
    }
}
