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
class ReplaceConfirmListener(val outer: JSPhotoPreviewActivity) : EditContentDialog.OnClickListen {
    override fun onClickConfrim(content: String) {
        val photos = outer.photos ?: return
        if (content.isEmpty()) {
            outer.marketPhotos = null
            val cardType = outer.cardType
            if (outer.contentType == 2 && (cardType.equals("身份证") || cardType.equals("户口本(双拼)") || cardType.equals("卡证(双拼)"))) {
                outer.copyPhotos = Photo(ArrayList(photos.paths!!), photos.type, photos.title, cardType ?: "", 0, photos.creatTime)
                for (i in outer.copyPhotos!!.paths!!.indices) {
                    Glide.with(outer).load(outer.copyPhotos!!.paths!![i])
                        .into(outer.findViewById<ImageView>(if (i == 0) R.id.iv_one else R.id.iv_two))
                }
                outer.mAdapter.setNewInstance(outer.copyPhotos!!.paths)
            } else {
                outer.mAdapter.setNewInstance(photos.paths)
            }
            return
        }
        outer.marketPhotos = Photo(ArrayList(photos.paths!!), photos.type, photos.title, outer.cardType ?: "", 0, photos.creatTime)
        if (outer.dialog == null) {
            outer.dialog = ProgressDialogJS(outer)
        }
        outer.dialog!!.showDialog(outer.supportFragmentManager)
        outer.updateProgress(0)
        CompressPhotosAction(photos, Ref.IntRef(), this, content).invoke()
    }
}
