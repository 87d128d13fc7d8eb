package com.dormevo.scan.speed.ui.zsscan

import android.app.Activity
import android.content.Context
import java.io.File

object FileUtilSup {

    /** The file a camera shot is written to. */
    @JvmStatic
    fun getSaveFile(context: Context): File = File(context.filesDir, "pic.jpg")

    @JvmStatic
    fun getSaveFile(context: Context, name: String): File = File(context.filesDir, name)

    /** Writes the text to "<id>.txt" and gives its path, or "" when nothing could be written. */
    @JvmStatic
    fun writeTxtToFile(activity: Activity, id: Long, content: String?): String {
        return try {
            val file = getSaveFile(activity, "$id.txt")
            file.writeText(content ?: "")
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
