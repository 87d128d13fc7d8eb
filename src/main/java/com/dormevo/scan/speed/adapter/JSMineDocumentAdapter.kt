/*
 * Renders the document list, mixing folder rows and file rows in one layout by toggling which of
 * two sections is shown. Folder rows show a count parsed from a JSON list in fileDaoBeans. File
 * rows parse a JSON list of image paths from images, load the first one as a thumbnail, and show
 * the image count, creation time and a label from getType. Multi-select state is each item's
 * isChoose flag, which the host changes through updateAllItems or updateItems after child clicks
 * on the more or check views.
 */
package com.dormevo.scan.speed.adapter

import android.content.Context
import android.widget.ImageView

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.util.DateUtilsKJ
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.bumptech.glide.Glide

/**
 * 我的-文档列表
 * */
class JSMineDocumentAdapter(var mcontext: Context) : BaseQuickAdapter<FileDaoBean,
        BaseViewHolder>(R.layout.item_document) {

    init {
        // Both views are registered so their taps reach the host's child-click listener.
        addChildClickViewIds(R.id.iv_fold_more)
        addChildClickViewIds(R.id.iv_choose_state)
    }
    /**
     * Folders are skipped, so select-all marks only files.
     */
    fun updateAllItems(select:Boolean) {
        for (i in data.indices) {
            if (!data[i].isFolder) {
                data[i].isChoose =select
            }
        }
        notifyDataSetChanged()
    }
    /**
     * Flips one item's flag and redraws only that row; position must be inside data's range.
     */
    fun updateItems(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }
    override fun convert(holder: BaseViewHolder, item: FileDaoBean) {
        if (item.isFolder) {
            holder.setVisible(R.id.ly_fold, true)
            holder.setGone(R.id.ly_file, true)
            holder.setText(R.id.tv__fold_title, item.title)
            val listType = object : TypeToken<List<FileDaoBean?>?>() {}.type
            val gson = Gson()
            // A null or empty string counts as zero items. Otherwise the JSON is parsed as a list
            // and its size is shown, so a three-element array gives "3" followed by the suffix.
            if (item.fileDaoBeans == null || item.fileDaoBeans.length==0) {
                holder.setText(R.id.tv_fold_number, "0项")
            } else {
                holder.setText(R.id.tv_fold_number, gson.fromJson<List<FileDaoBean>>(item.fileDaoBeans, listType).size.toString() + "项")
            }
        } else {
            // The file section is set up only when images holds text, and the JSON is parsed again
            // on each bind.
            if(item.images!=null && item.images.length>0){
                holder.setGone(R.id.ly_fold, true)
                holder.setVisible(R.id.ly_file, true)
                var listType = object : TypeToken<List<String>>() {}.type
                val mDealBeans: MutableList<String>
                val gson = Gson()
                mDealBeans = gson.fromJson(item.images, listType)
                val imageView = holder.getView<ImageView>(R.id.iv_pic)
                // An empty JSON array gives size 0, so no thumbnail load is started.
                if(mDealBeans.size>0){
                    Glide.with(mcontext)
                        .load(mDealBeans.get(0))
                        .into( imageView)
                }
                holder.setText(R.id.tv_filename, item.title)
                holder.setText(R.id.tv_image_number, mDealBeans.size.toString())
                holder.setText(R.id.tv_time, DateUtilsKJ.convertMsToDate1(item.creatTime))
                holder.setText(R.id.tv_type, getType(item.type))
                if (item.isChoose) {
                    holder.setImageResource(R.id.iv_choose_state, R.mipmap.check_box_yes)
                } else {
                    holder.setImageResource(R.id.iv_choose_state, R.mipmap.ic_check_no)
                }
            }

        }
    }
    /**
     * Maps 1, 2 and 3 to their own labels; any other value, such as 0 or 7, falls through to the
     * default label.
     */
    private fun getType(type: Int): String {
        when (type) {
            1 -> return "文字提取"
            2 -> return "证件扫描"
            3 -> return "二维码扫描"
        }
        return "文档扫描"
    }
}
