/*
 * Stand-in for SmartRefreshLayout 1.x (the 1.x API is not served here; 2.x does not build on
 * AndroidX), written from the app's callers on androidx SwipeRefreshLayout: pulling down calls the
 * OnRefreshListener, finishRefresh stops the spinner, setEnableRefresh turns pulling on or off.
 */
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs), RefreshLayout {

    override fun setEnableRefresh(enabled: Boolean): RefreshLayout {
        isEnabled = enabled
        return this
    }

    fun setOnRefreshListener(listener: com.scwang.smartrefresh.layout.listener.OnRefreshListener): RefreshLayout {
        setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { listener.onRefresh(this) })
        return this
    }

    override fun finishRefresh(): RefreshLayout {
        isRefreshing = false
        return this
    }
}
