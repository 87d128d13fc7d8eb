/*
 * Decodes QR codes from camera frames. Each YUV_420_888 frame's luminance plane is copied row by
 * row into a reused array, binarized, and passed to a reader limited to QR codes. The callback
 * receives the decoded text or the failure's exception message; frames in other formats are only
 * logged and closed.
 */
package com.dormevo.scan.speed.ui.camera

import android.graphics.ImageFormat
import android.util.Log

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

import kotlin.math.min

//自定义二维码解析类
internal class JSQRcodeAnalyzer constructor(private val resultHandler: (code: String?) -> Unit) : ImageAnalysis.Analyzer {

    private val reader: MultiFormatReader

    /**
     * Reused across frames and reallocated only when the Y plane's size changes.
     */
    private var mYBuffer = ByteArray(0)

    init {
        reader = MultiFormatReader()
        reader.setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.QR_CODE)))
    }

    private fun toYBuffer(image: ImageProxy): ByteArray {
        val yPlane = image.planes[0]
        val yBuffer = yPlane.buffer
        yBuffer.rewind()
        val ySize = yBuffer.remaining()
        if (mYBuffer.size != ySize) {
            Log.w("BarcodeAnalyzer", "swap buffer since size ${mYBuffer.size} != $ySize")
            mYBuffer = ByteArray(ySize)
        }
        var startIndex = 0
        repeat(image.height) {
            yBuffer.get(mYBuffer, startIndex, image.width)
            startIndex += image.width
            // Skips each row's padding. With width 640 and rowStride 704, the next row starts 64
            // bytes after the copied ones. The clamp stops the last row from moving past the
            // buffer size.
            yBuffer.position(
                min(
                    ySize,
                    yBuffer.position() - image.width + yPlane.rowStride
                )
            )
        }
        return mYBuffer
    }

    override fun analyze(image: ImageProxy) {
        if (image.format != ImageFormat.YUV_420_888) {
            Log.e("BarcodeAnalyzer", "expect YUV_420_888, now = ${image.format}")
            image.close()
            return
        }
        val height = image.height
        val width = image.width
        val buf = toYBuffer(image)
        val source = PlanarYUVLuminanceSource(
            buf,
            width,
            height,
            0,
            0,
            width,
            height,
            false
        )
        // Closing before decoding works because the pixels were already copied into mYBuffer.
        image.close()
        val bitmap = BinaryBitmap(HybridBinarizer(source))

        try {
            resultHandler(reader.decode(bitmap).text)
        } catch (e: Exception) {
            // On failure the handler gets the exception message instead of decoded text.
            resultHandler(e.message)
        }
    }
}
