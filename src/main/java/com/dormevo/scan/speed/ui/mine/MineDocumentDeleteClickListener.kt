/*
 * Confirms and runs the deletion of chosen files in the document list. onClick shows a reused
 * CommonTipDialogJS. Its confirm action walks the current list backwards and, depending on
 * fragment.level, either deletes a top-level row through the view model or removes a nested entry
 * and rewrites the parent row's fileDaoBeans JSON. A status observer waits for the delete or
 * update tag, then refreshes the list, restores the normal top bar and hides the action bars.
 */
package com.dormevo.scan.speed.ui.mine

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dialog.CommonTipDialogJS
import com.google.gson.Gson

    /**
     * After confirmation, deletes every chosen item at the current level that is not a folder.
     */
    class MineDocumentDeleteClickListener(val fragment: MineDocumentFragment):View.OnClickListener {
        /**
         * The confirm dialog is built on the first click and kept on the fragment; each click sets
         * a fresh confirm listener on it.
         */
        override fun onClick(v: View?) {
            if (fragment.commonTipDialog == null) {
                fragment.commonTipDialog = CommonTipDialogJS(
                    fragment.requireActivity(), "温馨提示", "确定删除该文件吗？", true
                )
            }
            fragment.commonTipDialog!!.setConfirmListen(object :
                CommonTipDialogJS.OnClickListen {
                override fun onClickConfrim() {
                    // An empty list makes confirm do nothing. Example: four items with files
                    // chosen at indices 1 and 3. i = 3 is the last item, so the progress dialog
                    // appears and it is deleted; i = 2 and i = 0 stay; i = 1 is deleted.
                    if (fragment.getDatas().size > 0) {
                        // Walking from the end means removing an item never shifts indices still
                        // to be visited.
                        for (i in fragment.getDatas().size - 1 downTo 0) {
                            // Chosen folders are skipped; only files are deleted here.
                            if (fragment.getDatas().get(i).isChoose && !fragment.getDatas().get(i).isFolder) {
                                // The progress dialog appears only when the last item in the list
                                // is one of those deleted.
                                if (i == fragment.getDatas().size - 1) {
                                    // Shown before the first request, so it is already up when a
                                    // status arrives.
                                    fragment.showProgressDialog()
                                }
                                // Level 0 deletes the stored row. Deeper levels drop the child
                                // from its list and rewrite the JSON of each ancestor.
                                if (fragment.level == 0) {
                                    // Top-level entries are rows of their own and are deleted
                                    // through the view model with the tag the observer waits for.
                                    fragment.mViewModel.deleteFile(
                                        fragment.datas.get(i),
                                        "complate_deleta_fifle"
                                    )
                                    // The entry leaves the in-memory list at once, without waiting
                                    // for the delete; remove(element) drops the first equal item.
                                    fragment.datas.remove(fragment.datas.get(i))
                                } else if (fragment.level == 1) {
                                    // positon is the index in datas of the opened folder, whose
                                    // fileDaoBeans holds its children as JSON; the remaining
                                    // children are written back there.
                                    val gson = Gson()
                                    fragment.childDatas.remove(fragment.childDatas.get(i))
                                    fragment.datas.get(fragment.positon).fileDaoBeans =
                                        gson.toJson(fragment.childDatas)
                                    // The whole parent row is saved with the new JSON.
                                    fragment.mViewModel.updateFile(
                                        fragment.datas.get(fragment.positon),
                                        "complate_udapte_fifle"
                                    )
                                } else if (fragment.level == 2) {
                                    val gson = Gson()
                                    // Level 2 serializes twice: grandchildren into the child at
                                    // childPositon, then children into the top-level parent. Only
                                    // that parent row is persisted.
                                    fragment.childTwoDatas.remove(fragment.childTwoDatas.get(i))

                                    // childPositon is the index in childDatas of the opened
                                    // subfolder.
                                    fragment.childDatas.get(fragment.childPositon).fileDaoBeans =
                                        gson.toJson(fragment.childTwoDatas)

                                    fragment.datas.get(fragment.positon).fileDaoBeans =
                                        gson.toJson(fragment.childDatas)

                                    // Same tag as level 1, so one observer case covers both nested
                                    // levels.
                                    fragment.mViewModel.updateFile(
                                        fragment.datas.get(fragment.positon),
                                        "complate_udapte_fifle"
                                    )

                                }
                                // Either status tag ends the flow. The list refreshes, the normal
                                // top bar returns, the search and selection bars hide, and any
                                // progress dialog closes.
                                fragment.mViewModel.status.observe(fragment,
                                    Observer<String?> { status ->
                                        if (status != null && (status.equals("complate_deleta_fifle") || status.equals(
                                                "complate_udapte_fifle"
                                            ))
                                        ) {
                                            // Redraws the whole list, since several rows may be
                                            // gone.
                                            fragment.mAdapter.notifyDataSetChanged()
                                            // view!! and the !! on each lookup require the
                                            // fragment to still hold its view, with all four bars
                                            // in it, when the status arrives.
                                            fragment.view!!
                                                .findViewById<LinearLayout?>(R.id.ly_top)!!.visibility =
                                                View.VISIBLE
                                            fragment.view!!
                                                .findViewById<LinearLayout?>(R.id.ly_top_file)!!.visibility =
                                                View.GONE
                                            fragment.view!!
                                                .findViewById<LinearLayout?>(R.id.ly_search)!!.visibility =
                                                View.GONE
                                            fragment.view!!
                                                .findViewById<LinearLayout?>(R.id.ly_buttom_action)!!.visibility =
                                                View.GONE
                                            // The progress dialog may never have been created,
                                            // because it is shown only in the last-item case.
                                            if (fragment.progressDialog != null) {
                                                fragment.progressDialog!!.dismiss()
                                            }
                                        }
                                    })
                            }
                        }
                    }

                }


            })
            fragment.commonTipDialog!!.show()
            // Type and title are set after show() on every open because the dialog instance is
            // reused.
            fragment.commonTipDialog!!.setType("确定删除该文件吗？")
            fragment.commonTipDialog!!.setTitle("温馨提示")
        }
    }
