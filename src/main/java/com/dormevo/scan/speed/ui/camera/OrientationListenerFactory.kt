/*
 * Zero-argument function that builds an orientation listener bound to this factory's activity.
 */
package com.dormevo.scan.speed.ui.camera

class OrientationListenerFactory(val activity: JSCameraNewActivity) : () ->OrientationListener {
    override fun invoke(): OrientationListener {
        return OrientationListener(this, activity)
    }

}
