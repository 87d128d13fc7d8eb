/*
 * Stand-in for the maker's ad SDK (not rebuilt here): a full-screen ad source that has no ad to
 * show, so loading it ends at once with onClose.
 */
package com.gzh.luck.na_and_vi

import android.app.Activity
import com.gzh.luck.listener.YResultCallBack

class LuckSource private constructor(private val callBack: YResultCallBack?) {

    fun load() {
        callBack?.onClose()
    }

    class Builder(activity: Activity, position: Any?) {
        private var callBack: YResultCallBack? = null

        fun setPreload(preload: Boolean): Builder = this

        fun setYResultCallBack(callBack: YResultCallBack): Builder = apply { this.callBack = callBack }

        fun builder(): LuckSource = LuckSource(callBack)
    }
}
