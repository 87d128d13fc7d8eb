/*
 * Stand-in for the Baidu OCR UI module's CropView (not served here), written from its callers:
 * shows the image of setFilePath fitted into the view, and crop(rect) cuts the part of the image
 * under a rectangle given in view coordinates.
 */
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The image always stays fitted and centred. Unlike the real CropView, this stub handles no pinch
 * zoom and has no rotate method.
 */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    private val matrix = Matrix()

    fun setFilePath(path: String?) {
        bitmap = path?.let { BitmapFactory.decodeFile(it) }
        invalidate()
    }

    /** The part of the image under [rect]; the whole image when the view has no size yet. */
    fun crop(rect: Rect): Bitmap {
        val image = bitmap ?: throw IllegalStateException("no image to crop")
        if (width == 0 || height == 0) return image.copy(image.config ?: Bitmap.Config.ARGB_8888, false)
        val inverse = Matrix()
        fitMatrix(image).invert(inverse)
        val area = RectF(rect)
        inverse.mapRect(area)
        val left = area.left.toInt().coerceIn(0, image.width - 1)
        val top = area.top.toInt().coerceIn(0, image.height - 1)
        val right = area.right.toInt().coerceIn(left + 1, image.width)
        val bottom = area.bottom.toInt().coerceIn(top + 1, image.height)
        return Bitmap.createBitmap(image, left, top, right - left, bottom - top)
    }

    private fun fitMatrix(image: Bitmap): Matrix {
        matrix.setRectToRect(
            RectF(0f, 0f, image.width.toFloat(), image.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
        return matrix
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let { canvas.drawBitmap(it, fitMatrix(it), null) }
    }
}
