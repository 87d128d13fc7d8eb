/*
 * Delegated Int property that keeps the activity's camera light icon in step with its value.
 */
package com.dormevo.scan.speed.ui.camera

import android.widget.ImageView
import com.dormevo.scan.speed.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LightStateObservable(val initialValue: Any?, value: Int, private val activity: JSCameraNewActivity) : ObservableProperty<Int>(value) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // Runs after every assignment, even one that repeats the old value: 1 shows the lit icon,
        // and any other number shows the off icon.
        activity.findViewById<ImageView>(R.id.iv_cameta_light).setImageResource(if(newValue == 1) R.mipmap.ic_camera_light else R.mipmap.ic_camera_light_close)
    }
}
