/*
 * Shows the activity's common tip dialog for each newly selected function tab. Unselecting or
 * reselecting a tab does nothing.
 */
package com.dormevo.scan.speed.ui.camera

import com.google.android.material.tabs.TabLayout

class TabSelectedListener(private val observer: TabsObserver<*>) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Passes 0 and the tab's index; a null tab throws.
        activity.showCommonTipDialog(0,tab!!.position)
    }

    override fun onTabUnselected(p0: TabLayout.Tab?) {}

    override fun onTabReselected(p0: TabLayout.Tab?) {}

    private val activity: JSCameraNewActivity
        get() = this.observer.activity

}
