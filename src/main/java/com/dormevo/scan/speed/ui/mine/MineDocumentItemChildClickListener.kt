/*
 * Handles taps on child views of the document list rows in MineDocumentFragment, working directly
 * on the fragment's shared fields: its data lists, lazily created dialogs, view model and nesting
 * level. A tap on the folder "more" icon opens a menu dialog; its rename choice calls back into
 * the fragment, and its delete choice opens a confirmation dialog. Confirming deletes the folder
 * record at the top level, or rewrites the parent folder's JSON child list one level down. The
 * list is then refreshed once the view model's status LiveData reports completion. A tap on a
 * row's selection icon toggles that item and switches the fragment's top and bottom bars to match
 * how many files are now selected.
 */
package com.dormevo.scan.speed.ui.mine

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dialog.CommonTipDialogJS
import com.dormevo.scan.speed.dialog.MoreFoldDialogJS
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.google.gson.Gson

class MineDocumentItemChildClickListener(private val fragment: MineDocumentFragment) :
    OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.iv_fold_more) {//处理文件夹更多按钮的操作
            // The dialog is built once and reused on later taps, so its content has to be
            // refreshed each time it is shown.
            if (fragment.moreFoldDialog == null) {
                fragment.moreFoldDialog = MoreFoldDialogJS(
                    fragment.requireActivity(),
                    fragment.getDatas()[position].title,
                    fragment.getDatas()[position].fileDaoBeans
                )
            }
            // The listener is attached again on every tap so that its closure captures the current
            // row's position rather than the one from the first tap.
            fragment.moreFoldDialog!!.setOnSelectSaveListener(object : MoreFoldDialogJS.OnSelectSaveListener {
                override fun save(integer: Int) {
                    // Only choices 0 and 2 are handled; any other value the dialog reports does
                    // nothing here.
                    when (integer) {
                        0 -> fragment.reName(position, "renmae_fold")//重命名文件夹
                        2 -> {
                            if (fragment.commonTipDialog == null) {
                                fragment.commonTipDialog = CommonTipDialogJS(
                                    fragment.requireActivity(),
                                    "温馨提示", "确定删除该文件夹吗？", true
                                )
                            }
                            //删除文件夹
                            fragment.commonTipDialog!!.setConfirmListen(object : CommonTipDialogJS.OnClickListen {
                                // Runs only after the user confirms; the menu is closed and a
                                // progress dialog shown before the asynchronous view model call.
                                override fun onClickConfrim() {
                                    fragment.moreFoldDialog?.dismiss()
                                    fragment.showProgressDialog()
                                    // Level 0 is the root list, where each row is a folder record.
                                    // Level 1 is inside a folder, whose children are stored as
                                    // JSON on the parent entry datas[positon].
                                    if (fragment.level == 0) {
                                        fragment.mViewModel.deleteFile(
                                            fragment.datas[position],
                                            "complate_delete_fold"
                                        )
                                    } else if (fragment.level == 1) {
                                        val gson = Gson()
                                        // The child is removed before serializing, so the JSON
                                        // saved to the parent no longer contains it. For example,
                                        // with three children, deleting position 1 stores a
                                        // two-element array.
                                        fragment.childDatas.removeAt(position)
                                        fragment.datas[fragment.positon].fileDaoBeans =
                                            gson.toJson(fragment.childDatas)
                                        fragment.mViewModel.updateFile(
                                            fragment.datas[fragment.positon],
                                            "complate_udapte_fold"
                                        )
                                    }
                                    // Registered with the fragment as lifecycle owner, so
                                    // callbacks stop when the fragment's lifecycle is destroyed.
                                    // The callback filters for the two completion tags passed
                                    // above.
                                    fragment.mViewModel.status.observe(fragment, object : Observer<String?> {
                                        override fun onChanged(s: String?) {
                                            if (s != null) {
                                                if (s == "complate_delete_fold" || s == "complate_udapte_fold") {
                                                    if (fragment.progressDialog != null) {
                                                        fragment.progressDialog?.dismiss()
                                                    }
                                                    // At level 0 the row is removed from the local list
                                                    // only after the deletion completes. At level 1
                                                    // childDatas was already trimmed before the update.
                                                    if (fragment.level == 0) {
                                                        fragment.datas.removeAt(position)
                                                    }
                                                    adapter.notifyDataSetChanged()
                                                }
                                            }
                                        }
                                    })
                                }
                            })
                            fragment.commonTipDialog!!.show()
                            // Title and message are set again after show because the reused dialog
                            // may hold text from an earlier use.
                            fragment.commonTipDialog!!.setType("确定删除该文件夹吗？")
                            fragment.commonTipDialog!!.setTitle("温馨提示")
                        }
                    }
                }
            })
            // The dialog is shown before setContent is called, so its view exists when the new
            // title and children are applied.
            fragment.moreFoldDialog!!.showNow(fragment.childFragmentManager, "moreFoldDialog")
            fragment.moreFoldDialog!!.setContent(
                fragment.getDatas()[position].title,
                fragment.getDatas()[position].fileDaoBeans
            )
        }
        if (view.id == R.id.iv_choose_state) {//选项-文件
            // Toggles the row's chosen state first, so the count below includes this tap.
            fragment.mAdapter.updateItems(position)
            var count=0
            // Counts chosen rows that are files, ignoring chosen folders. For example, two chosen
            // files plus one chosen folder give count 2.
            for (i in fragment.getDatas().indices) {
                if (fragment.getDatas()[i].isChoose&&!fragment.getDatas()[i].isFolder) {
                    count++
                }
            }
            // Rename is hidden once two or more files are selected and shown again for zero or
            // one.
            if (count>=2) {
                fragment.view!!.findViewById<TextView>(R.id.tv_rename).visibility=View.GONE
            }else{
                fragment.view!!.findViewById<TextView>(R.id.tv_rename).visibility=View.VISIBLE
            }
            // With nothing selected, the normal top bar returns and the action bar hides. Any
            // selection swaps in the file top bar and bottom actions. The search bar is hidden in
            // both cases.
            if (count==0) {
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_buttom_action).visibility=View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_top).visibility=View.VISIBLE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_search).visibility=View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_top_file).visibility=View.GONE
            }else{
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_buttom_action).visibility=View.VISIBLE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_top).visibility=View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_search).visibility=View.GONE
                fragment.view!!.findViewById<LinearLayout>(R.id.ly_top_file).visibility=View.VISIBLE
            }
        }
    }
}
