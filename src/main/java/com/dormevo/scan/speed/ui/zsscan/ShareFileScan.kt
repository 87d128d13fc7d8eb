/*
 * Shares content through the system chooser and grows a PDF one image page at a time. Every share
 * builds an ACTION_SEND or ACTION_SEND_MULTIPLE intent. Files go out as content URIs from the
 * app's FileProvider, and startChooser adds the read grant. imageToPDF either creates the PDF with
 * a first page, or stamps a new last page into a temporary copy that then replaces the original.
 */
package com.dormevo.scan.speed.ui.zsscan

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.itextpdf.text.Document
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.pdf.PdfReader
import com.itextpdf.text.pdf.PdfStamper
import com.itextpdf.text.pdf.PdfWriter
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList

/** Hands texts and files to other apps, and writes pages into a PDF. */
object ShareFileScan {

    @JvmStatic
    fun openTextByApp(context: Context, text: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        startChooser(context, intent)
    }

    @JvmStatic
    fun openPdfByApp(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uriOf(context, file))
        startChooser(context, intent)
    }

    @JvmStatic
    fun openFileByApp(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uriOf(context, file))
        startChooser(context, intent)
    }

    @JvmStatic
    fun openFileByApp(context: Context, files: MutableList<File>) {
        val uris = ArrayList<Uri>()
        for (file in files) uris.add(uriOf(context, file))
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        startChooser(context, intent)
    }

    /**
     * Adds the image as a page of its own at the end of the PDF, which is created when it does
     * not exist yet.
     */
    @JvmStatic
    fun imageToPDF(imagePath: String, pdfPath: String) {
        val pdf = File(pdfPath)
        pdf.parentFile?.mkdirs()
        val image = Image.getInstance(imagePath)
        // scaleToFit keeps the aspect ratio inside the A4 size. For example, a 1190×842 image
        // becomes about 595×421.
        image.scaleToFit(PageSize.A4.width, PageSize.A4.height)
        // Centering example: with a scaled size of 595×421 the position is (0, 210.5), leaving
        // equal bands above and below.
        image.setAbsolutePosition((PageSize.A4.width - image.scaledWidth) / 2, (PageSize.A4.height - image.scaledHeight) / 2)
        if (!pdf.exists()) {
            // Zero margins let the absolutely placed image use the whole page.
            val document = Document(PageSize.A4, 0f, 0f, 0f, 0f)
            PdfWriter.getInstance(document, FileOutputStream(pdf))
            document.open()
            document.add(image)
            document.close()
            return
        }
        val temp = File(pdfPath + ".tmp")
        val reader = PdfReader(pdfPath)
        // Example: a 2-page PDF gets its new page as number 3.
        val page = reader.numberOfPages + 1
        val stamper = PdfStamper(reader, FileOutputStream(temp))
        stamper.insertPage(page, PageSize.A4)
        // The image is drawn over the page's content at the absolute position set above.
        stamper.getOverContent(page).addImage(image)
        // The stamper is closed first so the temp file is complete before the reader is released
        // and the file is renamed.
        stamper.close()
        reader.close()
        temp.renameTo(pdf)
    }

    /**
     * The authority must match a provider declared as the package name plus ".fileprovider", or
     * getUriForFile throws.
     */
    private fun uriOf(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

    private fun startChooser(context: Context, intent: Intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(intent, "分享")
        // NEW_TASK lets the chooser start from an application or service context too.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
