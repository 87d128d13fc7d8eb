/*
 * Receives the result of saving one photo to the given file. A success is handed to the UI thread,
 * and a failure is only logged.
 */
package com.dormevo.scan.speed.ui.camera

import android.util.Log
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import java.io.File

class PhotoCaptureCallback(val activity: JSCameraNewActivity, val file: File) :
    ImageCapture.OnImageSavedCallback {
    override fun onError(exception: ImageCaptureException) {
        Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
        exception.printStackTrace()
    }

    override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
        // The runnable changes views, so it is posted to the UI thread.
        activity.runOnUiThread(PhotoSavedRunnable(this))
    }
}
