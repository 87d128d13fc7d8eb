/*
 * Handles the compressor's result for one page of a CompressPhotosAction batch. It decodes the
 * compressed file, rotates it by the angle read from the file, and passes the bitmap to the
 * activity's addMarket with the action's content and the page position. When contentType is 2 and
 * the card type matches one of three paired labels, it also previews the marked page and rebuilds
 * copyPhotos from marketPhotos. Both success and error bump the shared index and post
 * UpdateProgressRunnable to the UI thread.
 */
package com.dormevo.scan.speed.ui.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.ext.readPictureDegree
import com.dormevo.scan.speed.ext.rotateBitmap
import com.bumptech.glide.Glide
import top.zibin.luban.OnCompressListener
import java.io.File

class CompressCallback(
    val action: CompressPhotosAction,
    val position: Int
) :
    OnCompressListener {

    override fun onStart() {
    }

    override fun onSuccess(file: File) {
        var bitmap: Bitmap?
        val newOpts = BitmapFactory.Options()
        // A degree of 0 means the decoded bitmap is used as is, with no extra rotated copy.
        val degree = readPictureDegree(file.absolutePath)
        bitmap = BitmapFactory.decodeFile(file.absolutePath, newOpts)
        if (degree != 0) {
            bitmap = rotateBitmap(bitmap, degree)
        }

        // If decoding yields null, this page neither advances the shared counter nor posts a
        // progress update.
        if (bitmap != null) {
            action.listener.activity.addMarket(bitmap, action.content, position)
            if (action.listener.activity.contentType == 2) {
                // cardType is dereferenced with !!, so it must be set whenever contentType is 2.
                if (action.listener.activity.cardType!!.contains("身份证") ||
                    action.listener.activity.cardType!!.contains("户口本(双拼)") ||
                    action.listener.activity.cardType!!.contains("卡证(双拼)")
                ) {
                    // Position 0 goes to the first view and any other position to the second; the
                    // path is read at this position, so addMarket must already have filled
                    // marketPhotos there.
                    if (position == 0) {
                        Glide.with(action.listener.activity)
                            .load(action.listener.activity.marketPhotos!!.paths!![position])
                            .into(action.listener.activity.findViewById<ImageView>(R.id.iv_one))
                    } else {
                        Glide.with(action.listener.activity)
                            .load(action.listener.activity.marketPhotos!!.paths!![position])
                            .into(action.listener.activity.findViewById<ImageView>(R.id.iv_two))
                    }
                    // Copying the paths keeps copyPhotos from sharing its list with marketPhotos.
                    val data = ArrayList<String>().apply {
                        addAll(action.listener.activity.marketPhotos!!.paths!!)
                    }
                    action.listener.activity.copyPhotos = Photo(
                        data,
                        action.listener.activity.marketPhotos!!.type,
                        action.listener.activity.marketPhotos!!.title,
                        action.listener.activity.cardType ?: "",
                        0,
                        action.listener.activity.marketPhotos!!.creatTime
                    )
                    // Only the callback for the last index posts the adapter refresh with the
                    // copy, whatever order the callbacks finish in.
                    if (position == action.photo.paths!!.size - 1) {
                        action.listener.activity.runOnUiThread(SetAdapterRunnable(this))
                    }
                }
            }
            action.index.element++
            action.listener.activity.runOnUiThread(UpdateProgressRunnable(this))

        }
    }

    /**
     * A page that fails keeps its plain copy; the counter and dialog still advance.
     */
    override fun onError(e: Throwable) {
        action.index.element++
        action.listener.activity.runOnUiThread(UpdateProgressRunnable(this))
    }

}
