/*
 * Shows an about page with a fixed title and the app version, and closes when the back icon is
 * tapped.
 */
package com.dormevo.scan.speed.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.ui.base.BaseActivity
import com.dormevo.scan.speed.util.KJAppUtils
import com.dormevo.scan.speed.util.KJStatusBarUtilKJ

/**
 * 关于我们
 */

class JSAboutUsActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.ps_activity_about_us_sup
    }

    override fun initData() {
        val viewById = findViewById<RelativeLayout>(R.id.rl_top)
        KJStatusBarUtilKJ.setPaddingSmart(this,viewById)
        KJStatusBarUtilKJ.darkMode(this)
        val viewById1 = findViewById<TextView>(R.id.tv_title)
        viewById1.text = "关于我们"

        val viewById2 = findViewById<TextView>(R.id.tv_version)
        // The version name gets a "V" prefix, so a version name of 1.2.0 shows as V1.2.0.
        viewById2.text = "V${KJAppUtils.getAppVersionName()}"
    }

    override fun initView(view: Bundle?) {
        // Tapping back only finishes this activity and sets no result.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
