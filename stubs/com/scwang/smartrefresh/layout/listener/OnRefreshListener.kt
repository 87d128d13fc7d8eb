/* Stand-in for SmartRefreshLayout 1.x (not served here): the pull-to-refresh callback. */
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}
