/*
 * Tests JSPhotoAlbumActivity against a fake image store. Images answers media-store queries with
 * files the test wrote. The screen lists them, limits the choice by card type, and returns copies
 * as result 701. The provider's paths must be set and the provider registered before the activity
 * is built, so that its queries find them.
 */
package com.dormevo.scan.speed.ui.camera

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class JSPhotoAlbumActivityTest {
    @After fun tearDown() = stopKoin()

    /** The device's image store, holding the images the test made. */
    class Images : ContentProvider() {
        override fun onCreate() = true
        // Every query returns all the paths in one DATA column, in list order, whatever its
        // selection or sort.
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA)).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        // Static, so the test can fill it before Robolectric creates the provider instance.
        companion object { var paths = listOf<String>() }
    }

    @Test fun picksUpToTheCardLimitAndReturnsCopies() {
        val app = RuntimeEnvironment.getApplication()
        val dir = File(app.getExternalFilesDir(null), "DCIM.camera")
        // Writes three images and adds one text file. The list is expected to show only the
        // images.
        Images.paths = listOf("a.jpg", "b.png", "c.jpeg").map { writeImage(File(dir, it)).absolutePath } + File(dir, "notes.txt").absolutePath
        // Registered under the media-store authority, so the activity's queries reach it.
        Robolectric.buildContentProvider(Images::class.java).create(MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val intent = Intent(app, JSPhotoAlbumActivity::class.java).putExtra("contentType", 2).putExtra("cardType", "身份证")
        val activity = Robolectric.buildActivity(JSPhotoAlbumActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_photo_album)
        // Measures and lays out the list by hand so that view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(3, list.adapter!!.itemCount)
        // The third click goes over the ID-card limit of 2. It shows the toast and leaves the
        // count at 2.
        for (i in 0..2) {
            list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iv_choose_state).performClick()
        }
        assertEquals("最多支持选择2张", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择图片2张", activity.findViewById<TextView>(R.id.tv_selector_number).text.toString())

        activity.findViewById<View>(R.id.tv_next_step).performClick()
        // Copying happens off the main thread, so the test polls until the screen finishes.
        waitUntil { activity.isFinishing }
        assertEquals(701, shadowOf(activity).resultCode)
        val photo = shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!
        assertEquals("身份证", photo.cardType)
        assertTrue(photo.title.startsWith("证件扫描"))
        // There must be two distinct paths whose file sizes match a.jpg and b.png, the two images
        // that were chosen.
        assertEquals(2, photo.paths.toSet().size)
        assertEquals(Images.paths.take(2).map { File(it).readBytes().size }, photo.paths.map { File(it).readBytes().size })
        // Drains any work the screen posted before it finished.
        ShadowLooper.idleMainLooper()
    }
}
