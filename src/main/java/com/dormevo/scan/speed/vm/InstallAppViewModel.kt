/*
 * Exposes apps, a MutableLiveData of app beans for views to observe, with the repository supplied
 * through the constructor; getApps takes a request bean and runs within launchUI.
 */
package com.dormevo.scan.speed.vm

import com.dormevo.scan.speed.bean.JSAppListBean
import com.dormevo.scan.speed.bean.JSAppListRequest
import com.dormevo.scan.speed.repository.JSInstallAppRepository
import com.dormevo.scan.speed.vm.base.JSBaseViewModel
import java.util.ArrayList
import androidx.lifecycle.MutableLiveData

class InstallAppViewModel(private val installAppRepository: JSInstallAppRepository) : JSBaseViewModel() {


    /**
     * APP列表
     */
    val apps = MutableLiveData<ArrayList<JSAppListBean>>()

    fun getApps(bean: JSAppListRequest) = launchUI {
    }

}
