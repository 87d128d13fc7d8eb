/*
 * Adds a view model to BaseActivity: startObserve runs after the whole BaseActivity start-up, so
 * only after initView and initData.
 */
package com.dormevo.scan.speed.ui.base

import android.os.Bundle
import com.dormevo.scan.speed.vm.base.JSBaseViewModel

abstract class BaseVMActivity<VM : JSBaseViewModel> : BaseActivity() {

    /** Made by initVM() on first use; read by the helper classes too, as mViewModel or getMViewModel(). */
    @get:JvmName("mViewModelField")
    val mViewModel: VM by lazy { initVM() }

    fun getMViewModel(): VM = mViewModel

    abstract fun initVM(): VM

    abstract fun startObserve()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startObserve()
    }
}
