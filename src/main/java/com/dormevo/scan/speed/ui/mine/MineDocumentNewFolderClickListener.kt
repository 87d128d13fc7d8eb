/*
 * Handles the new-folder button by reading and changing the state of MineDocumentFragment
 * directly. Each click reuses or builds the name dialog, passes it a confirm listener, shows it
 * and resets its text. The typed name becomes a folder FileDaoBean. At level 0 it is inserted
 * through the view model, and the id LiveData completes the bean and redraws the list. At level 1
 * it joins childDatas, the parent row at positon is updated, and the status LiveData triggers the
 * redraw.
 */
package com.dormevo.scan.speed.ui.mine

import android.view.View
import androidx.lifecycle.Observer
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.dialog.EditContentDialog
import com.google.gson.Gson

/**
 * Asks for a name and creates a folder at the fragment's current level. The dialog is built once
 * and reused across clicks.
 */
class MineDocumentNewFolderClickListener(val fragment: MineDocumentFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The null check keeps a single dialog per fragment, but the confirm listener is passed
        // again on every click.
        if (fragment.editContentDialog == null) {
            fragment.editContentDialog =
                EditContentDialog(fragment.requireActivity(), "新建文件夹", "新建文件夹")
        }
        fragment.editContentDialog!!.setConfirmListen(object : EditContentDialog.OnClickListen {
            // Runs with the typed name as given. The name is not checked for being empty or a
            // duplicate, and at any level other than 0 or 1 nothing is created.
            override fun onClickConfrim(content: String) {

                // Level 0 folders get their own stored row. Level 1 folders are stored only inside
                // the selected parent's JSON.
                if (fragment.level == 0) {

                    // Only isFolder, title, creatTime and level are set here; the id stays unset
                    // until the id LiveData reports it.
                    val photoDaoBean = FileDaoBean().apply {
                        isFolder = true
                        this.title = content
                        creatTime = System.currentTimeMillis()
                        level = 0
                    }
                    fragment.mViewModel.insertFile(photoDaoBean, "complate_insert_flod")
                    // The stored id is written back before the item joins the list, so later
                    // updates point at the inserted row.
                    fragment.mViewModel!!.id.observe(fragment, Observer { ids ->
                        photoDaoBean.id = ids.toInt()
                        // Inverted sort shows newest first, so a new folder goes to index 0.
                        if (!fragment.isInvertSord) {
                            fragment.datas.add(photoDaoBean)
                        } else {
                            fragment.datas.add(0, photoDaoBean)
                        }
                        fragment.datas
                        fragment.mAdapter.notifyDataSetChanged()
                    })
                } else if (fragment.level == 1) {
                    val fileDaoBean = FileDaoBean().apply {
                        isFolder = true
                        title = content
                        creatTime = System.currentTimeMillis()
                        level = 1
                    }
                    if (!fragment.isInvertSord) {
                        fragment.childDatas.add(fileDaoBean)
                    } else {
                        fragment.childDatas.add(0, fileDaoBean)
                    }
                    // Children live as a JSON string on the parent at positon, so the whole child
                    // list is serialized again and the parent row updated.
                    val gson = Gson()
                    // positon must index the open parent folder in datas, because that bean's
                    // fileDaoBeans gets the new JSON.
                    fragment.datas[fragment.positon].fileDaoBeans =
                        gson.toJson(fragment.childDatas)
                    // The parent bean, carrying the grown JSON, is what gets written; the new
                    // child has no row of its own.
                    fragment.mViewModel.updateFile(
                        fragment.datas[fragment.positon],
                        "complate_update_fold"
                    )
                    // Only the "complate_update_fold" status redraws, so statuses from other
                    // updates pass without effect here.
                    fragment.mViewModel.status.observe(fragment, Observer { status ->
                        if (status.equals("complate_update_fold")) {
                            fragment.datas
                            fragment.mAdapter.notifyDataSetChanged()
                        }
                    })
                }
            }
        })
        fragment.editContentDialog!!.show()
        // The text is reset on every open because the same dialog instance is shared.
        fragment.editContentDialog!!.setContent("新建文件夹", "新建文件夹", "")
    }
}
