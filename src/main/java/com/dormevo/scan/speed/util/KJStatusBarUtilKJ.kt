/*
 * Adjusts layouts and the window for the status bar. setPaddingSmart pads a header by the system's
 * status bar height, and darkMode adds the light-status-bar flag so the icons are drawn dark.
 */
package com.dormevo.scan.speed.util

import android.app.Activity
import android.content.Context
import android.view.View
import com.dormevo.scan.speed.R

object KJStatusBarUtilKJ {

    /** Moves the view's content below the status bar, growing a fixed height by as much; once per view. */
    @JvmStatic
    fun setPaddingSmart(context: Context, view: View) {
        // The tag stops a second call from adding the height twice.
        if (view.getTag(R.id.status_bar_padding) != null) return
        view.setTag(R.id.status_bar_padding, true)
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // When the system dimension is missing, the height is 0 and the view is left as it was.
        val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        val lp = view.layoutParams
        // Only a fixed height grows, because wrap_content and match_parent are negative. Example:
        // a 48 px bar with a 24 px status bar becomes 72 px.
        if (lp != null && lp.height > 0) lp.height += height
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Dark status-bar icons, for a light bar. */
    @JvmStatic
    fun darkMode(activity: Activity) {
        val decor = activity.window.decorView
        // The or keeps any flags already set on the decor view.
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
