/*
 * Checks connectivity through ConnectivityManager's activeNetworkInfo, and no active network gives
 * false. It reports a connected network, not that a server can be reached.
 */
package com.dormevo.scan.speed.util

import android.content.Context
import android.net.ConnectivityManager

/** True when an active network is connected. */
@Suppress("DEPRECATION")
fun Context.isInternetAvailable(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return manager.activeNetworkInfo?.isConnected == true
}
