/*
 * Offers four actions on a document; each one is reported to the listener with its index and the
 * trimmed text of the name field, after the dialog has closed.
 */
package com.dormevo.scan.speed.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.dormevo.scan.speed.R

/**
 * 分享: export as PDF (0), save to the gallery (1), share the pages (2) or rename (3, with the
 * name typed in the field, which starts with the title).
 */
class ShareDialogJS(activity: FragmentActivity? = null, private val title: String? = null) : JSCommonDialog() {
    private var listener: OnSelectSaveListener? = null

    override fun getLayoutId(): Int = R.layout.ps_dialog_share_sup

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun isCancelable(): Boolean = true

    override fun viewCreated(view: View, bundle: Bundle?) {
        val name = view.findViewById<EditText>(R.id.et_name)
        name.setText(title)
        // The order of this list gives each action its index, so reordering it changes what the
        // listener receives.
        val actions = listOf(R.id.tv_export_pdf, R.id.tv_save_album, R.id.tv_share_file, R.id.tv_rename)
        actions.forEachIndexed { i, id ->
            view.findViewById<View>(id).setOnClickListener {
                val content = name.text.toString().trim()
                // Rename with a blank name does nothing and leaves the dialog open, while the
                // other actions pass on whatever text is there, even when it is empty.
                if (i == 3 && content.isEmpty()) return@setOnClickListener
                // The dialog closes before the callback runs, so the listener acts with the dialog
                // already gone.
                dismiss()
                listener?.save(i, content)
            }
        }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener) {
        this.listener = listener
    }

    interface OnSelectSaveListener {
        fun save(i: Int, content: String)
    }
}
