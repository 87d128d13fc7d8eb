/*
 * Smoke checks for three small screens, each built through create, start and resume. The about
 * screen shows its version label, and the preview screen loads the first image path from its
 * "photos" extra. The usage dialog activity sits at the bottom of its window with its frame
 * animation already running. Koin is stopped after each test, so no context carries over.
 */
package com.dormevo.scan.speed.ui.mine

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.waitUntil
import com.dormevo.scan.speed.writeImage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    @After fun tearDown() = stopKoin()

    @Test fun aboutShowsTheVersion() {
        val about = Robolectric.buildActivity(JSAboutUsActivity::class.java).setup().get()
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test fun previewShowsTheFirstPage() {
        // The helper writes a real image file, so the preview has something it can decode.
        val page = writeImage(File(RuntimeEnvironment.getApplication().filesDir, "first.png"))
        val intent = Intent(RuntimeEnvironment.getApplication(), PreviewPhotoActivity::class.java)
            .putExtra("photos", Photo(mutableListOf(page.absolutePath), "", "", "", 0, 1L))
        val preview = Robolectric.buildActivity(PreviewPhotoActivity::class.java, intent).setup().get()
        // Loading finishes asynchronously, so the test waits for a drawable rather than asserting
        // at once.
        waitUntil { preview.findViewById<ImageView>(R.id.iv_translation_content).drawable != null }
    }

    @Test fun usageShowsAtTheBottomAndAnimates() {
        val usage = Robolectric.buildActivity(UsageDialogActivity::class.java).setup().get()
        assertEquals(Gravity.BOTTOM, usage.window.attributes.gravity)
        // The icon's drawable is an AnimationDrawable and is already running when setup returns.
        assertTrue((usage.findViewById<ImageView>(R.id.iv_usage_anim).drawable as AnimationDrawable).isRunning)
    }
}
