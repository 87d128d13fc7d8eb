/*
 * Converts dp to pixels with the application's display metrics; for example, 16 dp at density 2.0
 * gives 32 px.
 */
package com.dormevo.scan.speed.util

import android.util.TypedValue
import com.dormevo.scan.speed.app.JSApplication

object KJSizeUtils {
    @JvmStatic
    fun dp2px(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, JSApplication.app.resources.displayMetrics)
}
