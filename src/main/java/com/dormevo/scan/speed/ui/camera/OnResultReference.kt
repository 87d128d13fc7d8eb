package com.dormevo.scan.speed.ui.camera

import kotlin.jvm.internal.FunctionReference

class OnResultReference(activity: JSCameraNewActivity): (String?) ->Unit, FunctionReference(1,activity,JSCameraNewActivity::class.java,"onResult","onResult(Ljava/lang/String;)V",0) {
    /**
     * Calls are forwarded to onResult on the activity given to the constructor.
     */
    override fun invoke(p1: String?) {
        (receiver as JSCameraNewActivity).onResult(p1)
    }

}
