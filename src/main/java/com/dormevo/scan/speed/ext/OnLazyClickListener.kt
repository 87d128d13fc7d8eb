/*
 * Implementers supply only onLazyClick, while the inherited onClick decides whether it runs.
 */
package com.dormevo.scan.speed.ext

import android.view.View

/**
 * @description 仅在 clickEnable 允许时才回调 onLazyClick 的点击事件
 */
interface OnLazyClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // A null view skips both clickEnable and onLazyClick.
        v?.let {
            if (clickEnable(v)) {
                onLazyClick(v)
            }
        }
    }

    /**
     * onClick only ever passes a non-null view here.
     */
    fun onLazyClick(v: View?)
}
