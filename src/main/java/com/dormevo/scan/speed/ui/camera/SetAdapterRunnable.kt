/*
 * Runs on the UI thread to load the adapter with copyPhotos' paths, so copyPhotos must be set
 * first.
 */
package com.dormevo.scan.speed.ui.camera

/**
 * 用副本刷新列表
 */
class SetAdapterRunnable(private val callback: CompressCallback) : Runnable {
    override fun run() {
        callback.action.listener.activity.mAdapter.setNewInstance(callback.action.listener.activity.copyPhotos!!.paths)
    }
}
