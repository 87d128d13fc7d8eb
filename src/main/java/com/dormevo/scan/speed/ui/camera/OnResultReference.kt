/*
 * Callable reference wrapper whose invoke passes a nullable string to the bound activity's
 * onResult method.
 */
package com.dormevo.scan.speed.ui.camera

import kotlin.jvm.internal.FunctionReference

class OnResultReference(activity: JSCameraNewActivity): FunctionReference(1,activity,JSCameraNewActivity::class.java,"onResult","onResult(Ljava/lang/String;)V",0) {
    fun invoke(p1: String?) {
        (receiver as JSCameraNewActivity).onResult(p1)
    }

}
