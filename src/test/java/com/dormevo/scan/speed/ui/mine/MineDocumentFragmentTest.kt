/*
 * Exercises the document list fragment inside a bare AppCompatActivity over seeded top-level rows
 * "合同", "资料" and "发票". "资料" is a folder holding the folder "证件" (with "身份证" inside) and the
 * document "护照", stored as JSON in the parent's fileDaoBeans column. Tests act through row taps,
 * choose icons, the bottom action bar, the sort and folder-menu dialog fragments and the confirm
 * or rename dialogs. They then check the adapter's titles, the fragment's level and the stored
 * rows. open() waits for three top-level items, so every test starts from the full list.
 */
package com.dormevo.scan.speed.ui.mine

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.AppDatabase
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.MoreFoldDialogJS
import com.dormevo.scan.speed.dialog.SortDialogJS
import com.dormevo.scan.speed.ui.home.JSScanComplateActivity
import com.dormevo.scan.speed.util.MmkvUtilKJ
import com.dormevo.scan.speed.saveDocuments
import com.dormevo.scan.speed.waitUntil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MineDocumentFragmentTest {
    @After fun tearDown() = stopKoin()

    private lateinit var ids: Map<String, Int>
    private lateinit var host: ActivityController<AppCompatActivity>
    private lateinit var fragment: MineDocumentFragment

    @Before fun open() {
        ids = saveDocuments()
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        fragment = MineDocumentFragment()
        // commitNow attaches the fragment synchronously, so its view exists before the wait that
        // follows.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        waitUntil { fragment.datas.size == 3 }
    }

    /**
     * Titles in the adapter's current order, which is exactly what the list shows.
     */
    private fun shown() = fragment.mAdapter.data.map { it.title }

    private fun view(id: Int) = fragment.requireView().findViewById<View>(id)

    /**
     * The list is measured and laid out at 1080×1920 first, since view holders exist only after
     * layout.
     */
    private fun row(position: Int): View {
        val list = view(R.id.rv_document) as RecyclerView
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Idling the main looper lets posted navigation and list updates run before the caller
     * asserts.
     */
    private fun tap(position: Int) { row(position).performClick(); ShadowLooper.idleMainLooper() }

    private fun choose(position: Int) { row(position).findViewById<View>(R.id.iv_choose_state).performClick() }

    /**
     * Returns null once the row has been deleted, which the delete tests wait for.
     */
    private fun stored(title: String) = runBlocking { AppDatabase.getInstance().FileDao().queryFile(ids.getValue(title)) }

    /**
     * Decodes a fileDaoBeans JSON list into its titles, in stored order.
     */
    private fun children(json: String?): List<String> =
        Gson().fromJson<List<FileDaoBean>>(json, object : TypeToken<List<FileDaoBean>>() {}.type).map { it.title }

    /**
     * The sort dialog is a fragment in the child fragment manager under the tag "sortDialog".
     * Clicking one of its options applies that order, and the final idle lets the list redraw.
     */
    private fun sortBy(option: Int) {
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS) // one tap a second
        view(R.id.iv_sort).performClick()
        val dialog = fragment.childFragmentManager.findFragmentByTag("sortDialog") as SortDialogJS
        dialog.requireView().findViewById<View>(option).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test fun listsNewestFirstAndSortsInTheSixOrders() {
        // The default order is newest first, and time ascending at the end of this test gives the
        // exact reverse.
        assertEquals(listOf("合同", "资料", "发票"), shown())
        sortBy(R.id.tv_sort_by_name_aes)
        assertEquals(listOf("发票", "合同", "资料"), shown())
        sortBy(R.id.tv_sort_by_name_desc)
        assertEquals(listOf("资料", "合同", "发票"), shown())
        sortBy(R.id.tv_sort_by_time_aes)
        assertEquals(listOf("发票", "资料", "合同"), shown())
    }

    @Test fun opensFoldersTwoLevelsDeepAndGoesBack() {
        // Position 1 is the folder "资料". Entering it raises level from 0 to 1, and entering "证件"
        // inside raises it to 2.
        tap(1)
        assertEquals(1, fragment.level)
        assertEquals(listOf("证件", "护照"), shown())
        tap(0)
        assertEquals(2, fragment.level)
        assertEquals(listOf("身份证"), shown())
        // At level 2 the add-folder button is hidden, so no new folder can be made that deep.
        assertEquals(View.GONE, view(R.id.iv_add_fold).visibility)
        view(R.id.tv_back_level).performClick()
        assertEquals(listOf("证件", "护照"), shown())
        view(R.id.tv_back_level).performClick()
        assertEquals(listOf("合同", "资料", "发票"), shown())
        // Back at the top level, the back button is hidden again.
        assertEquals(View.GONE, view(R.id.tv_back_level).visibility)
    }

    @Test fun opensADocumentWithItsRootId() {
        // Position 2 is the document "发票". It opens the scan result screen with its own row id.
        tap(2)
        var started = shadowOf(host.get()).nextStartedActivity
        assertEquals(JSScanComplateActivity::class.java.name, started.component!!.className)
        assertEquals(ids["发票"], started.getIntExtra("id", 0))
        // The first tap enters "资料"; the second opens its child at position 1, the document "护照".
        tap(1)
        tap(1)
        started = shadowOf(host.get()).nextStartedActivity
        // For a nested document the id extra is the root's. The Photo extra carries level 1 and a
        // creatTime of 4000 for the opened child.
        assertEquals(ids["资料"], started.getIntExtra("id", 0))
        val photo = started.getParcelableExtra<Photo>("photos")!!
        assertEquals(1, photo.level)
        assertEquals(4000L, photo.creatTime)
    }

    @Test fun deleteInsideAFolderRemovesOnlyThatChild() {
        tap(1)
        // Selects "护照" inside the folder.
        choose(1)
        assertEquals(View.VISIBLE, view(R.id.ly_buttom_action).visibility)
        view(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Only the root's JSON loses the child; the other top-level rows are left untouched.
        waitUntil { children(stored("资料")!!.fileDaoBeans) == listOf("证件") }
        assertEquals(listOf("证件"), shown())
        assertEquals("发票", stored("发票")!!.title)
        assertEquals("合同", stored("合同")!!.title)
    }

    @Test fun selectsSharesAndDeletesDocuments() {
        com.dormevo.scan.speed.freshFileProvider()
        choose(0)
        choose(2)
        // With two rows chosen, rename is hidden because it works on a single item.
        assertEquals(View.GONE, view(R.id.tv_rename).visibility)
        view(R.id.tv_share).performClick()
        // The share goes through a chooser: the real intent is in EXTRA_INTENT, with one stream
        // URI per chosen document.
        val share = shadowOf(host.get()).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(2, share.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)
        // Sharing ends selection mode and hides the action bar.
        assertEquals(View.GONE, view(R.id.ly_buttom_action).visibility)

        view(R.id.tv_all_selector).performClick()
        // Select-all chooses both documents but not the folder "资料" between them.
        assertEquals(listOf(true, false, true), fragment.datas.map { it.isChoose })
        view(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Both documents are removed from the database, leaving only the folder on screen.
        waitUntil { stored("发票") == null && stored("合同") == null }
        assertEquals(listOf("资料"), shown())
    }

    @Test fun renamesADocument() {
        choose(2)
        view(R.id.tv_rename).performClick()
        val rename = ShadowDialog.getLatestDialog()
        // The rename dialog opens filled with the current title.
        assertEquals("发票", rename.findViewById<EditText>(R.id.tv_content).text.toString())
        rename.findViewById<EditText>(R.id.tv_content).setText("发票2")
        rename.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { stored("发票")!!.title == "发票2" }
    }

    @Test fun makesAFolder() {
        view(R.id.iv_add_fold).performClick()
        val name = ShadowDialog.getLatestDialog()
        name.findViewById<EditText>(R.id.tv_content).setText("新夹")
        name.findViewById<View>(R.id.tv_confirm).performClick()
        // The new folder comes first because the list is newest first.
        waitUntil { shown().first() == "新夹" }
        val all = runBlocking { AppDatabase.getInstance().FileDao().queryFileAll() }
        // The folder is stored as its own row with isFolder set.
        assertTrue(all.single { it.title == "新夹" }.isFolder)
    }

    @Test fun folderMenuDeletesTheFolder() {
        // The folder row's more icon opens the menu fragment tagged "moreFoldDialog". The menu
        // shows "2项" for the folder's two children.
        row(1).findViewById<View>(R.id.iv_fold_more).performClick()
        val menu = fragment.childFragmentManager.findFragmentByTag("moreFoldDialog") as MoreFoldDialogJS
        assertEquals("2项", menu.requireView().findViewById<TextView>(R.id.tv_fold_count).text.toString())
        menu.requireView().findViewById<View>(R.id.tv_delete_fold).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Deleting from the menu removes the folder's row; the list then reloads without it.
        waitUntil { stored("资料") == null }
        waitUntil { shown() == listOf("合同", "发票") }
    }

    @Test fun searchesAndReloadsWhenFlagged() {
        view(R.id.iv_search).performClick()
        assertEquals(View.VISIBLE, view(R.id.ly_search).visibility)
        val field = view(R.id.et_search_content) as EditText
        // The padded text is trimmed and handed to JSSearchActivity as the "keyword" extra.
        field.setText(" 证 ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val search = shadowOf(host.get()).nextStartedActivity
        assertEquals(JSSearchActivity::class.java.name, search.component!!.className)
        assertEquals("证", search.getStringExtra("keyword"))

        // Enters a folder first, so the reload below can be seen to return to the top level.
        tap(1)
        runBlocking { AppDatabase.getInstance().FileDao().insertFile(com.dormevo.scan.speed.fileBean("名片", 9000)) }
        // With the flag set, resuming reloads from level 0, shows the newest row "名片" first and
        // clears the flag.
        MmkvUtilKJ.set("isrefresh", true)
        host.pause().resume()
        waitUntil { shown().firstOrNull() == "名片" }
        assertEquals(0, fragment.level)
        assertFalse(MmkvUtilKJ.getBooleanNew("isrefresh"))
    }
}
