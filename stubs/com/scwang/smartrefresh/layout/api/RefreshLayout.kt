/* Stand-in for SmartRefreshLayout 1.x (not served here): the refresh layout as its listener sees it. */
package com.scwang.smartrefresh.layout.api

interface RefreshLayout {
    fun setEnableRefresh(enabled: Boolean): RefreshLayout
    fun finishRefresh(): RefreshLayout
}
