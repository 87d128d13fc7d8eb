package com.dormevo.scan.speed.ui.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

/**
 * A single shared instance that keeps no state between frames.
 */
object ImageAnalyzer:ImageAnalysis.Analyzer {
    override fun analyze(image: ImageProxy) {
        // Only reads the frame metadata; no further analysis is done. Closing hands the frame back
        // to the camera.
        image.imageInfo.rotationDegrees
        image.close()
    }

}
