/*
 * Renames an item at the fragment's current depth and saves it by rewriting one top-level row. The
 * new title and updateTime go onto the bean at mpositon, taken from datas at level 0 or from
 * getDatas() deeper. At levels 1 and 2 the nested lists are serialized back into their parents'
 * fileDaoBeans JSON. updateFile then runs with keyEvent as its tag, and when a rename status
 * arrives the observer closes the progress dialog and redraws row mpositon. positon and
 * childPositon must point at the open parent and child folders, or the JSON lands in the wrong
 * rows.
 */
package com.dormevo.scan.speed.ui.mine

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dialog.EditContentDialog
import com.google.gson.Gson

/**
 * Rename confirmation. keyEvent is both the status tag sent with the update and the switch
 * between the folder and file flows; mpositon is the renamed item's index.
 */
class MineDocumentRenameListener(val fragment: MineDocumentFragment,  val keyEvent:String,  val mpositon:Int):EditContentDialog.OnClickListen {
    /**
     * keyEvent is expected to be "renmae_fold" or "renmae_fifle". Any other value skips these UI
     * steps but still renames and saves.
     */
    override fun onClickConfrim(content: String) {
        // topLevelIndex picks the top-level row to persist: the selected parent positon by
        // default, or mpositon at level 0.
        var topLevelIndex = fragment.positon
        // A folder rename closes the folder menu before the progress dialog shows.
        if (keyEvent.equals("renmae_fold")) {
            if (fragment.moreFoldDialog != null) {
                fragment.moreFoldDialog!!.dismiss()
            }
            fragment.showProgressDialog()
        } else if (keyEvent.equals("renmae_fifle")) {
            // For a file rename, progress shows only when positon is 0.
            if (topLevelIndex == 0) {
                fragment.showProgressDialog()
            }
            // A file rename leaves selection mode: the normal top bar returns, the search and
            // action bars hide, and updateAllItems(false) runs.
            fragment.view!!.findViewById<LinearLayout>(R.id.ly_top)!!.visibility =
                View.VISIBLE
            fragment.view!!.findViewById<LinearLayout>(R.id.ly_top_file)!!.visibility =
                View.GONE
            fragment.view!!.findViewById<LinearLayout>(R.id.ly_search)!!.visibility =
                View.GONE
            fragment.view!!.findViewById<LinearLayout>(R.id.ly_buttom_action)!!.visibility =
                View.GONE
            fragment.mAdapter.updateAllItems(false)
        }
        // Example: at level 0 with mpositon 3, datas[3] is renamed and saved. At level 1 with
        // positon 2 and mpositon 3, getDatas()[3] is renamed and datas[2] is saved. At any other
        // level nothing is renamed, but datas[positon] is still written.
        if (fragment.level == 0) {
                topLevelIndex = mpositon
                fragment.datas[mpositon].title = content
                fragment.datas[mpositon].updateTime = System.currentTimeMillis()

        } else if (fragment.level == 1) {

                // The rename reaches storage only if getDatas() holds the same bean objects as
                // childDatas, which is what gets serialized next.
                fragment.getDatas()[mpositon].title = content
                fragment.getDatas()[mpositon].updateTime = System.currentTimeMillis()
                // The parent's child JSON is serialized again so the change is saved with the
                // parent row.
                val gson = Gson()
                fragment.datas[fragment.positon].fileDaoBeans =
                    gson.toJson(fragment.childDatas)

        } else if (fragment.level == 2) {

                // Likewise, getDatas() must share its beans with childTwoDatas for the new title
                // to reach the inner JSON.
                fragment.getDatas()[mpositon].title = content
                fragment.getDatas()[mpositon].updateTime = System.currentTimeMillis()

                // Inner list first, then outer, so the top-level JSON carries the updated
                // grandchildren.
                val gson = Gson()
                // childPositon picks the child folder whose own fileDaoBeans holds the
                // grandchildren.
                fragment.childDatas[fragment.childPositon].fileDaoBeans =
                    gson.toJson(fragment.childTwoDatas)

                fragment.datas[fragment.positon].fileDaoBeans =
                    gson.toJson(fragment.childDatas)

        }
        // Only one top-level row is written; nested changes travel inside its JSON.
        fragment.mViewModel.updateFile(fragment.datas.get(topLevelIndex), keyEvent)
        // The observer reacts to either rename status, whichever keyEvent started this rename;
        // other statuses are ignored.
        fragment.mViewModel.status.observe(fragment,
            Observer<String?> { status ->
                if (status != null && (status!!.equals("renmae_fifle") || status.equals(
                        "renmae_fold"
                    ))
                ) {
                    // progressDialog is checked because a file rename does not always show it.
                    if (fragment.progressDialog != null) {
                        fragment.progressDialog!!.dismiss()
                    }
                    fragment.datas
                    // Only the renamed row is redrawn.
                    fragment.mAdapter.notifyItemChanged(mpositon)

                }
            })

    }


}
