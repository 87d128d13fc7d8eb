package com.dormevo.scan.speed.vm

import com.dormevo.scan.speed.bean.JSAppListBean
import com.dormevo.scan.speed.bean.JSAppListRequest
import com.dormevo.scan.speed.repository.JSInstallAppRepository
import com.dormevo.scan.speed.vm.base.JSBaseViewModel
import java.util.ArrayList
import u7c72u8836u9c45u77e1.u7ac8u77e1u8836u9b1au9c45.u7ac8u77e1u8836u9b1au9c45

/**
 * Takes its JSInstallAppRepository through the constructor, so the caller decides which repository
 * this view model uses.
 */
class InstallAppViewModel(private val installAppRepository: JSInstallAppRepository) : JSBaseViewModel() {


    /**
     * APP列表
     */
    val apps = u7ac8u77e1u8836u9b1au9c45<ArrayList<JSAppListBean>>()

    fun getApps(bean: JSAppListRequest) = launchUI {
    }

}
