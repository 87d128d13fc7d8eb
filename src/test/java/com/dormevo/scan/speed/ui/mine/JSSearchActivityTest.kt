/*
 * Exercises the search screen against a database seeded by saveDocuments, which returns each
 * stored title mapped to its row id. open() starts the screen with the keyword "证" in the intent
 * and waits until results fill datas. Every test therefore begins with the single hit "身份证", which
 * sits inside the folder "证件" under the root folder "资料". The tests search again, come back,
 * refresh, open, rename and delete hits. They check the titles in datas, the nested JSON stored in
 * the root row, and that the MMKV flag "isrefresh" ends up set after an edit.
 */
package com.dormevo.scan.speed.ui.mine

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.AppDatabase
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.fileBean
import com.dormevo.scan.speed.saveDocuments
import com.dormevo.scan.speed.util.MmkvUtilKJ
import com.dormevo.scan.speed.waitUntil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JSSearchActivityTest {
    /**
     * Stopping Koin after each test keeps one test's Koin context from carrying over into the
     * next.
     */
    @After fun tearDown() = stopKoin()

    /**
     * Row ids by title. Lookups use getValue, so a title missing from the seed fails at once
     * instead of yielding null.
     */
    private lateinit var ids: Map<String, Int>
    private lateinit var activity: JSSearchActivity
    private lateinit var controller: ActivityController<JSSearchActivity>

    @Before fun open() {
        ids = saveDocuments()
        val intent = Intent(RuntimeEnvironment.getApplication(), JSSearchActivity::class.java).putExtra("keyword", "证")
        controller = Robolectric.buildActivity(JSSearchActivity::class.java, intent).setup()
        activity = controller.get()
        // Results arrive asynchronously, so no test starts before the first result set is in.
        waitUntil { activity.datas.isNotEmpty() }
    }

    private fun hits() = activity.datas.map { it.title }

    /**
     * RecyclerView only creates view holders after measure and layout. Laying it out at 1080×1920
     * makes the leading rows exist, so findViewHolderForAdapterPosition is non-null.
     */
    private fun row(position: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.rv_document)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Children of a folder are stored as a JSON list of FileDaoBean in the parent's fileDaoBeans
     * column. This helper decodes that list for the root "资料".
     */
    private fun folder(): List<FileDaoBean> {
        val root = runBlocking { AppDatabase.getInstance().FileDao().queryFile(ids.getValue("资料")) }!!
        return Gson().fromJson(root.fileDaoBeans, object : TypeToken<List<FileDaoBean>>() {}.type)
    }

    @Test fun findsHitsInsideFoldersAndSearchesAgain() {
        // The folder "证件" also contains "证" but is not listed, so only documents count as hits,
        // including ones nested in folders.
        assertEquals(listOf("身份证"), hits())
        val field = activity.findViewById<EditText>(R.id.et_search_content)
        field.setText("合")
        // The keyboard's search action reruns the search with the field's new text.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { hits() == listOf("合同") }
    }

    @Test fun comingBackAndRefreshingRepeatTheSearchShown() {
        val field = activity.findViewById<EditText>(R.id.et_search_content)
        // The padded " 合 " still finds "合同", so the keyword is trimmed before searching.
        field.setText(" 合 ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { hits() == listOf("合同") }
        field.setText("  ")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A blank query is refused with a toast and leaves "合" as the search in force, which the
        // repeats below rely on.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast())
        val dao = AppDatabase.getInstance().FileDao()
        // Inserted after the search ran, so it only shows up if the screen searches again.
        runBlocking { dao.insertFile(fileBean("合约", 7000)) }
        // Opening a hit and then pausing and resuming stands for coming back from the opened
        // document. The resume repeats the "合" search and picks up the new row.
        row(0).performClick()
        controller.pause().resume()
        waitUntil { hits().sorted() == listOf("合同", "合约").sorted() }
        runBlocking { dao.insertFile(fileBean("合影", 8000)) }
        // Pull-to-refresh repeats the current search in the same way.
        activity.onRefresh(activity.findViewById(R.id.sry_content))
        waitUntil { hits().sorted() == listOf("合同", "合约", "合影").sorted() }
        // Counts full-list change notifications from the adapter to check how often the list is
        // redrawn.
        var redraws = 0
        activity.findViewById<RecyclerView>(R.id.rv_document).adapter!!.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() { override fun onChanged() { redraws++ } })
        activity.mViewModel.queryFileList()
        waitUntil { redraws > 0 }
        assertEquals(1, redraws) // one list redrawn per answer, by the current search alone
    }

    @Test fun opensAHitUnderItsRootFolder() {
        row(0).performClick()
        // nextStartedActivity removes and returns the intent started by the row click.
        val started = shadowOf(activity).nextStartedActivity
        // The id extra is that of the root "资料", not of the nested hit; the photos extra's level
        // of 2 records how deep the hit sits.
        assertEquals(ids["资料"], started.getIntExtra("id", 0))
        assertEquals(2, started.getParcelableExtra<Photo>("photos")!!.level)
    }

    @Test fun renamesANestedHit() {
        // Tapping the choose icon selects the row instead of opening it and brings up the bottom
        // action bar.
        row(0).findViewById<View>(R.id.iv_choose_state).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ly_buttom_action).visibility)
        activity.findViewById<View>(R.id.tv_rename).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.tv_content).setText("身份证正反面")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        // The new title is written into the nested JSON: root "资料", then its only folder child,
        // then that folder's only child.
        waitUntil {
            val inner = folder().single { it.isFolder }
            Gson().fromJson<List<FileDaoBean>>(inner.fileDaoBeans, object : TypeToken<List<FileDaoBean>>() {}.type)
                .single().title == "身份证正反面"
        }
        waitUntil { MmkvUtilKJ.getBooleanNew("isrefresh") }
    }

    @Test fun deletesANestedHitFromItsParent() {
        row(0).findViewById<View>(R.id.iv_choose_state).performClick()
        activity.findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // The inner folder stays but its JSON list becomes "[]". Its sibling "护照" and the folder
        // "证件" remain under the root.
        waitUntil { folder().single { it.isFolder }.fileDaoBeans == "[]" }
        assertEquals(listOf("护照", "证件"), folder().map { it.title })
        // With its only match deleted, the screen's results are empty.
        assertTrue(hits().isEmpty())
        waitUntil { MmkvUtilKJ.getBooleanNew("isrefresh") }
    }
}
