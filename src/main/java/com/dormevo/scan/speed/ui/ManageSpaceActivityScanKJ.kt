/*
 * Activity for managing storage space that only supplies its layout, while its data and view setup
 * hooks do nothing.
 */
package com.dormevo.scan.speed.ui

import android.os.Bundle

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.ui.base.BaseActivity

//清理空间
class ManageSpaceActivityScanKJ : BaseActivity() {

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.ps_activity_manage_space_sup
    }

    override fun initView(savedInstanceState: Bundle?) {

    }


}
