/*
 * Finishes the photo preview. For text extraction it shows the shared progress dialog and starts
 * the OCR service, passing an OcrClickListener that reaches the activity through this object. For
 * the other handled types it puts the chosen photo set into the result and closes the preview. Any
 * contentType other than 0, 1 or 2 does nothing.
 */
package com.dormevo.scan.speed.ui.camera

import android.content.Intent

import com.dormevo.scan.speed.dialog.ProgressDialogJS
import com.dormevo.scan.speed.ui.zsscan.OcrUtilSup
import com.dormevo.scan.speed.util.RxUtilsKJ

/**
 * Handles the preview action button; contentType 1 runs text recognition, while 0 and 2 return the
 * photos to the caller.
 */
class CompleteClick(val activity: JSPhotoPreviewActivity) : RxUtilsKJ.OnEvent {

    override fun onEventClick() {
        when (activity.contentType) {
            1 -> {  //识别文字
                // The progress dialog is created once and reused on later clicks.
                if (activity.dialog == null) {
                    activity.dialog = ProgressDialogJS(activity)
                }
                activity.dialog!!.showDialog(activity.getSupportFragmentManager())

                // Progress restarts at 0 on each run; OcrClickListener sends the pages only once
                // initOcr reports success.
                activity.updateProgress(0)
                OcrUtilSup.initOcr(activity, OcrClickListener(this))
            }
            2 -> {
                val intent = Intent()
                // Market photos take precedence over the plain photo set whenever present.
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos", activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                // The result code tells the caller the source: 1009 after editing, otherwise 999.
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                // The camera screen treats 999 with a Photo as pages to save; for example, an
                // unedited card set returns 999 and is stored there as a new document.
                activity.finish()
            }
            // Identical to case 2.
            0 -> {
                val intent = Intent()
                if (activity.marketPhotos != null) {
                    intent.putExtra("photos", activity.marketPhotos)
                } else {
                    intent.putExtra("photos", activity.photos)
                }
                if (activity.isEdit) {
                    activity.setResult(1009, intent)
                } else {
                    activity.setResult(999, intent)
                }
                activity.finish()
            }
        }
    }
}
