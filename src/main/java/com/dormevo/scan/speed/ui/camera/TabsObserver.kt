/*
 * Turns each non-null list of names into function tabs, then resets the shown function and listens
 * for tab selections.
 */
package com.dormevo.scan.speed.ui.camera

import androidx.lifecycle.Observer
import com.dormevo.scan.speed.R
import com.google.android.material.tabs.TabLayout

class TabsObserver<T>(val activity: JSCameraNewActivity):Observer<List<String?>> {
    override fun onChanged(t: List<String?>?) {
        t?.let {
            for(i in 0..t.size - 1) {
                activity.addTab(t[i])
            }
            activity.showFunciton(-1)
            // Every non-null update adds another selection listener, alongside any from earlier
            // updates.
            activity.findViewById<TabLayout>(R.id.tab_function).addOnTabSelectedListener(TabSelectedListener(this@TabsObserver))

        }
    }

}
