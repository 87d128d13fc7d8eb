/*
 * Shows one web page inside the app. The caller's intent supplies the "title" and "url" extras,
 * the header is padded below the status bar, and the back icon closes the screen.
 */
package com.dormevo.scan.speed.ui.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.ui.base.BaseActivity
import com.dormevo.scan.speed.util.KJStatusBarUtilKJ

/** A page of the app server, with its title and a back button. */
class JSWebActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.ps_activity_web_sup

    override fun initView(savedInstanceState: Bundle?) {
        KJStatusBarUtilKJ.setPaddingSmart(this, findViewById(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        val web = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        web.webViewClient = WebViewClient()
        // With no "url" extra, initView returns early and the page stays blank.
        web.loadUrl(intent.getStringExtra("url") ?: return)
    }

    override fun initData() {
    }
}
