/*
 * Builds a share dialog titled with the photos title, shows it, and hands the chosen option to a
 * ShareSelectListener.
 */
package com.dormevo.scan.speed.ui.home

import com.dormevo.scan.speed.dialog.ShareDialogJS
import com.dormevo.scan.speed.util.RxUtilsKJ

class ShareClickListener(val activity: JSScanComplateActivity) : RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        activity. shareDialog = ShareDialogJS(activity, activity. photos!!.title)
        activity. shareDialog!!.showDialog(activity.supportFragmentManager)
        activity. shareDialog!!.setOnSelectSaveListener(ShareSelectListener(this))
    }
}
