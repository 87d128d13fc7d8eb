/*
 * Builds a centred tip dialog with the UpdateDialog style and a transparent background, which
 * cancel or a touch outside closes.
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

/**
 * Tells why camera or storage access is asked for; confirm hands on to the listener and closes.
 */
class JSPermissionsTipDialog(val activity: Activity) : Dialog(activity, R.style.UpdateDialog) {

    var listener: OnSelectQuitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ps_dialog_permissions_tip_sup)
        setCanceledOnTouchOutside(true)
        window!!.attributes.gravity = Gravity.CENTER
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.tv_sure).setOnClickListener {
            // Called before dismiss(); with no listener set, the button only closes the dialog.
            listener?.sure()
            dismiss()
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    /**
     * A fun interface, so callers can pass a Kotlin lambda.
     */
    fun interface OnSelectQuitListener {
        fun sure()
    }
}
