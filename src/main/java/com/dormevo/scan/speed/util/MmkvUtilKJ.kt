/*
 * Stores flags in the private "mmkv_util" SharedPreferences of the application, looked up again on
 * every access.
 */
package com.dormevo.scan.speed.util

import android.content.Context
import com.dormevo.scan.speed.app.JSApplication

/**
 * The app's stored flags (such as "isrefresh"), kept in the app's preferences.
 */
object MmkvUtilKJ {
    private val prefs get() = JSApplication.app.getSharedPreferences("mmkv_util", Context.MODE_PRIVATE)

    @JvmStatic
    fun set(key: String, value: Any) {
        val editor = prefs.edit()
        // Booleans are stored as booleans and any other value as its toString text; only the
        // Boolean entries can be read back by getBooleanNew.
        if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, value.toString())
        // apply writes to disk in the background, but reads in this process see the new value at
        // once.
        editor.apply()
    }

    @JvmStatic
    fun getBooleanNew(key: String): Boolean = prefs.getBoolean(key, false)
}
