/*
 * Gives paths inside the app's private files directory and writes recognized text there as a pdf,
 * doc or txt file. Every path is built from filesDir, so no storage permission is needed.
 */
package com.dormevo.scan.speed.ui.zsscan

import android.app.Activity
import android.content.Context
import com.itextpdf.text.Document
import com.itextpdf.text.Font
import com.itextpdf.text.Paragraph
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream

object FileUtilSup {

    /** The file a camera shot is written to. */
    @JvmStatic
    fun getSaveFile(context: Context): File = File(context.filesDir, "pic.jpg")

    /**
     * name is resolved inside filesDir; the file is not created here.
     */
    @JvmStatic
    fun getSaveFile(context: Context, name: String): File = File(context.filesDir, name)

    /**
     * Writes the text in the chosen format (1 pdf, 2 doc as plain text, 3 or none chosen txt) to
     * "<id>.<format>" and gives its path, or "" when nothing could be written.
     */
    @JvmStatic
    fun writeTxtToFile(activity: Activity, id: Long, content: String?, type: Int = 3): String {
        return try {
            // Example: id 42 with type 1 gives "42.pdf", type 2 gives "42.doc", and any other
            // type, 3 included, gives "42.txt".
            val file = getSaveFile(activity, "$id." + when (type) { 1 -> "pdf" 2 -> "doc" else -> "txt" })
            if (type == 1) {
                val document = Document()
                PdfWriter.getInstance(document, FileOutputStream(file))
                document.open()
                // The paragraph uses the iText CJK font STSong-Light with UniGB-UCS2-H, referenced
                // rather than embedded; null content becomes an empty paragraph.
                document.add(Paragraph(content ?: "", Font(BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED))))
                document.close()
            } else {
                // A doc file gets the same plain text as a txt file, written as UTF-8 and
                // replacing any earlier file.
                file.writeText(content ?: "")
            }
            file.absolutePath
        } catch (e: Exception) {
            // Any failure, such as an unavailable font or an unwritable file, is printed and
            // returned as an empty path instead of being thrown.
            e.printStackTrace()
            ""
        }
    }
}
