/*
 * Gives simple dialogs a shared setup: no title bar, a transparent window sized to a fraction of
 * the screen width, then the subclass's init(), and an optional enter animation when the dialog
 * starts.
 */
package com.dormevo.scan.speed.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager

/** The dialogs written against BaseDialog use this same class. */
typealias BaseDialog = BaseDialogJS

/**
 * A plain dialog whose layout comes from contentViewId; init() runs once its views exist.
 */
abstract class BaseDialogJS(context: Context) : Dialog(context) {

    abstract val contentViewId: Int

    abstract fun init()

    abstract fun setEnterAnim(): AnimatorSet?

    abstract fun setExitAnim(): AnimatorSet?

    open fun setWidthScale(): Float = 1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentViewId)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The width is the screen width in pixels times the scale, truncated, so 0.8 on a
        // 1080-pixel screen gives 864; the height wraps the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(),
            WindowManager.LayoutParams.WRAP_CONTENT)
        // Runs after setContentView, so init() can find the layout's views.
        init()
    }

    /** An enter animation, when given, plays on the window's decor view. */
    override fun onStart() {
        super.onStart()
        setEnterAnim()?.let {
            it.setTarget(window?.decorView)
            it.start()
        }
    }
}
