/*
 * Exercises the feedback screen under Robolectric against a local MockWebServer whose base URL
 * reaches the app through the "app.api.url" system property. setUp starts the server and sets the
 * property before any screen is built. Each test then opens a fresh activity, fills the idea and
 * phone fields, taps commit and checks three things: the request the server received, the latest
 * toast, and whether the screen finished. tearDown stops Koin, clears the property and shuts the
 * server down, so nothing carries over into the next test.
 */
package com.dormevo.scan.speed.ui.mine

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.waitUntil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class JSFeedbackActivityTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own server,
     * port and response queue.
     */
    private val server = MockWebServer()

    @Before fun setUp() {
        server.start()
        System.setProperty("app.api.url", server.url("/").toString())
    }

    @After fun tearDown() {
        stopKoin()
        System.clearProperty("app.api.url")
        server.shutdown()
    }

    /**
     * setup() drives the activity through create, start and resume, so its views exist and clicks
     * are handled before the test touches them.
     */
    private fun open() = Robolectric.buildActivity(JSFeedbackActivity::class.java).setup().get()

    /**
     * The text is passed as given. Any trimming seen later in the request body therefore comes
     * from the screen, not from this helper.
     */
    private fun fill(activity: JSFeedbackActivity, idea: String, phone: String) {
        activity.findViewById<EditText>(R.id.et_idea).setText(idea)
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<View>(R.id.tv_commit).performClick()
    }

    @Test fun submitsTheFeedbackAndShowsTheServersMessage() {
        // The JSON body's data field, not its message, is the text the test later expects as the
        // toast.
        server.enqueue(MockResponse().setBody("""{"code":200,"message":"ok","data":"感谢反馈"}"""))
        val activity = open()
        // Picks a feedback category; the body check below expects this choice to be sent as
        // feedbackType 3.
        activity.findViewById<View>(R.id.rb_gz).performClick()
        // The idea carries leading and trailing spaces, and the request is expected to hold "拍照模糊"
        // without them. This test therefore also checks that the content is trimmed.
        fill(activity, " 拍照模糊 ", "13812345678")
        // The screen finishes only after a successful answer, so waiting for isFinishing also
        // waits for the whole network round trip.
        waitUntil { activity.isFinishing }
        assertEquals("感谢反馈", ShadowToast.getTextOfLatestToast())
        // takeRequest returns null if nothing arrives within 5 seconds, and the !! then fails the
        // test.
        val body = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(body.path!!.endsWith("ntyyap/agmbrv/feedback/add.json"))
        val sent = body.body.readUtf8()
        assertTrue(sent.contains("\"feedbackType\":3") && sent.contains("\"content\":\"拍照模糊\"") && sent.contains("\"appSource\":\"jssmds\""))
    }

    @Test fun aFailedSubmitLeavesTheScreenOpen() {
        // The HTTP status stays 200; the failure is signalled by code 500 inside the JSON body.
        server.enqueue(MockResponse().setBody("""{"code":500,"message":"busy","data":null}"""))
        val activity = open()
        fill(activity, "建议", "13812345678")
        waitUntil { server.requestCount == 1 }
        // Idling the main looper for a second lets any response handling posted there run before
        // the screen is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(activity.isFinishing)
    }

    @Test fun checksThePhoneAndTheContent() {
        val activity = open()
        // Ten digits, one short of the eleven-digit numbers accepted elsewhere in these tests, so
        // the phone check rejects it.
        fill(activity, "建议", "1381234567")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Eleven digits but starting with 12, which is also rejected, so the check looks at the
        // prefix as well as the length.
        fill(activity, "建议", "12812345678")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Content made only of spaces counts as empty.
        fill(activity, "   ", "13812345678")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        // None of the rejected inputs reached the server.
        assertEquals(0, server.requestCount)

        // Only setting the text is enough to hit the 200-character limit: the toast and the
        // "200/200" counter update with no commit tap.
        activity.findViewById<EditText>(R.id.et_idea).setText("字".repeat(200))
        assertEquals("已达到最大输入限制", ShadowToast.getTextOfLatestToast())
        assertEquals("200/200", activity.findViewById<TextView>(R.id.tv_number).text.toString())
    }

    @Test fun theSupportDialogCopiesTheNumber() {
        val activity = open()
        // Opens the support-contact dialog; its copy button puts the number on the system
        // clipboard and its close icon dismisses it.
        activity.findViewById<View>(R.id.tv_lxkf).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_copy).performClick()
        val clip = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("1234567890", clip.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<View>(R.id.iv_fock).performClick()
        assertFalse(dialog.isShowing)
    }
}
