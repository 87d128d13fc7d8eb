/*
 * Covers how the app starts. On first run the splash screen shows an agreement dialog whose text
 * links open the agreement pages. The main screen hides and shows its tab fragments, including
 * across recreation. A shortcut extra "intent" makes the main screen open the camera with a
 * contentType for each scan kind. Started intents are read through shadowOf, and tab state is read
 * from the main screen's fragment manager. The last test parses the launcher's shortcut XML and
 * feeds each declared intent to a fresh main screen, so the XML and the code that handles it must
 * agree.
 */
package com.dormevo.scan.speed.ui.splash

import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.ui.MainActivityZs
import com.dormevo.scan.speed.ui.camera.JSCameraNewActivity
import com.dormevo.scan.speed.ui.home.JSHomeFragmentScan
import com.dormevo.scan.speed.ui.mine.MineDocumentFragment
import com.dormevo.scan.speed.ui.web.JSWebActivity
import com.dormevo.scan.speed.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.xmlpull.v1.XmlPullParser
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @After fun tearDown() = stopKoin()

    /**
     * Read on each use, since Robolectric creates a new application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun launch() = Robolectric.buildActivity(JSSplashActivity::class.java).setup().get()

    @Test fun firstLaunchAsksAndAgreeingOpensTheMainScreenFromThenOn() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Agreeing starts the main screen and finishes the splash.
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertEquals(MainActivityZs::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // A second launch in the same test also goes to the main screen, so the agreement is
        // remembered.
        val again = launch()
        assertEquals(MainActivityZs::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test fun refusingClosesAndTheLinksOpenTheAgreementPages() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(R.id.tv_agreement).text as android.text.Spanned
        // The span at index 1 is the user agreement link. A span click is not tied to the splash
        // activity, so its intent is read from the application's shadow.
        text.getSpans(0, text.length, ClickableSpan::class.java)[1].onClick(dialog.findViewById(R.id.tv_agreement))
        val web = shadowOf(app).nextStartedActivity
        assertEquals(JSWebActivity::class.java.name, web.component!!.className)
        assertEquals("用户协议", web.getStringExtra("title"))
        assertTrue(web.getStringExtra("url")!!.endsWith("user_agreement.html"))

        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        // Refusing finishes the splash without starting anything.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test fun aMainScreenMadeAgainTakesUpItsTabs() {
        val controller = Robolectric.buildActivity(MainActivityZs::class.java).setup()
        controller.get().findViewById<View>(R.id.ll_three).performClick()
        ShadowLooper.idleMainLooper()
        // recreate destroys and rebuilds the activity, and the fragment manager restores its
        // fragments. single() below fails if the screen added a second copy instead of taking up
        // the restored one.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        val fm = controller.get().supportFragmentManager
        // After recreation the home tab is shown again and the documents tab is hidden.
        assertTrue(fm.fragments.filterIsInstance<JSHomeFragmentScan>().single().isVisible)
        assertTrue(fm.fragments.filterIsInstance<MineDocumentFragment>().single().isHidden)
        controller.get().findViewById<View>(R.id.ll_three).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(fm.fragments.filterIsInstance<MineDocumentFragment>().single().isVisible)
    }

    @Test fun tabsSwitchAndTheHomeEntriesOpenTheCamera() {
        val main = Robolectric.buildActivity(MainActivityZs::class.java).setup().get()
        val fm = main.supportFragmentManager
        assertTrue(fm.fragments.filterIsInstance<JSHomeFragmentScan>().single().isVisible)
        main.findViewById<View>(R.id.ll_three).performClick()
        ShadowLooper.idleMainLooper()
        val documents = fm.fragments.filterIsInstance<MineDocumentFragment>().single()
        assertTrue(documents.isVisible)
        main.findViewById<View>(R.id.ll_one).performClick()
        main.findViewById<View>(R.id.ll_three).performClick()
        ShadowLooper.idleMainLooper()
        // Switching tabs back and forth keeps a single documents fragment, which is hidden and
        // shown rather than added again.
        assertEquals(1, fm.fragments.filterIsInstance<MineDocumentFragment>().size)
        assertTrue(fm.fragments.filterIsInstance<JSHomeFragmentScan>().single().isHidden)

        main.findViewById<View>(R.id.ll_one).performClick()
        ShadowLooper.idleMainLooper()
        // The card scan entry on the home tab opens the camera with contentType 2.
        fm.fragments.filterIsInstance<JSHomeFragmentScan>().single().requireView().findViewById<View>(R.id.ll_card_scan).performClick()
        val camera = shadowOf(main).nextStartedActivity
        assertEquals(JSCameraNewActivity::class.java.name, camera.component!!.className)
        assertEquals(2, camera.getIntExtra("contentType", -1))

        // Back on the home tab, one press leaves the screen open and a second press finishes it.
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test fun aTextScanShortcutOpensTheCameraOnlyWithANetwork() {
        val shortcut = Intent(app, MainActivityZs::class.java).putExtra("intent", "TextScan")
        val controller = Robolectric.buildActivity(MainActivityZs::class.java, shortcut).setup()
        val main = controller.get()
        // The camera is started for a result only after setup returns, so the test waits for it to
        // be recorded.
        waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
        val camera = shadowOf(main).nextStartedActivityForResult
        assertEquals(JSCameraNewActivity::class.java.name, camera.intent.component!!.className)
        assertEquals(1, camera.intent.getIntExtra("contentType", -1))

        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the connectivity check fails. A new shortcut intent then only
        // shows a toast and starts no camera.
        shadowOf(cm).setActiveNetworkInfo(null)
        controller.newIntent(Intent(app, MainActivityZs::class.java).putExtra("intent", "QrCodeScan"))
        assertEquals("请检查网络是否连接!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).peekNextStartedActivityForResult())
    }

    @Test fun theLauncherShortcutsOpenTheCameraForTheirFunction() {
        // The splash activity's "android.app.shortcuts" meta-data holds the resource id of the
        // shortcut XML.
        val launcher = app.packageManager.getActivityInfo(ComponentName(app, JSSplashActivity::class.java), PackageManager.GET_META_DATA)
        val xml = app.resources.getXml(launcher.metaData.getInt("android.app.shortcuts"))
        val shortcuts = mutableListOf<Intent>()
        val android = "http://schemas.android.com/apk/res/android"
        // Walks the XML events. Each intent start tag begins a new Intent from its action, target
        // package and class, and each extra tag is added to the most recent one. Other tags and
        // events match no branch and are skipped.
        while (xml.next() != XmlPullParser.END_DOCUMENT) when (if (xml.eventType == XmlPullParser.START_TAG) xml.name else null) {
            "intent" -> shortcuts += Intent(xml.getAttributeValue(android, "action"))
                .setClassName(xml.getAttributeValue(android, "targetPackage"), xml.getAttributeValue(android, "targetClass"))
            "extra" -> shortcuts.last().putExtra(xml.getAttributeValue(android, "name"), xml.getAttributeValue(android, "value"))
        }
        // Each shortcut is launched on its own fresh main screen and paired with the contentType
        // the camera receives.
        val opened = shortcuts.map { shortcut ->
            val key = shortcut.getStringExtra("intent")
            val main = Robolectric.buildActivity(MainActivityZs::class.java, shortcut).setup().get()
            waitUntil { shadowOf(main).peekNextStartedActivityForResult() != null }
            val camera = shadowOf(main).nextStartedActivityForResult.intent
            assertEquals(JSCameraNewActivity::class.java.name, camera.component!!.className)
            key to camera.getIntExtra("contentType", -1)
        }
        // The expected pairs follow the order the shortcuts appear in the XML.
        assertEquals(listOf("TextScan" to 1, "DocumentScan" to 2, "QrCodeScan" to 3, "DCScan" to 0), opened)
    }
}
