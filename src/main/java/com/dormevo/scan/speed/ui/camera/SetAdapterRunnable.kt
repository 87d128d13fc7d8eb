package com.dormevo.scan.speed.ui.camera

/**
 * 用副本刷新列表
 */
class SetAdapterRunnable(private val outer: CompressCallback) : Runnable {
    /**
     * copyPhotos must be set before this runs, or !! throws.
     */
    override fun run() {
        outer.outer.outer.outer.mAdapter.setNewInstance(outer.outer.outer.outer.copyPhotos!!.paths)
    }
}
