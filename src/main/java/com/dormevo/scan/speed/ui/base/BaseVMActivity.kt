package com.dormevo.scan.speed.ui.base

import android.os.Bundle
import com.dormevo.scan.speed.vm.base.JSBaseViewModel

abstract class BaseVMActivity<VM : JSBaseViewModel> : BaseActivity() {

    /** Read by the helper classes too, as mViewModel or getMViewModel(). */
    @get:JvmName("mViewModelField")
    lateinit var mViewModel: VM

    fun getMViewModel(): VM = mViewModel

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }
}
