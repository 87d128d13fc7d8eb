/*
 * Robolectric tests drive JSPhotoPreviewActivity through its launch extras and on-screen controls,
 * then check its photo lists, result codes, started intents, written files and saved database
 * rows. Each test writes page images with pages, wraps their paths in a Photo through photo, and
 * launches the screen with open. The contentType, cardType and isEdit extras select which layout
 * and actions the screen offers. click taps a view and then drains the main looper so that posted
 * work settles before the assertions run, while slower background work is awaited with waitUntil.
 */
package com.dormevo.scan.speed.ui.camera

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.AppDatabase
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.IdentifyTextDialog
import com.dormevo.scan.speed.util.MmkvUtilKJ
import com.dormevo.scan.speed.waitUntil
import com.dormevo.scan.speed.writeImage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class JSPhotoPreviewActivityTest {
    /**
     * Stops Koin after every test so the next test does not inherit the Koin context that this one
     * started.
     */
    @After fun tearDown() = stopKoin()

    /**
     * Kept as a getter, not a stored field, so it always returns the application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Writes one image per text under filesDir, named from its index alone, so pages("A", "B")
     * gives page0.png and page1.png. It returns their absolute paths, in argument order, as a
     * mutable list.
     */
    private fun pages(vararg texts: String) =
        texts.mapIndexed { i, t -> writeImage(File(app.filesDir, "page$i.png"), text = t).absolutePath }.toMutableList()

    /**
     * Every extra is put even when it is null or false, so the activity always finds all four
     * keys. setup() runs the lifecycle through to visible, so the returned activity has its views
     * created.
     */
    private fun open(photo: Photo, contentType: Int, cardType: String? = null, isEdit: Boolean = false): JSPhotoPreviewActivity {
        val intent = Intent(app, JSPhotoPreviewActivity::class.java).putExtra("photos", photo)
            .putExtra("contentType", contentType).putExtra("cardType", cardType).putExtra("isEdit", isEdit)
        return Robolectric.buildActivity(JSPhotoPreviewActivity::class.java, intent).setup().get()
    }

    /**
     * Only the path list and cardType vary across tests; the other constructor arguments are
     * fixed.
     */
    private fun photo(paths: MutableList<String>, cardType: String = "") = Photo(paths, "文档扫描", "文档", cardType, 0, 1000L)

    /**
     * performClick runs the listener synchronously. Idling the looper afterwards runs whatever the
     * listener posted, such as a dialog show or a fragment transaction.
     */
    private fun click(activity: JSPhotoPreviewActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Reads the page counter, in the form "current/total", for example "2/3".
     */
    private fun number(activity: JSPhotoPreviewActivity) = activity.findViewById<TextView>(R.id.tv_photo_number).text.toString()

    /**
     * Starts on page 1 of 3 and moves to page 2 before deleting, so the delete removes index 1.
     */
    @Test fun pagesThroughAndDeletesKeepingTheListsAligned() {
        val paths = pages("A", "B", "C")
        val activity = open(photo(ArrayList(paths)), 0)
        assertEquals("1/3", number(activity))
        click(activity, R.id.iv_next_photo)
        assertEquals("2/3", number(activity))
        // Sets marketPhotos by hand to one ".mark" path per page, so the test can check that a
        // delete removes the same index from both lists.
        activity.marketPhotos = photo(paths.map { "$it.mark" }.toMutableList())

        // Deleting page 2 of 3 leaves A and C in both lists, and the counter reads "2/2".
        click(activity, R.id.iv_delete)
        assertEquals("2/2", number(activity))
        assertEquals(listOf(paths[0], paths[2]), activity.photos!!.paths)
        assertEquals(listOf("${paths[0]}.mark", "${paths[2]}.mark"), activity.marketPhotos!!.paths)

        // Two more deletes remove the last two pages, and once no page is left the activity
        // finishes.
        click(activity, R.id.iv_delete)
        click(activity, R.id.iv_delete)
        assertTrue(activity.isFinishing)
    }

    /**
     * A plain document completes with result code 999 and returns its own page paths in the
     * "photos" extra.
     */
    @Test fun completeReturns999Or1009WithThePages() {
        val paths = pages("A")
        val done = open(photo(ArrayList(paths)), 0)
        click(done, R.id.ly_complte)
        assertEquals(999, shadowOf(done).resultCode)
        assertEquals(paths, shadowOf(done).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)

        // An edited card, which passes contentType 2 with isEdit, hides the delete button and
        // completes with result code 1009 instead.
        val edited = open(photo(ArrayList(paths), "身份证"), 2, "身份证", isEdit = true)
        assertEquals(View.GONE, edited.findViewById<View>(R.id.iv_delete).visibility)
        click(edited, R.id.ly_complte)
        assertEquals(1009, shadowOf(edited).resultCode)
    }

    @Test fun watermarkIsDrawnOnCopiesAndCanBeTakenOff() {
        val paths = pages("A", "B")
        val activity = open(photo(ArrayList(paths)), 0)
        // Opens the watermark dialog, types the text and confirms it.
        click(activity, R.id.tv_wate_matermark)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.tv_content).setText("仅供办理业务使用")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // Waits until the dialog fragment is no longer added and no marked path equals an original
        // path, because the marked copies are written off the main thread.
        waitUntil { activity.dialog?.isAdded == false && activity.marketPhotos!!.paths!!.none { it in paths } }
        val marked = activity.marketPhotos!!.paths!!
        assertEquals(2, marked.size)
        // photos still holds the untouched originals, while marketPhotos holds new files, one per
        // page.
        assertEquals(paths, activity.photos!!.paths)
        assertNotEquals(BitmapFactory.decodeFile(paths[0]).getPixel(5, 5), 0)
        assertTrue(marked.all { File(it).exists() })

        // Completing while a watermark is present returns the marked copies, not the originals.
        click(activity, R.id.ly_complte)
        assertEquals(marked, shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)

        // Confirming through ReplaceConfirmListener with an empty string clears marketPhotos,
        // which takes the watermark off.
        ReplaceConfirmListener(activity).onClickConfrim("")
        assertNull(activity.marketPhotos)
    }

    @Test fun cropsAndRotatesThePage() {
        val paths = pages("A")
        val activity = open(photo(ArrayList(paths)), 1)
        // With contentType 1, the crop button shows the fl_crop overlay, and confirming hides it
        // again.
        click(activity, R.id.tv_corp_photo)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fl_crop).visibility)
        click(activity, R.id.iv_corp_complate)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_crop).visibility)
        // The crop overwrites entry 0 of photos with a bitmap narrower than 800 pixels and at most
        // 300 pixels tall.
        val cropped = BitmapFactory.decodeFile(activity.photos!!.paths!![0])
        assertTrue(cropped.width < 800 && cropped.height <= 300)

        // Rotating left swaps the stored page's dimensions, so a 700x300 crop must decode as
        // 300x700.
        click(activity, R.id.tv_to_left)
        val rotated = BitmapFactory.decodeFile(activity.photos!!.paths!![0])
        assertEquals(cropped.width, rotated.height)
        assertEquals(cropped.height, rotated.width)
    }

    @Test fun twoSidedCardsShowBothSidesAndRotateACopy() {
        val paths = pages("A", "B")
        // A two-page card with cardType passed both in the Photo and as the extra shows the
        // two-image view and hides the single-page frame.
        val activity = open(photo(ArrayList(paths), "身份证"), 2, "身份证")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.nv_img_two).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fy_imags).visibility)
        click(activity, R.id.tv_to_left_one)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ry_to_left).visibility)
        // The rotate action alone leaves photos unchanged, and only iv_left_complate writes the
        // result.
        click(activity, R.id.tv_to_left_one_action)
        assertEquals(paths, activity.photos!!.paths)
        // After completing, side one has a new path that decodes 300 pixels wide, while side two
        // keeps its original path.
        click(activity, R.id.iv_left_complate)
        assertEquals(paths[1], activity.photos!!.paths!![1])
        assertNotEquals(paths[0], activity.photos!!.paths!![0])
        assertEquals(300, BitmapFactory.decodeFile(activity.photos!!.paths!![0]).width)
    }

    @Test fun retakeReplacesThePageWithTheNewShot() {
        val paths = pages("A", "B")
        val activity = open(photo(ArrayList(paths)), 0, "")
        // The retake happens on page 2, so the result must replace index 1.
        click(activity, R.id.iv_next_photo)
        click(activity, R.id.tv_agin_shoot)
        // Confirming the retake dialog starts JSCameraNewActivity for result, with request code
        // 600 and the extras isagin=1 and isSelectorqNumber=1.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(JSCameraNewActivity::class.java.name, started.intent.component!!.className)
        assertEquals(600, started.requestCode)
        assertEquals(1, started.intent.getIntExtra("isagin", 0))
        assertEquals(1, started.intent.getIntExtra("isSelectorqNumber", 0))

        val shot = pages("C").first()
        // Delivering result code 601 with a one-path Photo replaces only the current page.
        shadowOf(activity).receiveResult(started.intent, 601, Intent().putExtra("photos", photo(mutableListOf(shot))))
        assertEquals(listOf(paths[0], shot), activity.photos!!.paths)
    }

    @Test fun qrTextIsShownCopiedAndExported() {
        val qr = photo(mutableListOf())
        qr.qrtext = "https://example.org/qr"
        // With contentType 3 and an empty page list, the screen shows the Photo's qrtext and hides
        // the complete button.
        val activity = open(qr, 3)
        com.dormevo.scan.speed.freshFileProvider()
        assertEquals("https://example.org/qr", activity.findViewById<TextView>(R.id.tv_qr_text).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ly_complte).visibility)
        // Collects the whole view tree depth-first, with each parent after its children.
        fun controls(v: View): List<View> = (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { controls(g.getChildAt(it)) } }.orEmpty() + v
        // Taps every shown view that has a click listener, except back, so a listener that throws
        // in this mode fails the test.
        controls(activity.window.decorView).filter { it.isShown && it.hasOnClickListeners() && it.id != R.id.iv_back }
            .forEach { click(activity, it.id) }
        // The copy action puts the QR text on the clipboard as its primary clip.
        click(activity, R.id.tv_copy)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://example.org/qr", clip.getItemAt(0).text.toString())

        // Exporting as text shows the toast and starts an ACTION_CHOOSER intent from the
        // application.
        click(activity, R.id.tv_export)
        val export = ShadowDialog.getLatestDialog()
        export.findViewById<View>(R.id.rl_txt).performClick()
        export.findViewById<View>(R.id.tv_sure).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("导出成功!", ShadowToast.getTextOfLatestToast())
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Advances the looper clock by 1100 ms so that work posted with a delay runs before export
        // is tapped again.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS)
        click(activity, R.id.tv_export)
        val pdf = ShadowDialog.getLatestDialog()
        pdf.findViewById<View>(R.id.rl_pdf).performClick()
        pdf.findViewById<View>(R.id.tv_sure).performClick()
        // single() also requires exactly one PDF in filesDir. Its first page is read back with
        // iText and must contain just the QR text.
        val written = app.filesDir.listFiles()!!.single { it.extension == "pdf" }
        assertEquals("https://example.org/qr", com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(com.itextpdf.text.pdf.PdfReader(written.path), 1))

        // In this mode, back finishes the screen at once, without the confirmation that
        // contentType 0 shows.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test fun theTextDialogIsMadeAgainWithTheScreen() {
        // Builds the controller directly instead of using open, because the test needs recreate().
        val intent = Intent(app, JSPhotoPreviewActivity::class.java).putExtra("photos", photo(pages("A"))).putExtra("contentType", 1)
        val controller = Robolectric.buildActivity(JSPhotoPreviewActivity::class.java, intent).setup()
        controller.get().identifyText = arrayListOf(com.dormevo.scan.speed.bean.WordsResultBean("INVOICE"))
        controller.get().showIdentifyTextDialog()
        ShadowLooper.idleMainLooper()
        // recreate() destroys and rebuilds the activity. The dialog found by its tag still shows
        // INVOICE, so the dialog comes back through the fragment manager with its text.
        controller.recreate()
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("identifyTextDialog") as IdentifyTextDialog
        assertEquals("INVOICE", dialog.requireView().findViewById<EditText>(R.id.et_content).text.toString())
    }

    @Test fun backAsksBeforeLeavingTheShots() {
        val activity = open(photo(pages("A")), 0)
        // With contentType 0, back only shows the tip dialog, and the screen finishes only once
        // that dialog is confirmed.
        activity.onBackPressed()
        assertTrue(!activity.isFinishing)
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("返回将放弃已拍摄页面，确认返回吗？", tip.findViewById<TextView>(R.id.tv_content).text.toString())
        tip.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test fun textExtractionRecognisesEveryPageAndSavesTheDocument() {
        val paths = pages("INVOICE 2024", "TOTAL 300")
        val activity = open(photo(ArrayList(paths)), 1)
        // Completing with contentType 1 runs text recognition on every page. The wait allows up to
        // 60 s for the identifyTextDialog fragment to appear.
        click(activity, R.id.ly_complte)
        waitUntil(60000) { activity.supportFragmentManager.findFragmentByTag("identifyTextDialog") != null }
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("identifyTextDialog") as IdentifyTextDialog
        // The words are sorted, so the check does not depend on the order in which identifyText
        // was filled.
        val words = activity.identifyText!!.map { it.words!! }.sorted()
        assertEquals(listOf("INVOICE 2024", "TOTAL 300"), words)
        val text = dialog.requireView().findViewById<EditText>(R.id.et_content)
        assertTrue(text.text.toString() in words)
        val back = dialog.requireView().findViewById<View>(R.id.iv_back_photo)
        val next = dialog.requireView().findViewById<View>(R.id.iv_next_photo)
        // On page 1 of 2, back is disabled and next is enabled. After next, the two states swap
        // and the text shows identifyText[1].
        assertEquals(false to true, back.isEnabled to next.isEnabled)
        next.performClick()
        assertEquals("2/2", dialog.requireView().findViewById<TextView>(R.id.tv_photo_number).text.toString())
        assertEquals(activity.identifyText!![1].words, text.text.toString())
        assertEquals(true to false, back.isEnabled to next.isEnabled)

        // Completing from the dialog finishes with result code 999, sets the isrefresh flag, and
        // stores exactly one row of type 1 whose images field is the Gson JSON of the original
        // paths.
        dialog.requireView().findViewById<View>(R.id.ly_complte).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(999, shadowOf(activity).resultCode)
        assertTrue(MmkvUtilKJ.getBooleanNew("isrefresh"))
        val saved = runBlocking { AppDatabase.getInstance().FileDao().queryFileAll() }
        assertEquals(1, saved.size)
        assertEquals(1, saved[0].type)
        assertEquals(com.google.gson.Gson().toJson(paths), saved[0].images)
    }
}
