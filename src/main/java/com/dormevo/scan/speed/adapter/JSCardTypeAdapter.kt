/*
 * Shows card types as a single-choice picker. Each row shows the type's label, a selection
 * highlight and a background image chosen by matching the label text. Taps on that image come back
 * as child clicks, so the host can call updateItem with the tapped position. Selection is held
 * only in each CardTypeBean's isChoose flag, so the adapter's data is the whole selection state.
 */
package com.dormevo.scan.speed.adapter

import android.content.Context

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.bean.CardTypeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 卡片识别卡片类型
 * */
class JSCardTypeAdapter(var mcontext: Context) : BaseQuickAdapter<CardTypeBean,
        BaseViewHolder>(R.layout.item_card_type) {

    init {
        // Registers the background image for child-click callbacks; without this, taps on it would
        // not reach the host's child-click listener.
        addChildClickViewIds(R.id.iv_card_bg)
    }
    /**
     * Clears every flag before setting the one at position, so at most one item stays chosen; a
     * position outside data's range throws. The full refresh redraws both the old and the new
     * selection.
     */
    fun updateItem(position: Int) {
        for (i in data.indices) {
            if (data[i].isChoose) {
                data[i].isChoose = false
            }
        }
        data[position].isChoose = true
        notifyDataSetChanged()
    }
    override fun convert(holder: BaseViewHolder, item: CardTypeBean) {
        holder.setText(R.id.tv_card_type, item.type)
        if(item.isChoose){
            holder.setVisible(R.id.iv_card_selector_bg,true)
        }else{
            // Unselected rows hide the highlight as gone rather than invisible, so it takes no
            // space.
            holder.setGone(R.id.iv_card_selector_bg,true)
        }
        // Matches on the exact label text; a type not listed here sets no image.
        when(item.type){
            "身份证"->{
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_id)
            }
            "银行卡"->{
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_bank)
            }
            "驾驶证"->{
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_jiashi)
            }
            "行驶证"->{
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_xingshi)
            }
            "户口本(双拼)"->{
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_hukou_double)
            }
            "户口本"->{
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_hukou_main)
            }
            "卡证(双拼)"->{
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_z_sh)
            }
            "卡证"->{
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_card_z)
            }
            "护照"->{
                holder.setImageResource(R.id.iv_card_bg, R.mipmap.ic_huzhao)
            }
        }
    }
}
