/*
 * Follows the device's physical orientation and keeps the activity's still-capture rotation
 * matching it.
 */
package com.dormevo.scan.speed.ui.camera

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface

class OrientationListener(private val factory: OrientationListenerFactory, context: Context) : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
        // Skips readings the listener cannot turn into an angle, such as when the device lies
        // flat.
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        // Each 90-degree band around a quarter turn maps to the opposite Surface rotation: 90
        // gives ROTATION_270, while 0 or 340 gives ROTATION_0.
        val rotation = when (orientation) {
            in 45..134 -> {
                Surface.ROTATION_270
            }
            in 135..224 -> {
                Surface.ROTATION_180
            }
            in 225..314 -> {
                Surface.ROTATION_90
            }
            else -> {
                Surface.ROTATION_0
            }
        }

        // Does nothing while imageCapture is null.
        factory.activity.imageCapture?.setTargetRotation(rotation)
    }

}
