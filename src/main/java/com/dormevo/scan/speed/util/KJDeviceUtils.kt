/*
 * Reads Settings.Secure.ANDROID_ID through the application's content resolver and returns an empty
 * string when the system gives none.
 */
package com.dormevo.scan.speed.util

import android.annotation.SuppressLint
import android.provider.Settings
import com.dormevo.scan.speed.app.JSApplication

object KJDeviceUtils {
    /** The device's Android id. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getUniqueDeviceId(): String =
        Settings.Secure.getString(JSApplication.app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
