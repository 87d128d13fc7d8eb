/*
 * On click, opens TextDCDialogJS with the current time and the photo set's qrtext, doing nothing
 * if photos is null; on confirm, a non-empty path shows a success toast and opens that file
 * through ShareFileScan.
 */
package com.dormevo.scan.speed.ui.camera

import android.widget.Toast
import com.dormevo.scan.speed.dialog.TextDCDialogJS
import com.dormevo.scan.speed.ui.zsscan.ShareFileScan
import com.dormevo.scan.speed.util.RxUtilsKJ
import java.io.File

/**
 * Description:二维码扫描结果处理
 */
class QrTextClick(private val activity: JSPhotoPreviewActivity) : RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        activity.photos?.run {
            val js = TextDCDialogJS(activity, System.currentTimeMillis(), qrtext)
            js.setOnSelectButtonListener(object : TextDCDialogJS.OnSelectButtonListener {
                override fun sure(path: String) {
                    if (path.isEmpty()) return
                    Toast.makeText(activity.application, "导出成功!", Toast.LENGTH_SHORT).show()
                    ShareFileScan.openPdfByApp(activity, File(path))
                }
            })
            js.show()
        }

    }

}
