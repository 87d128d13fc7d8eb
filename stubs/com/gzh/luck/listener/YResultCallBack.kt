/* Stand-in for the maker's ad SDK (not rebuilt here): the ad result callback. */
package com.gzh.luck.listener

interface YResultCallBack {
    fun onSuccess()
    fun onClose()
}
