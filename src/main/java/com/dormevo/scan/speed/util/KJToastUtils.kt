/*
 * Shows a short toast through the application context; null text shows an empty toast.
 */
package com.dormevo.scan.speed.util

import android.widget.Toast
import com.dormevo.scan.speed.app.JSApplication

object KJToastUtils {
    @JvmStatic
    fun showShort(text: CharSequence?) {
        Toast.makeText(JSApplication.app, text ?: "", Toast.LENGTH_SHORT).show()
    }
}
