/*
 * Applies or removes the preview's watermark once its text is confirmed. Removing restores the
 * unmarked pages in the preview adapter and rebuilds copyPhotos for two-sided card types. Adding
 * copies the photo set into marketPhotos, shows the progress dialog and hands the work to
 * CompressPhotosAction, with a counter starting at 0.
 */
package com.dormevo.scan.speed.ui.camera

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.EditContentDialog
import com.dormevo.scan.speed.dialog.ProgressDialogJS
import kotlin.jvm.internal.Ref

/**
 * Watermark text confirmed: empty text takes the watermark off again; other text is drawn on a
 * compressed copy of every page, kept in marketPhotos.
 */
class ReplaceConfirmListener(val activity: JSPhotoPreviewActivity) : EditContentDialog.OnClickListen {
    override fun onClickConfrim(content: String) {
        // Nothing happens while the preview has no photo set.
        val photos = activity.photos ?: return
        if (content.isEmpty()) {
            activity.marketPhotos = null
            val cardType = activity.cardType
            if (activity.contentType == 2 && (cardType.equals("身份证") || cardType.equals("户口本(双拼)") || cardType.equals("卡证(双拼)"))) {
                activity.copyPhotos = Photo(ArrayList(photos.paths!!), photos.type, photos.title, cardType ?: "", 0, photos.creatTime)
                // The first page goes into iv_one and every later one into iv_two.
                for (i in activity.copyPhotos!!.paths!!.indices) {
                    Glide.with(activity).load(activity.copyPhotos!!.paths!![i])
                        .into(activity.findViewById<ImageView>(if (i == 0) R.id.iv_one else R.id.iv_two))
                }
                activity.mAdapter.setNewInstance(activity.copyPhotos!!.paths)
            } else {
                activity.mAdapter.setNewInstance(photos.paths)
            }
            return
        }
        // marketPhotos starts with the original paths; CompleteClick returns it in place of photos
        // while it is set.
        activity.marketPhotos = Photo(ArrayList(photos.paths!!), photos.type, photos.title, activity.cardType ?: "", 0, photos.creatTime)
        if (activity.dialog == null) {
            activity.dialog = ProgressDialogJS(activity)
        }
        activity.dialog!!.showDialog(activity.supportFragmentManager)
        activity.updateProgress(0)
        CompressPhotosAction(photos, Ref.IntRef(), this, content).invoke()
    }
}
