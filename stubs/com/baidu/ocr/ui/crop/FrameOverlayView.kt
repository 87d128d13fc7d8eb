/*
 * Stand-in for the Baidu OCR UI module's FrameOverlayView (not served here), written from its
 * callers: a crop frame drawn over the CropView, inset from the view's edges; frameRect is that
 * frame in view coordinates.
 */
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class FrameOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }

    /**
     * The frame is fixed, whereas the real overlay lets the user drag its corners to resize it.
     */
    val frameRect: Rect
        get() = Rect(width / 10, height / 10, width - width / 10, height - height / 10)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(frameRect, paint)
    }
}
