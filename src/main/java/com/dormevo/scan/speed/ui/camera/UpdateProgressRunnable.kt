/*
 * Posted after each page finishes to show the shared count; the callback for the last position
 * also dismisses the dialog and loads marketPhotos' paths.
 */
package com.dormevo.scan.speed.ui.camera

class UpdateProgressRunnable(private val callback: CompressCallback) : Runnable {
    override fun run() {
        callback.action.listener.activity.updateProgress(callback.action.index.element)
        if ((callback.position + 1) == callback.action.photo.paths!!.size) {
            callback.action.listener.activity.dialog?.dismiss()
            callback.action.listener.activity.mAdapter.setNewInstance(callback.action.listener.activity.marketPhotos!!.paths)
        }
    }
}
