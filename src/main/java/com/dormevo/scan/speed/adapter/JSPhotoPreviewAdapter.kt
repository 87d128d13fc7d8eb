/*
 * Previews album images: Glide loads each string item into the row's image view, and the adapter
 * keeps no selection state and registers no child clicks.
 */
package com.dormevo.scan.speed.adapter

import android.content.Context
import android.widget.ImageView

import com.dormevo.scan.speed.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.bumptech.glide.Glide

/**
 * 相册预览
 * */
class JSPhotoPreviewAdapter(var mcontext: Context) : BaseQuickAdapter<String,
        BaseViewHolder>(R.layout.item_photo_preview) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView = holder.getView<ImageView>(R.id.iv_pic)
        Glide.with(mcontext)
            .load(item)
            .into( imageView)
    }
}
