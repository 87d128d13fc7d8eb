/*
 * Opens the sort dialog when the sort control fires. The user's choice is turned into the
 * fragment's shared sortType code and isInvertSord flag, and fragment.sortData() is then called to
 * reorder the list. Codes 0 and 1 sort by time newest or oldest first, 2 and 3 by name descending
 * or ascending, and 4 and 5 by update time ascending or descending. isInvertSord is true exactly
 * for the descending or newest-first options. The dialog is created lazily and kept on the
 * fragment, and its listener is replaced on each open.
 */
package com.dormevo.scan.speed.ui.mine

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dialog.SortDialogJS
import com.dormevo.scan.speed.util.RxUtilsKJ

class SortEventClickListener(private val fragment: MineDocumentFragment) :
    RxUtilsKJ.OnEvent {
    override fun onEventClick() {
        if (fragment.sortDialog == null) {
            fragment.sortDialog = SortDialogJS(fragment.requireActivity())
        }
        fragment.sortDialog!!.setOnSelectSaveListener(object : SortDialogJS.OnSelectSaveListener {
            override fun save(integer: Int) {
                // The dialog reports the view id of the tapped option; any other id leaves the
                // current sort unchanged.
                when (integer) {
                    R.id.tv_sort_by_time_desc -> {
                        //最新
                        fragment.sortType = 0
                        fragment.isInvertSord=true
                        fragment.sortData()
                    }
                    R.id.tv_sort_by_time_aes -> {
                        //最早
                        fragment.sortType = 1
                        fragment.isInvertSord=false
                        fragment.sortData()
                    }
                    R.id.tv_sort_by_name_desc -> {
                        //按名称降序
                        fragment.sortType = 2
                        fragment.isInvertSord=true
                        fragment.sortData()
                    }
                    R.id.tv_sort_by_name_aes -> {
                        //按名称升序
                        fragment.sortType = 3
                        fragment.isInvertSord=false
                        fragment.sortData()
                    }
                    R.id.tv_sort_by_update_time_aes -> {
                        //修改时间升序
                        fragment.sortType = 4
                        fragment.isInvertSord=false
                        fragment.sortData()
                    }
                    R.id.tv_sort_by_update_time_desc -> {
                        //修改时间降序
                        fragment.sortType = 5
                        fragment.isInvertSord=true
                        fragment.sortData()
                    }
                }
            }
        })
        // Shown before setDefalut, so the dialog's views exist when the default state is applied.
        fragment.sortDialog!!.showNow(fragment.childFragmentManager, "sortDialog")
        fragment.sortDialog!!.setDefalut(fragment.isRefresh)
        // isRefresh is passed through only once. Later opens pass false until the fragment sets
        // the flag again.
        fragment.isRefresh=false
    }
}
