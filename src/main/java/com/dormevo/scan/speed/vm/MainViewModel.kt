/*
 * Holds LiveData streams for observers, but only data is written here: getMainUpdate fetches
 * update info from the repository off the calling dispatcher and always publishes one bean, either
 * the repository's result or a fallback with status 0.
 */
package com.dormevo.scan.speed.vm

import androidx.lifecycle.MutableLiveData
import com.dormevo.scan.speed.bean.JSChannelResponse
import com.dormevo.scan.speed.bean.JSFloatResponse
import com.dormevo.scan.speed.bean.JSGetMineAResponse
import com.dormevo.scan.speed.bean.JSUpdateBean
import com.dormevo.scan.speed.bean.JSUpdateRequest
import com.dormevo.scan.speed.bean.JSUseDayBean
import com.dormevo.scan.speed.bean.JSYhBean
import com.dormevo.scan.speed.bean.base.JSResultDataSup
import com.dormevo.scan.speed.repository.JSMainRepository
import com.dormevo.scan.speed.vm.base.JSBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.util.ArrayList

class MainViewModel(private val mainRepository: JSMainRepository) : JSBaseViewModel() {

    /**
     * These LiveData fields start with no value, and nothing in this class assigns any of them
     * except data.
     */
    val a = MutableLiveData<JSChannelResponse>()
    val aFloat = MutableLiveData<ArrayList<JSGetMineAResponse>>()
    val data = MutableLiveData<JSUpdateBean>()
    val callback = MutableLiveData<JSYhBean>()
    val daySup = MutableLiveData<JSUseDayBean>()
    val mineASup = MutableLiveData<ArrayList<JSGetMineAResponse>>()
    val homeInter = MutableLiveData<JSFloatResponse>()
    val wxShare = MutableLiveData<ArrayList<JSGetMineAResponse>>()

    // On failure, publish an update bean with status 0
    fun getMainUpdate(body: JSUpdateRequest) = launchUI {
        // The repository call runs on Dispatchers.IO and the coroutine resumes here with its
        // result, so the later writes to data happen back in the launchUI coroutine.
        val sup =
            withContext(Dispatchers.IO) { mainRepository.getUpdate(body) }

        when (sup) {
            is JSResultDataSup.Success -> {
                data.value = sup.data
            }
            else -> {
                val updateBean = JSUpdateBean()
                updateBean.status = 0
                data.value = updateBean
            }
        }
    }

}
