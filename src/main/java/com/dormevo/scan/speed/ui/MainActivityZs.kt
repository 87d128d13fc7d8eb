/*
 * Hosts the app's main screen, where a bottom bar switches between a home fragment and a document
 * fragment inside fl_container and a middle button opens the camera. Each tab switch follows one
 * pattern: reset every tab with updateDefault, hide both fragments in one transaction, then add or
 * show the chosen fragment and highlight its tab. The "intent" extra, read in onCreate and
 * onNewIntent, can route straight to the camera after a network check and, when no OCR token is
 * held yet, an OCR init. The back key must be pressed twice within two seconds to finish.
 */
package com.dormevo.scan.speed.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentTransaction

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.config.JSAppConfig
import com.dormevo.scan.speed.ui.base.BaseActivity
import com.dormevo.scan.speed.ui.camera.JSCameraNewActivity
import com.dormevo.scan.speed.ui.home.JSHomeFragmentScan
import com.dormevo.scan.speed.ui.mine.MineDocumentFragment
import com.dormevo.scan.speed.ui.zsscan.FileUtilSup
import com.dormevo.scan.speed.ui.zsscan.OcrUtilSup
import com.dormevo.scan.speed.util.KJObjectUtils
import com.dormevo.scan.speed.util.isInternetAvailable

import androidx.core.app.NotificationCompat

import com.gyf.immersionbar.ImmersionBar

// 主页
class MainActivityZs : BaseActivity() {

    /**
     * Wall-clock time in milliseconds at which initView ran.
     */
    var loadTime: Long = 0

    private var homeFragment: JSHomeFragmentScan? = null
    var mineDocumentFragment: MineDocumentFragment? = null
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    private var firstTime: Long = 0


    var isbz: Boolean = false
    /**
     * Request code passed to startActivityForResult when toCamera opens the camera.
     */
    private val REQUEST_CODE_GENERAL_BASIC_MAIN: Int = 102

    /**
     * Hides whichever fragments exist within the caller's transaction; the caller then shows or
     * adds one fragment in that same transaction, so a single commit swaps the visible tab.
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        if(homeFragment != null) {

            transaction.hide(homeFragment!!)
        }
        if(mineDocumentFragment != null) {
            transaction.hide(mineDocumentFragment!!)
        }
    }

    var lastIntent: Intent? = null
    /**
     * Saved and restored under "last_position", defaulting to 0 when the bundle lacks that key.
     */
    private var lastPosition: Int = 0

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.ps_activity_main_sup
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadTime = System.currentTimeMillis()

        // Tabs the system restored are taken up again, so none is added twice.
        homeFragment = supportFragmentManager.fragments.filterIsInstance<JSHomeFragmentScan>().firstOrNull()
        mineDocumentFragment = supportFragmentManager.fragments.filterIsInstance<MineDocumentFragment>().firstOrNull()
        // The fragment must exist before setDefaultFragment, which adds or shows it with !!.
        if(homeFragment == null) {
            homeFragment = JSHomeFragmentScan()
        }

        setDefaultFragment()

        //首页
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The selected flag doubles as a guard: tapping the tab already showing returns at
                // once, so nothing is re-added or re-shown.
                if(findViewById<LinearLayout>(R.id.ll_one).isSelected) {
                    return
                }

                val transaction = supportFragmentManager.beginTransaction()
                // Greys out every tab before this one is highlighted below.
                updateDefault()
                hideFragment(transaction)

