/*
 * Shows a progress or loading dialog at 60% of the screen width, and pushes the last stored
 * progress and maximum into the views whenever they exist.
 */
package com.dormevo.scan.speed.dialog

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dormevo.scan.speed.R

/**
 * type 0 shows the progress "progress/max" with a bar; type 1 only shows that it is loading.
 */
class ProgressDialogJS(activity: FragmentActivity? = null, val type: Int = 0) : JSCommonDialog() {
    private var progress = 0
    private var max = 0

    override fun getLayoutId(): Int = R.layout.ps_dialog_progress_sup

    override fun setWidthScale(): Float = 0.6f

    override fun viewCreated(view: View, bundle: Bundle?) {
        // One that the fragment manager makes again has no work behind it any more, so it closes.
        if (bundle != null) return dismiss()
        // Of the two bars, the determinate one shows for every type except 1 and the spinner only
        // for type 1.
        view.findViewById<ProgressBar>(R.id.pb_progress).visibility = if (type == 1) View.GONE else View.VISIBLE
        view.findViewById<ProgressBar>(R.id.pb_loading).visibility = if (type == 1) View.VISIBLE else View.GONE
        showProgress()
    }

    /** The values are kept, so a call made before the view exists shows once it does. */
    fun updateProgress(progress: Int, max: Int) {
        this.progress = progress
        this.max = max
        showProgress()
    }

    private fun showProgress() {
        val view = view ?: return
        // With progress 3 and max 10 the text reads 3/10 and the bar is three tenths full; before
        // any update both values are 0.
        view.findViewById<TextView>(R.id.tv_progress).text = if (type == 1) "加载中..." else "$progress/$max"
        view.findViewById<ProgressBar>(R.id.pb_progress).max = max
        view.findViewById<ProgressBar>(R.id.pb_progress).progress = progress
    }
}
