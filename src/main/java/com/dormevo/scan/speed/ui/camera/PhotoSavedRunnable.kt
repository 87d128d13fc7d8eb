/*
 * Runs on the UI thread after a photo is saved. It records the file path, then either opens the
 * preview or sets up the screen for more shots. The choice depends on the photo count against
 * numberTip, whether single-shot is selected, contentType, and which of three card-type strings
 * cardType contains. Every path reads and changes state owned by the capturing activity.
 */
package com.dormevo.scan.speed.ui.camera

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.dormevo.scan.speed.R
import com.google.android.material.tabs.TabLayout

class PhotoSavedRunnable(private val callback: PhotoCaptureCallback) : Runnable {
    override fun run() {
        // Recorded before any check, so the counts below already include this photo.
        callback.activity.photos.add(callback.file.absolutePath)
        // Preview once enough photos are taken, or right away in single-shot mode
        if (callback.activity.photos != null && callback.activity.photos.size == callback.activity.numberTip || callback.activity.findViewById<TextView>(R.id.rb_take_single).isSelected) {
            // Reached when the count equals numberTip (for example, the third of three photos) or
            // single-shot is selected, since && binds before ||.
            callback.activity.toPreview()
            // For contentType 2, the preview also swaps the single/multi switch for the function
            // tabs.
            if (callback.activity.contentType == 2) {
                callback.activity.findViewById<LinearLayout>(R.id.rg_single_more).visibility =
                    View.GONE
                callback.activity.findViewById<TabLayout>(R.id.tab_function).visibility =
                    View.VISIBLE
            }
        } else {
            // Multi-shot path: hides the mode options and shows the area for further photos.
            callback.activity.findViewById<TextView>(R.id.tv_take_more_tip).visibility =
                View.VISIBLE
            callback.activity.findViewById<TextView>(R.id.rb_take_single).visibility = View.GONE
            callback.activity.findViewById<RadioButton>(R.id.rb_take_more).visibility = View.GONE
            callback.activity.findViewById<FrameLayout>(R.id.fy_more).visibility = View.VISIBLE
            if (callback.activity.contentType == 2) {
                callback.activity.findViewById<TextView>(R.id.album_button_one).visibility =
                    View.GONE
                callback.activity.findViewById<LinearLayout>(R.id.rg_single_more).visibility =
                    View.VISIBLE
                // The counter is reset and hidden here. Only the third card type shows it again,
                // with 1/2 after one photo.
                callback.activity.findViewById<TextView>(R.id.tv_number).text = "0/2"
                callback.activity.findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                if (callback.activity.cardType.contains(
                        "身份证"
                    ) || callback.activity.cardType.contains(
                        "户口本(双拼)"
                    ) || callback.activity.cardType.contains(
                        "卡证(双拼)"
                    )
                ) {
                    // The two-part card types open the preview after the second photo, even if
                    // numberTip was not reached.
                    if (callback.activity.photos.size == 2) {
                        callback.activity.toPreview()
                    } else if (callback.activity.cardType.contains(
                            "身份证"
                        ) && callback.activity.photos.size == 1
                    ) {
                        // After the first photo, the overlay image changes for the second shot.
                        callback.activity.findViewById<ImageView>(R.id.iv_market)
                            .setImageResource(R.mipmap.ic_card_id_font)
                    } else if (callback.activity.cardType.contains(
                            "户口本(双拼)"
                        ) && callback.activity.photos.size == 1
                    ) {
                        callback.activity.findViewById<ImageView>(R.id.iv_market)
                            .setImageResource(R.mipmap.ic_hukou_four)
                    } else if (callback.activity.cardType.contains(
                            "卡证(双拼)"
                        ) && callback.activity.photos.size == 1
                    ) {
                        callback.activity.findViewById<TextView>(R.id.tv_number).visibility =
                            View.VISIBLE
                        callback.activity.findViewById<TextView>(R.id.tv_number).text = "1/2"
                    }
                }
            }
            // Called on every path of this branch, including after the preview opened above.
            callback.activity.showMorePhoto()
        }
    }

}
