/*
 * Provides small helpers for multipart bodies, dp-to-pixel conversion and the stored login flag,
 * and starts a load only while the screen stays open.
 */
package com.dormevo.scan.speed.ext

import android.app.Activity
import android.content.res.Resources
import com.dormevo.scan.speed.util.MmkvUtilKJ
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/** A plain-text multipart field. */
fun getMutil(value: String): RequestBody = RequestBody.create(MediaType.parse("text/plain"), value)

/** A file part named [name], sent as an image. */
fun getMultPart(file: File, name: String): MultipartBody.Part =
    MultipartBody.Part.createFormData(name, file.name, RequestBody.create(MediaType.parse("image/*"), file))

/**
 * Multiplies by the system display density and adds 0.5 before truncating, so the result is
 * rounded: 10.dp at density 2.75 is 27.5 + 0.5 = 28.
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun getLoginState(): Boolean = MmkvUtilKJ.getBooleanNew("isLogin")

/** Starts the load; a screen that is already closing skips it. */
fun loadDialog(activity: Activity, onLoad: () -> Unit, onSkip: () -> Unit) {
    if (activity.isFinishing) onSkip() else onLoad()
}
