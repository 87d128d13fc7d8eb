/*
 * A test helper that draws simple pictures into files, for tests that need real images on disk.
 * The file is returned so that callers can chain calls such as absolutePath.
 */
package com.dormevo.scan.speed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.io.File
import java.io.FileOutputStream

/** Writes a white PNG of the given size, with [text] printed large in black. */
fun writeImage(file: File, width: Int = 800, height: Int = 300, text: String = ""): File {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    if (text.isNotEmpty()) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 64f }
        // The baseline is at mid-height plus 24. For height 300 the text sits on y = 174, which
        // roughly centres the 64px glyphs.
        canvas.drawText(text, 40f, height / 2f + 24f, paint)
    }
    // Creates any missing folders so that nested test paths work.
    file.parentFile?.mkdirs()
    // PNG is lossless, so the quality value of 100 has no effect.
    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
