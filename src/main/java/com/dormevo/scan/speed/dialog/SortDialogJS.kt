/*
 * Lets the user pick one of six list orders; the chosen id is kept, marked as selected in the
 * view, and passed on after the dialog closes.
 */
package com.dormevo.scan.speed.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dormevo.scan.speed.R

/**
 * 排序: the listener gets the view id of the order tapped; the order in use stays marked.
 */
class SortDialogJS(activity: FragmentActivity? = null) : JSCommonDialog() {
    private var listener: OnSelectSaveListener? = null
    /**
     * Starts at tv_sort_by_time_desc, the order that is marked before any choice is made.
     */
    private var checked = R.id.tv_sort_by_time_desc
    private val options = listOf(
        R.id.tv_sort_by_time_desc, R.id.tv_sort_by_time_aes, R.id.tv_sort_by_name_desc,
        R.id.tv_sort_by_name_aes, R.id.tv_sort_by_update_time_aes, R.id.tv_sort_by_update_time_desc
    )

    override fun getLayoutId(): Int = R.layout.ps_dialog_sort_sup

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun isCancelable(): Boolean = true

    override fun viewCreated(view: View, bundle: Bundle?) {
        for (id in options) {
            view.findViewById<View>(id).setOnClickListener {
                // Remembered before the dialog is dismissed, so reopening the same instance marks
                // the last choice.
                checked = id
                mark()
                dismiss()
                listener?.save(id)
            }
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // Marks the current choice as soon as the views exist, since mark() does nothing before
        // then.
        mark()
    }

    /** After a refresh the list is newest first again, and so is the mark. */
    fun setDefalut(isRefresh: Boolean) {
        if (isRefresh) checked = R.id.tv_sort_by_time_desc
        mark()
    }

    private fun mark() {
        val view = view ?: return
        // Exactly one option is marked as selected: the one equal to checked.
        for (id in options) view.findViewById<View>(id).isSelected = id == checked
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener) {
        this.listener = listener
    }

    interface OnSelectSaveListener {
        fun save(integer: Int)
    }
}
