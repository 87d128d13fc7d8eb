/*
 * On a click, creates the activity's shared confirm dialog if it does not exist yet, attaches a
 * confirm listener and shows the dialog. Confirming stores the visible pager page in aginIndex,
 * but only when photos is set. It then starts JSCameraNewActivity for result 600, passing
 * contentType, cardType and the retake flags.
 */
package com.dormevo.scan.speed.ui.camera

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dialog.CommonTipDialogJS
import com.dormevo.scan.speed.util.RxUtilsKJ

/**
 * 重拍点击
 */
class RetakeEventListener(val activity: JSPhotoPreviewActivity) : RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        //重拍设置
        if (activity.commonTipDialog == null) {
            activity.commonTipDialog = CommonTipDialogJS(
                activity,
                "重拍替换",
                "重拍替换将删除当前图片，确定重拍吗？"
            )
        }
        // The listener is set again on every click, so it replaces any listener the shared dialog
        // held before.
        activity.commonTipDialog!!.setConfirmListen(object : CommonTipDialogJS.OnClickListen {
            override fun onClickConfrim() {
                if (activity.photos != null) {
                    val pager = activity.findViewById<ViewPager2>(R.id.imgs_viewpager)
                    //保存当前索引，用于重拍替换
                    activity.aginIndex = pager.currentItem
                }
                val intent = Intent(activity, JSCameraNewActivity::class.java)
                    .putExtra("contentType", activity.contentType)
                    .putExtra("isagin", 1)
                    .putExtra("isSelectorqNumber", 1)
                    .putExtra("cardType", activity.cardType)
                activity.startActivityForResult(intent, 600)
            }
        })
        activity.commonTipDialog!!.show()
        // Title and message are applied after show, so a dialog reused from elsewhere still
        // displays the retake texts.
        activity.commonTipDialog!!.setTitle("重拍替换")
        activity.commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")
    }
}
