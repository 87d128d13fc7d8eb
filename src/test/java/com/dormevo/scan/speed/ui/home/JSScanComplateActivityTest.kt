/*
 * Robolectric tests drive JSScanComplateActivity, the screen for one saved document, and check
 * both its in-memory lists and the row that stored reads back. open inserts a FileDaoBean row
 * built from chosen page indices, then launches the screen with that row's id and a matching
 * Photo. Rename, export, gallery save, batch delete, add and edit are all reached through share,
 * choose or the toolbar buttons. Saves happen asynchronously, so tests poll with waitUntil on the
 * row or on a view. documentsTab hosts MineDocumentFragment next to the screen, so a test can
 * check that the document list refreshes when the user comes back to it.
 */
package com.dormevo.scan.speed.ui.home

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.AppDatabase
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.JSPermissionsTipDialog
import com.dormevo.scan.speed.dialog.ShareDialogJS
import com.dormevo.scan.speed.ui.camera.JSCameraNewActivity
import com.dormevo.scan.speed.ui.camera.JSPhotoPreviewActivity
import com.dormevo.scan.speed.ui.mine.MineDocumentFragment
import com.dormevo.scan.speed.util.ZmFileUtils
import com.dormevo.scan.speed.fileBean
import com.dormevo.scan.speed.saveDocuments
import com.dormevo.scan.speed.waitUntil
import com.dormevo.scan.speed.writeImage
import com.google.gson.Gson
import com.itextpdf.text.pdf.PdfReader
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class JSScanComplateActivityTest {
    @After fun tearDown() = stopKoin()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The getter fetches the DAO from AppDatabase.getInstance() on every use.
     */
    private val dao get() = AppDatabase.getInstance().FileDao()
    /**
     * Set only by open, so a test that builds its own intent must not read it.
     */
    private lateinit var paths: MutableList<String>

    private fun open(pages: List<Int> = listOf(0, 1, 2)): JSScanComplateActivity {
        // Always writes the three images p1.png to p3.png. pages only picks which of them the
        // document lists, so listOf(0, 1, 0) gives [p1, p2, p1].
        paths = (1..3).map { writeImage(File(app.filesDir, "p$it.png"), text = "P$it").absolutePath }.toMutableList()
        val bean = FileDaoBean().apply {
            title = "合同"; creatTime = 5000L; images = Gson().toJson(pages.map { paths[it] })
        }
        // insertFile returns the new row id, which is narrowed to Int for the "id" extra.
        val id = runBlocking { dao.insertFile(bean) }.toInt()
        val intent = Intent(app, JSScanComplateActivity::class.java).putExtra("id", id)
            .putExtra("photos", Photo(ArrayList(pages.map { paths[it] }), "文档扫描", "合同", "", 0, 5000L))
        val activity = Robolectric.buildActivity(JSScanComplateActivity::class.java, intent).setup().get()
        // Returns only once the activity has loaded that row, so tests never act on an empty
        // fileDaoBean.
        waitUntil { activity.fileDaoBean.id == id }
        return activity
    }

    /**
     * Queries by the activity's own id, and gives null once the document has been deleted.
     */
    private fun stored(activity: JSScanComplateActivity) = runBlocking { dao.queryFile(activity.id) }

    private fun share(activity: JSScanComplateActivity, action: Int, name: String? = null) {
        activity.findViewById<View>(R.id.tv_share).performClick()
        ShadowLooper.idleMainLooper()
        // single() fails if the share tap attached no ShareDialogJS or more than one.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ShareDialogJS>().single()
        // A non-null name is typed into the dialog's name field before the action is tapped.
        if (name != null) dialog.requireView().findViewById<EditText>(R.id.et_name).setText(name)
        dialog.requireView().findViewById<View>(action).performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun choose(activity: JSScanComplateActivity, vararg positions: Int) {
        // tv_right toggles batch mode. With no positions given, choose only enters batch mode.
        activity.findViewById<View>(R.id.tv_right).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.ry_photo_choose)
        // The list is measured and laid out by hand at 1080x1920, because without a layout pass
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        for (p in positions) list.findViewHolderForAdapterPosition(p)!!.itemView.findViewById<View>(R.id.iv_choose_state).performClick()
    }

    @Test fun renamesTheDocument() {
        val activity = open()
        share(activity, R.id.tv_rename, "新合同")
        waitUntil { activity.findViewById<TextView>(R.id.tv_title).text.toString() == "新合同" }
        assertEquals("新合同", stored(activity)!!.title)
    }

    /** Answers the screen's storage requests (WRITE, then READ) as the system's dialog does. */
    private fun refuseStorage(activity: JSScanComplateActivity) = repeat(2) {
        // Each permission request was started for result. The reply echoes the requested names
        // with a PERMISSION_DENIED result, and the loop runs twice, once for each request.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_DENIED)))
        ShadowLooper.idleMainLooper()
    }

    @Test fun exportsThePagesAsOnePdfOnlyWithStorageAllowed() {
        val activity = open()
        val dir = File(ZmFileUtils.getRootPath(), app.getString(R.string.app_name))
        // Both storage requests are refused, so the tip dialog shows and the app-named folder
        // under ZmFileUtils.getRootPath() stays empty.
        share(activity, R.id.tv_export_pdf)
        refuseStorage(activity)
        assertTrue(ShadowDialog.getLatestDialog() is JSPermissionsTipDialog && ShadowDialog.getLatestDialog().isShowing)
        assertTrue(dir.listFiles().isNullOrEmpty())

        ShadowDialog.getLatestDialog().dismiss()
        // Grants exactly the activity's own ss1 array, then lets 1100 ms of delayed work run
        // before exporting again.
        shadowOf(app).grantPermissions(*activity.ss1)
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        share(activity, R.id.tv_export_pdf)
        val pdf = dir.listFiles { f -> f.name.endsWith(".pdf") }!!.single()
        // The single PDF holds one page per image. A toast count of 1 shows that the refused
        // attempt showed no toast.
        assertEquals(3, PdfReader(pdf.path).numberOfPages)
        assertEquals(1 to "保存本地成功", ShadowToast.shownToastCount() to ShadowToast.getTextOfLatestToast())
    }

    @Test fun savesEachPageToTheGallery() {
        // Storage is granted before the screen opens. LegacyMediaStore is registered under
        // MediaStore.AUTHORITY so the inserts land in a provider that accepts the DATA column.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Robolectric.setupContentProvider(LegacyMediaStore::class.java, MediaStore.AUTHORITY)
        val activity = open()
        share(activity, R.id.tv_save_album)
        // The shadow resolver records every insert, and each page must give one image/png row
        // naming its own copy file.
        val rows = shadowOf(app.contentResolver).insertStatements.map { it.contentValues }
        assertEquals(listOf("image/png", "image/png", "image/png"), rows.map { it.getAsString(MediaStore.Images.Media.MIME_TYPE) })
        val copies = rows.map { File(it.getAsString(MediaStore.Images.Media.DATA)) }
        assertEquals(3, copies.toSet().size)
        // Each copy must match the byte length of its source page, and all three copies must sit
        // alone in one folder.
        copies.forEachIndexed { i, f -> assertEquals(File(paths[i]).length(), f.length()) }
        assertEquals(3, copies[0].parentFile!!.listFiles()!!.size)
        val scans = shadowOf(app).broadcastIntents.filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        assertEquals(copies.map { "file://$it" }, scans.map { it.dataString })
    }

    /** The documents tab, open behind this screen; [returnTo] resumes it as going back does. */
    private fun documentsTab(): Pair<ActivityController<AppCompatActivity>, MineDocumentFragment> {
        // A bare AppCompatActivity hosts the fragment at android.R.id.content. commitNow attaches
        // it synchronously, and the wait lasts until the adapter shows saved rows.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val tab = MineDocumentFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        waitUntil { tab.mAdapter.data.isNotEmpty() }
        return host to tab
    }

    private fun returnTo(tab: Pair<ActivityController<AppCompatActivity>, MineDocumentFragment>, images: List<String>) {
        // Pausing and resuming the host resumes the fragment. The wait passes once the adapter's
        // images values equal the expected list, for example an empty list after the whole
        // document is deleted.
        tab.first.pause().resume()
        waitUntil { tab.second.mAdapter.data.map { it.images } == images }
    }

    @Test fun deletesTheChosenPagesTwiceAndLeavesBatchMode() {
        val activity = open()
        val tab = documentsTab()
        val top = activity.findViewById<View>(R.id.rl_top)
        // Records the top bar's height and top padding, so the test can check that leaving batch
        // mode restores them.
        val height = top.layoutParams.height to top.paddingTop
        // Chooses indices 0 and 2 of three pages, so deleting them leaves only p2 in the stored
        // row, in photos and in the page list.
        choose(activity, 0, 2)
        assertEquals(2, activity.isSelectorNumber)
        activity.findViewById<View>(R.id.tv_delete).performClick()
        waitUntil { stored(activity)!!.images == Gson().toJson(listOf(paths[1])) }
        waitUntil { activity.findViewById<View>(R.id.ry_photo_choose).visibility == View.GONE }
        assertEquals(listOf(paths[1]), activity.photos!!.paths)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.ry_photo).adapter!!.itemCount)
        // Leaving batch mode hides the choose list and resets the tv_right label.
        assertEquals("批量", activity.findViewById<TextView>(R.id.tv_right).text.toString())
        assertEquals(height, top.layoutParams.height to top.paddingTop)
        returnTo(tab, listOf(Gson().toJson(listOf(paths[1]))))

        val more = writeImage(File(app.filesDir, "p4.png")).absolutePath
        // Adds a fourth image through the camera result, which gives [p2, p4] in the stored row.
        val camera = activity.also { it.findViewById<View>(R.id.tv_add).performClick() }.let { shadowOf(it).nextStartedActivityForResult }
        shadowOf(activity).receiveResult(camera.intent, 601, Intent().putExtra("photos", Photo(mutableListOf(more), "", "", "", 0, 1L)))
        waitUntil { stored(activity)!!.images == Gson().toJson(listOf(paths[1], more)) }
        // Lets delayed work run, then enters batch mode a second time and deletes index 1, which
        // returns the row to [p2].
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS)
        choose(activity, 1)
        activity.findViewById<View>(R.id.tv_delete).performClick()
        waitUntil { stored(activity)!!.images == Gson().toJson(listOf(paths[1])) }
    }

    @Test fun deletingAnImageStoredTwiceKeepsTheOtherPages() {
        // The document lists p1, p2, p1. Deleting index 0 must leave only p2, so both entries
        // holding the p1 path go.
        val activity = open(listOf(0, 1, 0))
        choose(activity, 0)
        activity.findViewById<View>(R.id.tv_delete).performClick()
        waitUntil { stored(activity)!!.images == Gson().toJson(listOf(paths[1])) }
        assertEquals(listOf(paths[1]), activity.photos!!.paths)
    }

    @Test fun changesOnlyTheDocumentTwoFoldersDown() {
        // saveDocuments stores a nested folder tree and returns row ids by title. The screen opens
        // on one top-level row, but with a Photo for a document two folders down.
        val ids = saveDocuments()
        val identity = "${app.filesDir}/身份证.png"
        val intent = Intent(app, JSScanComplateActivity::class.java).putExtra("id", ids["资料"])
            .putExtra("photos", Photo(arrayListOf(identity), "文档扫描", "身份证", "", 2, 6000L))
        val activity = Robolectric.buildActivity(JSScanComplateActivity::class.java, intent).setup().get()
        waitUntil { activity.fileDaoBean.id == ids["资料"] }
        share(activity, R.id.tv_rename, "新身份证")
        waitUntil { activity.findViewById<TextView>(R.id.tv_title).text.toString() == "新身份证" }
        val added = writeImage(File(app.filesDir, "back.png")).absolutePath
        activity.findViewById<View>(R.id.tv_add).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(camera.intent, 601, Intent().putExtra("photos", Photo(mutableListOf(added), "", "", "", 0, 1L)))
        // fileDaoBeans is compared as text, so this waits until the added back.png appears in the
        // nested tree.
        waitUntil { stored(activity)!!.fileDaoBeans.contains("back.png") }
        choose(activity, 0)
        activity.findViewById<View>(R.id.tv_delete).performClick()
        // expected is the whole tree built with fileBean. Only the innermost entry differs from
        // what was saved: it has the new title, and its images are just the added page after the
        // original is deleted.
        val expected = fileBean("资料", 2000, 0, null, listOf(fileBean("护照", 4000, 1),
            fileBean("证件", 5000, 1, null, listOf(fileBean("新身份证", 6000, 2, listOf(added))))))
        waitUntil { stored(activity)!!.fileDaoBeans == expected.fileDaoBeans }
    }

    @Test fun deletesTheWholeDocumentWhenAllPagesAreChosen() {
        val activity = open()
        val tab = documentsTab()
        // Enters batch mode with nothing chosen, and the second tv_right tap selects all three
        // pages, as isSelectorNumber shows.
        choose(activity)
        activity.findViewById<View>(R.id.tv_right).performClick()
        assertEquals(3, activity.isSelectorNumber)
        // Deleting every page removes the row and finishes the screen, and the documents tab then
        // lists nothing.
        activity.findViewById<View>(R.id.tv_delete).performClick()
        waitUntil { activity.isFinishing }
        assertNull(stored(activity))
        returnTo(tab, emptyList())
    }

    @Test fun addsAndEditsPages() {
        val activity = open()
        // Add starts JSCameraNewActivity with isagin 2 and isSelectorqNumber 17. The path from the
        // 601 result is appended to the stored JSON.
        activity.findViewById<View>(R.id.tv_add).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(JSCameraNewActivity::class.java.name, camera.intent.component!!.className)
        assertEquals(2, camera.intent.getIntExtra("isagin", 0))
        assertEquals(17, camera.intent.getIntExtra("isSelectorqNumber", 0))
        val added = writeImage(File(app.filesDir, "p4.png")).absolutePath
        shadowOf(activity).receiveResult(camera.intent, 601, Intent().putExtra("photos", Photo(mutableListOf(added), "", "", "", 0, 1L)))
        waitUntil { stored(activity)!!.images == Gson().toJson(paths + added) }

        // Edit starts JSPhotoPreviewActivity with isEdit true. A 1009 result replaces the page
        // list as a whole, both in the row and in photos.
        activity.findViewById<View>(R.id.tv_edit).performClick()
        val edit = shadowOf(activity).nextStartedActivityForResult
        assertEquals(JSPhotoPreviewActivity::class.java.name, edit.intent.component!!.className)
        assertTrue(edit.intent.getBooleanExtra("isEdit", false))
        shadowOf(activity).receiveResult(edit.intent, 1009, Intent().putExtra("photos", Photo(mutableListOf(added), "", "", "", 0, 1L)))
        waitUntil { stored(activity)!!.images == Gson().toJson(listOf(added)) }
        assertEquals(listOf(added), activity.photos!!.paths)
    }
}

/**
 * The media store as a legacy-storage app (the manifest's requestLegacyExternalStorage, target 29)
 * meets it: rows may name their file (_data), which Robolectric's own media provider refuses.
 */
class LegacyMediaStore : ContentProvider() {
    /**
     * Counts inserts. Each insert returns the URI with the next id appended, starting at 1, and
     * keeps no values.
     */
    private var rows = 0L
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, ++rows)
    override fun onCreate() = true
    /**
     * Queries always return null and type lookups have no type. Deletes and updates report zero
     * rows.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}
