/*
 * A history-deletion confirmation built directly on android Dialog with the UpdateDialog style.
 * onCreate sets the layout, centers the window, makes the window background transparent and allows
 * cancelling by touching outside. Both buttons route to mClickListener, which acts on the view id.
 * Only the sure button notifies the listener, and both buttons dismiss.
 */
package com.dormevo.scan.speed.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.dormevo.scan.speed.R

class DeleteHistoryDialogJS(val activity: Activity) : Dialog(activity,R.style.UpdateDialog) {


    var listener:OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //去除白色背景 显示设置布局的圆形背景
        setContentView(R.layout.ps_dialog_delete_history_sup)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // After setContentView the window exists, so the !! does not throw here.
        window!!.attributes.gravity = Gravity.CENTER

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    private fun initView(){
        // Each button gets its own mClickListener instance, but both act only on v.id, so sharing
        // one would behave the same.
        findViewById<View>(R.id.tv_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_sure).setOnClickListener(mClickListener())
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?){
        this.listener = listener
    }

    inner class mClickListener:View.OnClickListener{
        override fun onClick(v: View) {
            // Clicks from any other id fall through and do nothing.
            when (v.id) {
                R.id.tv_cancel -> {
                    dismiss()
                }
                R.id.tv_sure -> {
                    // With no listener set, the dialog still closes.
                    listener?.sure()
                    dismiss()
                }
            }
        }

    }

    interface OnSelectButtonListener{
        fun sure()
    }
}