                ImmersionBar.with(this@MainActivityZs)
                        .statusBarDarkFont(true, 0.2f) //修改颜色
                        .init()
                // The fragment is created and added only the first time; later switches just show
                // the existing instance, which keeps its state.
                if(homeFragment == null) {
                    homeFragment = JSHomeFragmentScan()
                    transaction.add(R.id.fl_container, homeFragment!!)
                } else {
                    transaction.show(homeFragment!!)
                }
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent));
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selector);
                findViewById<LinearLayout>(R.id.ll_one).setSelected(true);
                // The hide and the show or add queued above take effect together on this commit.
                transaction.commit()
                //切换到首页
                findViewById<LinearLayout>(R.id.ly_content).setBackgroundColor(resources.getColor(R.color.color_FFFFFF));


            }

        })

        // The middle button starts the camera directly with contentType 0, without the network or
        // OCR-token checks and not for a result.
        findViewById<ImageView>(R.id.iv_two).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(this@MainActivityZs, JSCameraNewActivity::class.java)
                intent.putExtra("contentType", 0);
                startActivity(intent)
            }

        })
        //我的文档
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(findViewById<LinearLayout>(R.id.ll_three).isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()

                updateDefault()
                hideFragment(transaction)

                ImmersionBar.with(this@MainActivityZs)
                        .statusBarDarkFont(true, 0.2f) //修改颜色
                        .init()

                if(mineDocumentFragment == null) {
                    mineDocumentFragment = MineDocumentFragment()
                    transaction.add(R.id.fl_container, mineDocumentFragment!!)
                } else {
                    transaction.show(mineDocumentFragment!!)
                }
                findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorAccent));
                findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_document_selector);
                findViewById<LinearLayout>(R.id.ll_three).setSelected(true);
                transaction.commit()
                //切换到我的文档
                findViewById<LinearLayout>(R.id.ly_content).setBackgroundColor(resources.getColor(R.color.color_f5f5f5));
            }

        })

    }

    private fun setDefaultFragment() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f) //修改颜色
                .init()
        val transaction = supportFragmentManager.beginTransaction()
        // True when initView picked up a restored instance; it is then shown rather than added a
        // second time.
        if (homeFragment!!.isAdded) {
            hideFragment(transaction)
            transaction.show(homeFragment!!)
        } else transaction.add(R.id.fl_container, homeFragment!!)
        transaction.commit()

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorAccent));
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home_selector);
        findViewById<LinearLayout>(R.id.ll_one).setSelected(true);

    }

    /**
     * Resets every tab to unselected with grey text and plain icons; the click handlers then
     * re-select one.
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.ll_one).setSelected(false);
        findViewById<LinearLayout>(R.id.ll_three).setSelected(false);
        findViewById<ImageView>(R.id.iv_two).setSelected(false);

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.color_999999));
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.color_999999));


        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.icon_home);
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.icon_document);
    }

    override fun onBackPressed() {
        //001 记录时间
        val secondTime = System.currentTimeMillis()

        //002 每次点击间隔对比，两次点击间隔 》 2000 则出提示  否则结束程序
        if (secondTime - firstTime > 2000) {
            // Example: a first press at 10000 ms is 10000 after firstTime 0, so the toast shows
            // and firstTime becomes 10000; a second press at 11500 is only 1500 later, not over
            // 2000, so the activity finishes.
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = secondTime
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // Optional routing key; only the four scan names below trigger anything, and other values
        // are ignored.
        val intentKey = intent.getStringExtra("intent")
        if (KJObjectUtils.isNotEmpty(intentKey)) {
            when (intentKey) {
                "DocumentScan", "TextScan", "QrCodeScan", "DCScan" -> {
                    // Without a network connection a toast is shown, and return skips the
                    // removeExtra below, leaving the key in the intent.
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@MainActivityZs, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // When no OCR token is held yet, the camera opens only after initOcr reports
                    // success through its listener; a false result opens nothing.
                    if (!JSAppConfig.hasGotToken()) {
                        OcrUtilSup.initOcr(this, object : OcrUtilSup.InitListener {
                            override fun onResult(success: Boolean?) {
                                if (success!!) {
                                    toCamera(intentKey!!)
                                }
                            }
                        })
                    } else {
                        toCamera(intentKey!!)
                    }
                }
            }

            // Clears the key from the activity's intent so later reads of it no longer route to
            // the camera.
            intent.removeExtra("intent")
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Same routing as onCreate, for an intent delivered to the already running activity.
        val intentKey = intent!!.getStringExtra("intent")
        if (KJObjectUtils.isNotEmpty(intentKey)) {
            when (intentKey) {
                "DocumentScan", "TextScan", "QrCodeScan", "DCScan" -> {
                    if (!isInternetAvailable()) {
                        Toast.makeText(this@MainActivityZs, "请检查网络是否连接!", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!JSAppConfig.hasGotToken()) {
                        OcrUtilSup.initOcr(this, object : OcrUtilSup.InitListener {
                            override fun onResult(success: Boolean?) {
                                if (success!!) {
                                    toCamera(intentKey!!)
                                }
                            }
                        })
                    } else {
                        toCamera(intentKey!!)
                    }
                }
            }
            // Removes the key from the activity's stored intent, which is what this.intent returns
            // here, not from the delivered parameter.
            this.intent.removeExtra("intent")
        }

    }

    private val REQUEST_CODE_SCAN_MAIN = 104


    val handler = Handler()

    private fun toCamera(type: String) {

         // Maps the scan name to the camera's content type: TextScan 1, DocumentScan 2, QrCodeScan
         // 3, and DCScan or any other name 0.
         fun getType(): Int {
            return when (type) {
                "TextScan" ->
                    1
                "DocumentScan" ->
                    2
                "QrCodeScan" ->
                    3
                "DCScan" ->
                    0
                else ->
                    0
            }
        }


        val intent = Intent(this, JSCameraNewActivity::class.java)
        // The output location comes from FileUtilSup.getSaveFile and is passed on as an absolute
        // path.
        val file = FileUtilSup.getSaveFile(this)
        intent.putExtra("outputFilePath", file.absolutePath)
        intent.putExtra("contentType", "general")
        // Overwrites the string put under the same key one line up, so the camera receives the Int
        // from getType, for example 1 for TextScan.
        intent.putExtra("contentType", getType())
        startActivityForResult(intent, REQUEST_CODE_GENERAL_BASIC_MAIN)

    }

    var builder: NotificationCompat.Builder? = null


    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Reads back the value that onSaveInstanceState wrote under the same key.
        lastPosition = savedInstanceState.getInt("last_position", 0)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("last_position", lastPosition)
    }

}
