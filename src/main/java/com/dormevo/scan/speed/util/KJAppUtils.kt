/*
 * Reads the app's own versionName from the package manager and gives an empty string when none is
 * set.
 */
package com.dormevo.scan.speed.util

import com.dormevo.scan.speed.app.JSApplication

object KJAppUtils {
    @JvmStatic
    fun getAppVersionName(): String {
        val app = JSApplication.app
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }
}
