package com.dormevo.scan.speed.ui.camera

class UpdateProgressRunnable(private val outer: CompressCallback) : Runnable {
    override fun run() {
        outer.outer.outer.outer.updateProgress(outer.outer.index.element)
        // The last position closes the dialog and shows marketPhotos.paths. This relies on serial
        // completion order.
        if ((outer.position + 1) == outer.outer.photo.paths!!.size) {
            outer.outer.outer.outer.dialog?.dismiss()
            outer.outer.outer.outer.mAdapter.setNewInstance(outer.outer.outer.outer.marketPhotos!!.paths)
        }
    }
}
