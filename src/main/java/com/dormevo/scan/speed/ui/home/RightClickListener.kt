/*
 * Drives the batch-selection button on the scan-complete screen. Entering batch mode swaps the
 * photo list for a three-column choice grid, hides the bottom bar, shows delete and rebuilds
 * activity.paths from the photo set. Inside batch mode the same button toggles select-all, keeping
 * activity.isSelectorNumber equal to the chosen count.
 */
package com.dormevo.scan.speed.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.bean.PhotoAlbumBean

/**
 * 批量: the first tap opens batch mode (the reverse of showOld) with every page unchosen; in batch
 * mode it chooses all pages, or none when all are chosen.
 */
class RightClickListener(private val activity: JSScanComplateActivity) : View.OnClickListener {
    init {
        // initView makes a new listener, also when it runs again after deleting chosen pages:
        // batch mode is left there and the pages shown again.
        if (activity.findViewById<RecyclerView>(R.id.ry_photo_choose).visibility == View.VISIBLE) {
            activity.showOld()
            activity.findViewById<RecyclerView>(R.id.ry_photo).adapter?.notifyDataSetChanged()
        }
    }

    override fun onClick(v: View?) {
        val choose = activity.findViewById<RecyclerView>(R.id.ry_photo_choose)
        if (choose.visibility == View.VISIBLE) {
            // Example: 5 pages with 3 chosen give all = true, so all 5 become chosen; with all 5
            // chosen it clears them and the count goes to 0.
            val all = activity.isSelectorNumber != activity.paths.size
            activity.adapter.updateAllItems(all)
            activity.isSelectorNumber = if (all) activity.paths.size else 0
            return
        }
        activity.findViewById<TextView>(R.id.tv_left).apply {
            text = "取消"
            visibility = View.VISIBLE
        }
        activity.findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        activity.findViewById<TextView>(R.id.tv_title).text = "选择页面"
        activity.findViewById<TextView>(R.id.tv_right).text = "全选"
        activity.findViewById<LinearLayout>(R.id.ly_buttom).visibility = View.GONE
        activity.findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        activity.findViewById<RecyclerView>(R.id.ry_photo).visibility = View.GONE
        choose.visibility = View.VISIBLE
        // Rebuilt on each entry, so a new batch never keeps choices from an earlier one.
        activity.paths = activity.photos!!.paths!!.map { PhotoAlbumBean(it, false) }.toMutableList()
        activity.isSelectorNumber = 0
        // The grid's layout, adapter and item listener are set up once and reused on later
        // entries.
        if (choose.adapter == null) {
            choose.layoutManager = GridLayoutManager(activity, 3)
            choose.adapter = activity.adapter
            activity.adapter.setOnItemChildClickListener { _, _, position ->
                activity.adapter.updateItems(position)
                // The count is taken from the flags after each tap rather than adjusted by one.
                activity.isSelectorNumber = activity.paths.count { it.isChoose }
            }
        }
        activity.adapter.setNewInstance(activity.paths)
    }
}
