/*
 * Tests the app's content dialogs on a plain AppCompatActivity. In EditContentDialog, the title
 * decides the length limit and how blank input is handled. CommonTipDialogJS hides parts according
 * to its arguments. The bottom sheets survive activity recreation. Each dialog is shown before its
 * views are looked up, and results are read from lists that its callbacks fill.
 */
package com.dormevo.scan.speed.dialog

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dormevo.scan.speed.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import androidx.appcompat.app.AppCompatActivity

@RunWith(RobolectricTestRunner::class)
class ContentDialogsTest {
    @After fun tearDown() = stopKoin()

    /**
     * Lazy, so the activity is built only inside a test, after Robolectric has set up the
     * application.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * Returns the shown dialog together with the list that collects every confirmed text, in
     * order.
     */
    private fun editDialog(title: String, content: String? = null): Pair<EditContentDialog, MutableList<String>> {
        val got = mutableListOf<String>()
        val dialog = EditContentDialog(activity, title, content = content)
        dialog.setConfirmListen(object : EditContentDialog.OnClickListen {
            override fun onClickConfrim(content: String) { got.add(content) }
        })
        dialog.show()
        return dialog to got
    }

    @Test fun editContentLimitsTheLengthByTitle() {
        for ((title, max) in listOf("新建文件夹" to 8, "添加水印" to 30, "重命名" to 25)) {
            val (dialog, _) = editDialog(title)
            val field = dialog.findViewById<EditText>(R.id.tv_content)
            // 40 characters exceed every limit, so the field keeps exactly the title's maximum,
            // for example 8 for 新建文件夹.
            field.setText("x".repeat(40))
            assertEquals(title, max, field.text.length)
        }
    }

    @Test fun editContentPrefillsALongNameCutToTheLimit() {
        // 30 prefilled characters are cut to the rename limit of 25.
        val field = editDialog("重命名", content = "x".repeat(30)).first.findViewById<EditText>(R.id.tv_content)
        assertEquals(25, field.text.length)
        // The cursor is expected at the end of the cut text.
        assertEquals(25, field.selectionEnd)
    }

    @Test fun theSheetsAreMadeAgainWithTheScreenAndTheProgressCloses() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // Each sheet is shown through this fragment manager, which lets recreate restore it.
        val fm = controller.get().supportFragmentManager
        listOf(SortDialogJS(controller.get()), ShareDialogJS(controller.get(), "合同"), MoreFoldDialogJS(controller.get(), "资料", null),
            ProgressDialogJS(controller.get())).forEach { it.showDialog(fm) }
        // Destroys and rebuilds the activity. The fragment manager brings its fragments back.
        controller.recreate()
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        val shown = controller.get().supportFragmentManager.fragments.map { it.javaClass }
        // The three sheets come back in the order they were shown. The progress dialog is expected
        // not to come back.
        assertEquals(listOf(SortDialogJS::class.java, ShareDialogJS::class.java, MoreFoldDialogJS::class.java), shown)
    }

    @Test fun editContentHandlesBlankInputByTitle() {
        // Two spaces count as blank, so the rename dialog stays open, calls nothing and shows a
        // toast.
        val (rename, renamed) = editDialog("重命名", content = "  ")
        rename.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertTrue(rename.isShowing)
        assertTrue(renamed.isEmpty())
        assertEquals("文件名称不能为空", ShadowToast.getTextOfLatestToast())

        val (folder, _) = editDialog("新建文件夹")
        folder.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertTrue(folder.isShowing)
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast())

        // The watermark dialog accepts empty text: it closes and hands on "".
        val (mark, marked) = editDialog("添加水印")
        mark.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertFalse(mark.isShowing)
        assertEquals(listOf(""), marked)
    }

    @Test fun editContentHandsOnTrimmedTextAndCloses() {
        val (dialog, got) = editDialog("重命名", content = "旧名")
        val field = dialog.findViewById<EditText>(R.id.tv_content)
        assertEquals("旧名", field.text.toString())
        // Leading and trailing spaces are trimmed, so "  新名 " becomes "新名".
        field.setText("  新名 ")
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals(listOf("新名"), got)
        assertFalse(dialog.isShowing)
        // The field is expected to be empty after confirming.
        assertEquals("", field.text.toString())
    }

    @Test fun commonTipHidesEmptyTitleAndCancelAndCallsBack() {
        val calls = mutableListOf<String>()
        // An empty title and false hide the title and the cancel button.
        val dialog = CommonTipDialogJS(activity, "", "确定删除吗", false, "删除")
        dialog.setConfirmListen(object : CommonTipDialogJS.OnClickListen {
            override fun onClickConfrim() { calls.add("confirm") }
        })
        dialog.show()
        assertEquals(View.GONE, dialog.findViewById<TextView>(R.id.tv_title).visibility)
        assertEquals(View.GONE, dialog.findViewById<TextView>(R.id.tv_cancle).visibility)
        assertEquals("删除", dialog.findViewById<TextView>(R.id.tv_confirm).text.toString())
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        assertEquals(listOf("confirm"), calls)
        assertFalse(dialog.isShowing)

        // With the default arguments, the cancel button is shown.
        val titled = CommonTipDialogJS(activity, "提示", "内容")
        titled.setCancleListen(object : CommonTipDialogJS.OnCancleClickListen {
            override fun onClickCancle() { calls.add("cancel") }
        })
        titled.show()
        assertEquals("提示", titled.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.VISIBLE, titled.findViewById<TextView>(R.id.tv_cancle).visibility)
        titled.findViewById<TextView>(R.id.tv_cancle).performClick()
        // Both dialogs write to one list, so the order of the clicks is checked too.
        assertEquals(listOf("confirm", "cancel"), calls)
        assertFalse(titled.isShowing)
    }
}
