/*
 * A single Robolectric test walks through the app from the splash screen to home, documents and
 * camera. At each screen it draws the window into a PNG with shot. Each activity is built from the
 * intent the previous one started, so the screens follow in the order the app opens them.
 */
package com.dormevo.scan.speed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.dormevo.scan.speed.ui.splash.JSSplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The start (run with `mvn -B test -Dtest=AppLauncher`): Robolectric, the host here, starts the
 * launcher activity, agrees, reaches the main screen, opens each tab, and writes a PNG of every
 * screen to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class AppLauncher {
    /**
     * The path is relative to the working directory, and the folder is created when the test class
     * is instantiated.
     */
    private val out = File("target/screens").apply { mkdirs() }

    private fun shot(view: View, name: String) {
        // Runs pending main-thread work first, so that posted layout and updates appear in the
        // picture.
        ShadowLooper.idleMainLooper()
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Paints white first, so transparent areas come out white instead of clear.
        Canvas(bitmap).apply { drawColor(Color.WHITE); view.draw(this) }
        File(out, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${File(out, "$name.png").absolutePath}")
    }

    @Test fun start() {
        val splash = Robolectric.buildActivity(JSSplashActivity::class.java).setup().get()
        // The splash screen is expected to show its agreement as the newest dialog.
        val agreement = ShadowDialog.getLatestDialog()
        shot(agreement.window!!.decorView, "1-agreement")
        agreement.findViewById<View>(R.id.tv_agree).performClick()

        // The main screen is built from the intent the splash screen started after the agree
        // click.
        val main = Robolectric.buildActivity(com.dormevo.scan.speed.ui.MainActivityZs::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        shot(main.window.decorView, "2-home")
        main.findViewById<View>(R.id.ll_three).performClick()
        shot(main.window.decorView, "3-documents")
        main.findViewById<View>(R.id.iv_two).performClick()
        val camera = Robolectric.buildActivity(com.dormevo.scan.speed.ui.camera.JSCameraNewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shot(camera.window.decorView, "4-camera")
        // Stops the global Koin context so that a later test can start it again.
        stopKoin()
    }
}
