/*
 * Returns Environment.getExternalStorageDirectory(); whether it can be read or written depends on
 * the app's storage access.
 */
package com.dormevo.scan.speed.util

import android.os.Environment
import java.io.File

object ZmFileUtils {
    /** The root of the shared external storage. */
    @JvmStatic
    fun getRootPath(): File = Environment.getExternalStorageDirectory()
}
