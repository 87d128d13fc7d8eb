/*
 * Carries out the actions picked in the text-recognition dialog on the preview screen. Saving
 * builds a FileDaoBean from the preview's photo set, advances the shared progress dialog, inserts
 * the bean through the activity's view model and then observes its status. Only when the
 * "save_insert" tag comes back does it close the dialog, flag a refresh and finish with 999.
 * Paging moves the preview's ViewPager2 by one page.
 */
package com.dormevo.scan.speed.ui.camera

import android.content.Intent

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.dialog.IdentifyTextDialog
import com.dormevo.scan.speed.dialog.ProgressDialogJS
import com.dormevo.scan.speed.util.MmkvUtilKJ
import com.google.gson.Gson

class IdentifyTextSelectListener(private val activity: JSPhotoPreviewActivity) : IdentifyTextDialog.OnSelectActionListener {

    /**
     * Index 0 shows the back tip, 1 saves, and 3 and 4 move between pages; any other index does
     * nothing.
     */
    override fun sure(index: Int) {
        if (index == 0) {
            activity.showBackTip()
        } else if (index == 1) {
            // Without a photo set, index 1 does nothing.
            if (activity.photos != null) {
                if (activity.dialog == null) {
                    activity.dialog = ProgressDialogJS(activity)
                }
                activity.dialog!!.showDialog(activity.getSupportFragmentManager())
                activity.updateProgress(0)
                // Saved as a top-level file entry (not a folder, level 0), with a null card type
                // stored as an empty string.
                val bean = FileDaoBean()
                bean.setFolder(false)
                bean.setTitle(activity.photos!!.getTitle())
                // The creation time is the moment of saving, not the time the photos were taken.
                bean.setCreatTime(System.currentTimeMillis())
                bean.setLevel(0)
                // The type is the preview's contentType, unchanged.
                bean.setType(activity.contentType)
                bean.setCardType(if (activity.cardType == null) "" else activity.cardType!!)
                val paths: MutableList<String> = java.util.ArrayList()
                // Progress advances once per copied path, ending at the photo count.
                for (i in 0 until activity.photos!!.getPaths()!!.size) {
                    paths.add(activity.photos!!.getPaths()!!.get(i))
                    activity.updateProgress(i + 1)
                }
                // Images are stored as a JSON array of path strings.
                val json = Gson().toJson(paths)
                bean.setImages(json)
                // The observer only reacts to the "save_insert" tag passed here. Dialog dismissal,
                // the refresh flag and result 999 all wait for that status.
                activity.getMViewModel().insertFile(bean, "save_insert")
                activity.getMViewModel().status
                    .observe(activity, Observer<String> { s ->
                        if (s == "save_insert") {
                            if (activity.dialog != null) {
                                activity.dialog!!.dismiss()
                            }
                            // Flags the file list to reload after returning.
                            MmkvUtilKJ.set("isrefresh", true)
                            val intent = Intent()
                            // The intent carries no photos extra, so the camera screen sees a null
                            // Photo and finishes without saving a second copy.
                            activity.setResult(999, intent)
                            activity.finish()
                        }
                    })
            }
        } else if (index == 3) {  //上一张
            // ViewPager2 clamps the index to its page range, so this step has no effect on the
            // first page, and the next-page step none on the last.
            activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem - 1
        } else if (index == 4) {  //下一张
            activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem =
                activity.findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1
        }
    }
}
