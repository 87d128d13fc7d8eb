/*
 * Takes the same repository and exposes one LiveData of update beans, but no code here ever sets
 * it.
 */
package com.dormevo.scan.speed.vm

import androidx.lifecycle.MutableLiveData
import com.dormevo.scan.speed.bean.JSUpdateBean
import com.dormevo.scan.speed.repository.JSMainRepository
import com.dormevo.scan.speed.vm.base.JSBaseViewModel

class MainViewModelSupKJ(private val mainRepository: JSMainRepository) : JSBaseViewModel() {

    val data = MutableLiveData<JSUpdateBean>()

}
