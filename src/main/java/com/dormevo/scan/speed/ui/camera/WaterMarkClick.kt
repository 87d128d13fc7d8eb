/*
 * Opens the watermark text dialog from the preview, building it on first use and keeping it on the
 * activity.
 */
package com.dormevo.scan.speed.ui.camera

import com.dormevo.scan.speed.dialog.EditContentDialog
import com.dormevo.scan.speed.util.RxUtilsKJ

/**
 * Description:水印点击
 */
class WaterMarkClick(private val activity: JSPhotoPreviewActivity) : RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        if (activity.editContentDialog == null) {
            activity.editContentDialog = EditContentDialog(activity, "添加水印", "请输入30字以下水印内容")
        }
        // A new ReplaceConfirmListener is set on every open.
        activity.editContentDialog!!.setConfirmListen(ReplaceConfirmListener(activity))
        activity.editContentDialog!!.show()
    }
}
