/*
 * Supplies the load-more footer for a BRVAH adapter. getRootView inflates a single layout, and
 * each of the four state getters finds its child view by id in the holder built from that root.
 */
package com.dormevo.scan.speed.view.roundview

import android.view.View
import android.view.ViewGroup

import com.dormevo.scan.speed.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.chad.library.adapter.base.util.getItemView

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView

class CustomLoadMoreViewSup : BaseLoadMoreView() {
    /**
     * The inflated layout has to contain all four ids used below, because every getter looks its
     * view up in this root.
     */
    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.ps_brvah_quick_view_load_more_sup)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_loading_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_complete_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.load_more_load_fail_view)
    }
}
