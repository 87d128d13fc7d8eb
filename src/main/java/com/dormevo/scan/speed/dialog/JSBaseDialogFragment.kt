/*
 * Serves as a base for DialogFragments whose subclasses give the layout, title, size, position,
 * dim, cancel and animation choices through abstract hooks. onCreateView and onStart apply those
 * hooks, and dismissDialog() is told when the dialog closes.
 */
package com.dormevo.scan.speed.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The window is sized and placed from the hooks each time the dialog starts.
 */
abstract class JSBaseDialogFragment : DialogFragment() {

    abstract fun getLayoutId(): Int
    abstract fun hasTitle(): Boolean
    abstract fun animIn(): Int
    abstract fun animOut(): Int
    abstract fun setWidthScale(): Float
    abstract fun getX(): Int
    abstract fun getY(): Int
    abstract fun dimAmountIsZero(): Boolean
    abstract override fun isCancelable(): Boolean
    abstract fun getGravity(): Int
    abstract fun dismissDialog()
    abstract fun viewCreated(view: View, bundle: Bundle?)

    /** Shows the dialog at once; one that is already showing is left as it is. */
    fun showDialog(fm: FragmentManager) {
        // isAdded keeps the same fragment from being added twice; showNow commits at once, so a
        // second call made right after sees the fragment already added.
        if (!isAdded) showNow(fm, javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature has to be requested before the dialog's content is set, which is why
        // this runs here and not in onStart.
        if (!hasTitle()) dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Passes the hook's answer to setCancelable, which governs cancelling by back press and by
        // a touch outside.
        isCancelable = isCancelable()
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        // The width is the screen width times the scale, so 1.0 fills the screen and 0.6 on a
        // 1080-pixel screen gives 648.
        params.width = (resources.displayMetrics.widthPixels * setWidthScale()).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = getGravity()
        params.x = getX()
        params.y = getY()
        if (dimAmountIsZero()) params.dimAmount = 0f
        // Zero means no animation resource, so the window keeps its default animation.
        if (animIn() != 0) params.windowAnimations = animIn()
        window.attributes = params
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissDialog()
    }
}
