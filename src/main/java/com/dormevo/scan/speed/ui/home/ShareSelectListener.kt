/*
 * Maps the share dialog's option index to an action: 0 and 1 call checkAndRequestPermission2 with
 * codes 1 and 2, 2 opens the page files in another app, and 3 passes content to updateNameDao. Any
 * other index does nothing.
 */
package com.dormevo.scan.speed.ui.home

import com.dormevo.scan.speed.dialog.ShareDialogJS
import com.dormevo.scan.speed.ui.zsscan.ShareFileScan
import java.io.File

class ShareSelectListener(private val listener: ShareClickListener) : ShareDialogJS.OnSelectSaveListener {
    override fun save(i: Int, content: String) {
        when (i) {
            0 -> listener.activity.checkAndRequestPermission2(1)
            1 -> listener.activity.checkAndRequestPermission2(2)
            // A single page is passed as one File; two or more are collected in page order into a
            // File list.
            2 -> if (listener.activity.photos!!.paths!!.size == 1) {
                ShareFileScan.openFileByApp(
                    listener.activity,
                    File(listener.activity.photos!!.paths!![0])
                )
            } else {
                val files: MutableList<File> = ArrayList()
                for (j in listener.activity.photos!!.paths!!.indices) {
                    files.add(File(listener.activity.photos!!.paths!![j]))
                }
                ShareFileScan.openFileByApp(listener.activity, files)
            }
            3 -> listener.activity.updateNameDao(content)
        }
    }
}
