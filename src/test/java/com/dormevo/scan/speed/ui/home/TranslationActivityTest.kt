/*
 * Robolectric tests run TranslationActivity against a MockWebServer. setUp points the
 * translation.api.url system property at the server's root and writes the page image. answer
 * builds a JSON reply whose pasteImg is that same image in Base64, with a chosen error_code, and
 * field reads single form values back from the recorded multipart requests. The screen sends a
 * request as soon as it starts, so every test queues its replies before opening it. tearDown
 * clears the property and shuts the server down.
 */
package com.dormevo.scan.speed.ui.home

import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.AppDatabase
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.TranslationDialog
import com.dormevo.scan.speed.util.MmkvUtilKJ
import com.dormevo.scan.speed.waitUntil
import com.dormevo.scan.speed.writeImage
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TranslationActivityTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own server.
     */
    private val server = MockWebServer()
    private lateinit var photo: File

    @Before fun setUp() {
        server.start()
        System.setProperty("translation.api.url", server.url("/").toString())
        photo = writeImage(File(RuntimeEnvironment.getApplication().filesDir, "menu.png"), text = "MENU")
    }

    @After fun tearDown() {
        stopKoin()
        System.clearProperty("translation.api.url")
        server.shutdown()
    }

    /**
     * NO_WRAP keeps the Base64 text on one line, so it sits inside the JSON string without raw
     * newlines.
     */
    private fun answer(errorCode: String = "0") = MockResponse().setBody(
        """{"error_code":"$errorCode","error_msg":"","data":{"pasteImg":"${Base64.encodeToString(photo.readBytes(), Base64.NO_WRAP)}"}}""")

    /**
     * Matches the part's name header, skips lazily to the blank CRLF CRLF line that ends the part
     * headers, then captures up to the next CRLF. A from part with the value auto yields "auto".
     * readUtf8 consumes the body, so each request can be read only once.
     */
    private fun field(request: RecordedRequest, name: String): String =
        Regex("name=\"$name\"[\\s\\S]*?\\r\\n\\r\\n(.*?)\\r\\n").find(request.body.readUtf8())!!.groupValues[1]

    /**
     * Returns the controller rather than the activity, so a test can recreate the screen.
     */
    private fun start() = Robolectric.buildActivity(TranslationActivity::class.java, Intent(RuntimeEnvironment.getApplication(), TranslationActivity::class.java)
        .putExtra("photos", Photo(mutableListOf(photo.absolutePath), "文档扫描", "菜单", "", 0, 1L))
        .putExtra("contentType", 0).putExtra("from", "auto").putExtra("to", "en")
        .putExtra("fromTxt", "自动检测").putExtra("toTxt", "英语")).setup()

    private fun open(): TranslationActivity = start().get()

    @Test fun theLanguagePickerIsMadeAgainWithTheScreen() {
        // One reply serves the first launch and one serves the rebuilt screen after recreate().
        repeat(2) { server.enqueue(answer()) }
        val controller = start()
        controller.get().findViewById<View>(R.id.ly_translation).performClick()
        ShadowLooper.idleMainLooper()
        controller.recreate()
        ShadowLooper.idleMainLooper()
        val dialog = controller.get().supportFragmentManager.fragments.filterIsInstance<TranslationDialog>().single()
        val wheel = dialog.requireView().findViewById<android.view.ViewGroup>(R.id.ry_form).getChildAt(0) as android.view.ViewGroup
        // The restored picker's from wheel must hold languages().size + 2 rows, the same count the
        // other test checks when the picker is reopened.
        assertEquals(com.dormevo.scan.speed.bean.TranslationBean.languages().size + 2, wheel.childCount)
        // The test ends only after both requests have been answered and the save button is
        // visible.
        waitUntil { server.requestCount == 2 && translated(controller.get()) }
    }

    /**
     * The save button becomes visible only once a translation has been shown.
     */
    private fun translated(activity: TranslationActivity) = activity.findViewById<View>(R.id.tv_save).visibility == View.VISIBLE

    @Test fun translatesTogglesChangesLanguagesAndSaves() {
        server.enqueue(answer())
        val activity = open()
        waitUntil { translated(activity) }
        // The first request carries access_token in its query string and sends from=auto from the
        // launch extras.
        val first = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(first.path!!.contains("access_token="))
        assertEquals("auto", field(first, "from"))
        assertEquals("点击图片切换原图", activity.findViewById<TextView>(R.id.tv_qh).text.toString())

        // Tapping the image switches the hint text between its two states.
        activity.findViewById<View>(R.id.iv_translation_content).performClick()
        assertEquals("点击图片切换译图", activity.findViewById<TextView>(R.id.tv_qh).text.toString())

        server.enqueue(answer())
        activity.findViewById<View>(R.id.ly_translation).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<TranslationDialog>().single()
        val wheel = dialog.requireView().findViewById<android.view.ViewGroup>(R.id.ry_to).getChildAt(0) as android.view.ViewGroup
        // Picks child 3 of the to wheel and confirms. The to label changes, and a second request
        // is sent with to=jp.
        wheel.getChildAt(3).performClick()
        dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("日语", activity.findViewById<TextView>(R.id.tv_to).text.toString())
        waitUntil { server.requestCount == 2 }
        val second = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("jp", field(second, "to"))
        waitUntil { translated(activity) }

        // reopened, the wheels list each language once
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        activity.findViewById<View>(R.id.ly_translation).performClick()
        ShadowLooper.idleMainLooper()
        val again = dialog.requireView().findViewById<android.view.ViewGroup>(R.id.ry_form).getChildAt(0) as android.view.ViewGroup
        assertEquals(com.dormevo.scan.speed.bean.TranslationBean.languages().size + 2, again.childCount)
        dialog.dismiss()

        // Saving finishes the screen with result code 999 and sets the isrefresh flag. It stores
        // exactly one row, titled with the Photo's title.
        activity.findViewById<View>(R.id.tv_save).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(999, shadowOf(activity).resultCode)
        assertTrue(MmkvUtilKJ.getBooleanNew("isrefresh"))
        val saved = runBlocking { AppDatabase.getInstance().FileDao().queryFileAll() }.single()
        assertEquals("菜单", saved.title)
    }

    @Test fun aFailedTranslationShowsTheTip() {
        // A nonzero error_code makes the screen show the tip dialog instead of the translation.
        // Confirming the tip finishes the screen.
        server.enqueue(answer("52001"))
        val activity = open()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确", tip.findViewById<TextView>(R.id.tv_content).text.toString())
        tip.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(activity.isFinishing)
    }
}
