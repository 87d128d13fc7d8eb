/*
 * Tests smaller dialogs by showing each one on a plain AppCompatActivity and clicking its buttons.
 * Callbacks are recorded in the calls list, whose contents and order are then checked. JUnit makes
 * a new instance for each test, so calls starts empty every time.
 */
package com.dormevo.scan.speed.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dormevo.scan.speed.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnusedDialogsTest {
    @After fun tearDown() = stopKoin()

    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val calls = mutableListOf<String>()

    @Test fun deleteAccountDialogsConfirmAndCancel() {
        // The second argument picks the wording. With 1 the title is expected to read 确认注销, and
        // with 2 the confirm button is expected to read 注销.
        val first = DeleteDialogJS(activity, 1)
        first.setSurekListen(object : DeleteDialogJS.OnClickListen { override fun onClickAgree() { calls.add("agree") } })
        first.show()
        assertEquals("确认注销", first.findViewById<TextView>(R.id.tv_title).text.toString())
        first.findViewById<View>(R.id.tv_sure).performClick()
        // Confirming closes the dialog.
        assertFalse(first.isShowing)

        val second = DeleteDialogJS(activity, 2)
        second.show()
        assertEquals("注销", second.findViewById<TextView>(R.id.tv_sure).text.toString())
        // Cancel records nothing, which is why only agree and revoke appear in the list below.
        second.findViewById<View>(R.id.tv_cancel).performClick()
        assertFalse(second.isShowing)

        val user = DeleteUserDialogJS(activity)
        // This dialog takes its listener as a property instead of through a setter.
        user.onClickListen = object : DeleteUserDialogJS.OnClickListen { override fun onClickSure() { calls.add("revoke") } }
        user.show()
        user.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(listOf("agree", "revoke"), calls)
    }

    @Test fun historyAndVideoTipDialogsCallBack() {
        val history = DeleteHistoryDialogJS(activity)
        history.setOnSelectButtonListener(object : DeleteHistoryDialogJS.OnSelectButtonListener { override fun sure() { calls.add("clear") } })
        history.show()
        // Cancel records nothing. The dialog is shown again so that its confirm button can be
        // clicked.
        history.findViewById<View>(R.id.tv_cancel).performClick()
        history.show()
        history.findViewById<View>(R.id.tv_sure).performClick()

        val tip = VideoTipDialog(activity)
        tip.setCancleListen(object : VideoTipDialog.OnCancleClickListen {
            override fun onClickCancle() { calls.add("cancel") }
            override fun onClickClose() { calls.add("close") }
        })
        tip.show()
        tip.findViewById<View>(R.id.tv_cancel).performClick()
        tip.show()
        // The close icon goes to onClickClose, which is separate from cancel.
        tip.findViewById<View>(R.id.iv_close).performClick()
        assertEquals(listOf("clear", "cancel", "close"), calls)
        // Closing leaves the dialog hidden.
        assertFalse(tip.isShowing)
    }
}
