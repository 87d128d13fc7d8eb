/*
 * Lists folders by title for a folder picker, showing only each FileDaoBean's title with no click
 * views or selection state.
 */
package com.dormevo.scan.speed.adapter

import android.content.Context

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.FileDaoBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 *选择文件夹
 * */
class JSFolderAdapter(var mcontext: Context) : BaseQuickAdapter<FileDaoBean,
        BaseViewHolder>(R.layout.item_folder) {

    override fun convert(holder: BaseViewHolder, item: FileDaoBean) {
        holder.setText(R.id.tv_folder_name, item.title)
    }

}
