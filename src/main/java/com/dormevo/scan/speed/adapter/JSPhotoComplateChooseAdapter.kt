/*
 * Lets the user pick photos from PhotoAlbumBean items, loading each path with Glide and showing a
 * checked or unchecked box from its isChoose flag. The host receives child clicks on the check box
 * and calls updateItems to toggle one item or updateAllItems to select or clear all.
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
 * 选择照片
 * */
class JSPhotoComplateChooseAdapter(var mcontext: Context) : BaseQuickAdapter<PhotoAlbumBean,
        BaseViewHolder>(R.layout.item_complate_chosse_photo) {

    init {
        addChildClickViewIds(R.id.iv_choose_state)
    }
    fun updateAllItems(select:Boolean) {
        for (i in data.indices) {
            // Every item is set, since this list has no folder entries to skip.
            data[i].isChoose = select
        }
        notifyDataSetChanged()
    }
    fun updateItems(position: Int) {
        // Toggles and redraws only this row; an out-of-range position throws.
        data[position].isChoose = !data[position].isChoose
        notifyItemChanged(position)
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
