/*
 * Keeps the title and the JSON text it is given and draws them once the view exists; setContent
 * may be called before or after that point, and each later call redraws in place.
 */
package com.dormevo.scan.speed.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.FileDaoBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * A folder's menu: its name and item count, then rename (0) and delete (2); the listener decides
 * when the menu closes.
 */
class MoreFoldDialogJS(activity: FragmentActivity? = null, private var title: String? = null, private var fileDaoBeans: String? = null) : JSCommonDialog() {
    private var listener: OnSelectSaveListener? = null

    override fun getLayoutId(): Int = R.layout.ps_dialog_more_fold_sup

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun isCancelable(): Boolean = true

    override fun viewCreated(view: View, bundle: Bundle?) {
        view.findViewById<View>(R.id.tv_rename_fold).setOnClickListener { listener?.save(0) }
        view.findViewById<View>(R.id.tv_delete_fold).setOnClickListener { listener?.save(2) }
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { dismiss() }
        setContent(title, fileDaoBeans)
    }

    fun setContent(title: String?, fileDaoBeans: String?) {
        this.title = title
        this.fileDaoBeans = fileDaoBeans
        // Before the view is created, the values are only stored, and viewCreated calls this again
        // to show them.
        val view = view ?: return
        // Parses the whole JSON list only to count it: null or empty text gives 0, and a list of
        // three entries gives 3; text that is not a JSON array makes Gson throw.
        val count = if (fileDaoBeans.isNullOrEmpty()) 0
        else Gson().fromJson<List<FileDaoBean>>(fileDaoBeans, object : TypeToken<List<FileDaoBean>>() {}.type).size
        view.findViewById<TextView>(R.id.tv_fold_title).text = title
        // 项 follows the number, so three items read 3项.
        view.findViewById<TextView>(R.id.tv_fold_count).text = "${count}项"
    }

    fun setOnSelectSaveListener(listener: OnSelectSaveListener) {
        this.listener = listener
    }

    interface OnSelectSaveListener {
        fun save(integer: Int)
    }
}
