/*
 * Album picker for card scans that supports both multi-select and single-select over the
 * PhotoAlbumBean isChoose flags. Each row loads its path with Glide and draws a checked or
 * unchecked box. The mode depends on whether the host calls updateItems or updateSingleItems when
 * the check box is clicked.
 */
package com.dormevo.scan.speed.adapter

import android.content.Context
import android.widget.ImageView

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.bean.PhotoAlbumBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.bumptech.glide.Glide

/**
 *证件相册列表
 * */
class JSZmChoosePictureAdapter(var mcontext: Context) : BaseQuickAdapter<PhotoAlbumBean,
        BaseViewHolder>(R.layout.item_photo_album) {

    init {
        addChildClickViewIds(R.id.iv_choose_state)
    }
    fun updateAllItems(select:Boolean) {
        for (i in data.indices) {
            data[i].isChoose = select
        }
        notifyDataSetChanged()
    }
    /**
     * Multi-select toggle: other items keep their flags, and only this row is redrawn.
     */
    fun updateItems(position: Int) {
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
    }
    /**
     * Clears all flags first, so the toggle below always ends with the tapped item chosen, even if
     * it was already chosen; tapping it again does not deselect it.
     */
    fun updateSingleItems(position: Int) {
        for (i in data.indices) {
            data[i].isChoose = false
        }
        data[position].isChoose = !data[position].isChoose
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseViewHolder, item: PhotoAlbumBean) {
        val imageView = holder.getView<ImageView>(R.id.iv_choose_pic)
        Glide.with(mcontext)
            .load(item.path)
            .into( imageView)
        if(item.isChoose){
            holder.setImageResource(R.id.iv_choose_state ,R.mipmap.check_box_yes)
        }else {
            holder.setImageResource(R.id.iv_choose_state ,R.mipmap.check_box_no)
        }
    }
}
