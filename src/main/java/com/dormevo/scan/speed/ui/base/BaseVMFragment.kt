/*
 * Runs a fragment's set-up once its view exists: the layout is inflated without attaching it to
 * container, then onViewCreated creates the view model through initVM and calls initView, initData
 * and startObserve in that order.
 */
package com.dormevo.scan.speed.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dormevo.scan.speed.vm.base.JSBaseViewModel

abstract class BaseVMFragment<VM : JSBaseViewModel> : Fragment() {

    /**
     * Assigned in onViewCreated, and again for each new view; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM

    abstract fun setLayoutResId(): Int

    abstract fun initVM(): VM

    abstract fun initView()

    abstract fun initData()

    abstract fun startObserve()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = initVM()
        initView()
        initData()
        startObserve()
    }
}
