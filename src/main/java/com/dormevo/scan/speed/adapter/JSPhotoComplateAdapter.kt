package com.dormevo.scan.speed.adapter

import android.content.Context
import android.widget.ImageView

import com.dormevo.scan.speed.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u8836u9c45u9f15.u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e

/**
 *拍摄页面缩略图
 * */
class JSPhotoComplateAdapter(var mcontext: Context) : BaseQuickAdapter<String,
        BaseViewHolder>(R.layout.item_complate_photo) {

    /**
     * Items are bare strings with no selection state. Each bind passes the string unchanged to
     * load_4 for this row's iv_pic.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView = holder.getView<ImageView>(R.id.iv_pic)
        u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e.鷙龘(mcontext)
            .load_4(item)
            .into( imageView)
    }
}
