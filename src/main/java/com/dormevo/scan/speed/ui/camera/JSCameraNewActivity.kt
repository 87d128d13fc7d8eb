/*
 * Runs the capture screen. initView reads the launch extras, wires the controls and asks for the
 * camera; once the provider is ready, bindCamera attaches preview and capture, plus frame analysis
 * in QR mode. Shot paths collect in photos, and resetShots clears them and picks the limit
 * whenever the function or card type changes. toPreview or a decoded QR code wraps the result in a
 * Photo. openPhoto returns it as 601 when isagin is non-zero, or else opens the preview, and a 999
 * from there is saved and leads to the scan-complete screen.
 */
package com.dormevo.scan.speed.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.adapter.JSCardTypeAdapter
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.CommonTipDialogJS
import com.dormevo.scan.speed.dialog.JSPermissionsTipDialog
import com.dormevo.scan.speed.ui.base.BaseVMActivity
import com.dormevo.scan.speed.ui.home.JSScanComplateActivity
import com.dormevo.scan.speed.ui.zsscan.FileUtilSup
import com.dormevo.scan.speed.util.DateUtilsKJ
import com.dormevo.scan.speed.util.KJStatusBarUtilKJ
import com.dormevo.scan.speed.util.MmkvUtilKJ
import com.dormevo.scan.speed.util.RxUtilsKJ
import com.dormevo.scan.speed.vm.CameraViewModel
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 拍照: shoots the pages of a document with CameraX (one or many), or scans a QR code, then hands
 * them to the preview; in retake/add mode (isagin 1/2) it returns them as 601 instead.
 */
class JSCameraNewActivity : BaseVMActivity<CameraViewModel>() {

    /**
     * Paths of the pages shot so far, oldest first; resetShots replaces the list, and
     * showMorePhoto shows its size and last page.
     */
    var photos = mutableListOf<String>()
    /**
     * Set by resetShots: 20 by default, 2 for two-sided card types, and the caller's
     * isSelectorqNumber in retake/add mode; the album receives it as its isSelectorqNumber.
     */
    var numberTip = 20
    /**
     * The current function, 0 to 3: 2 shows the card list and guide image, while 3 binds QR
     * analysis and hides the shutter and album.
     */
    var contentType = 0
    var cardType = ""
    /**
     * Built once in initView and reused by every bind, so the flash mode set on it survives
     * function switches.
     */
    var imageCapture: ImageCapture? = null
    /**
     * 0 for a fresh session; any other value makes openPhoto return 601 and keeps contentType
     * fixed in showFunciton.
     */
    private var isagin = 0
    private var isSelectorqNumber = 0
    /**
     * Set by the first decoded code so that later frames are ignored; cleared on each function
     * change and on return from another screen.
     */
    private var qrFound = false
    private var imageAnalysis: ImageAnalysis? = null
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * One thread shared by capture callbacks and frame analysis; it is made in initView before the
     * camera is requested.
     */
    private lateinit var cameraExecutor: ExecutorService
    private var commonTipDialog: CommonTipDialogJS? = null
    private val cardAdapter by lazy { JSCardTypeAdapter(this) }

    /** 1 = flash on. */
    var lightState: Int by LightStateObservable(null, 0, this)
    private val orientationListener by lazy(OrientationListenerFactory(this))

    override fun setLayoutId(): Int = R.layout.activity_camera_new

    override fun initVM(): CameraViewModel = getViewModel()

    override fun initView(savedInstanceState: Bundle?) {
        KJStatusBarUtilKJ.setPaddingSmart(this, findViewById(R.id.rl_camera_top))
        contentType = intent.getIntExtra("contentType", 0)
        isagin = intent.getIntExtra("isagin", 0)
        isSelectorqNumber = intent.getIntExtra("isSelectorqNumber", 0)
        // Without a cardType extra, card scans (contentType 2) start on "银行卡" and every other
        // function on an empty string.
        cardType = intent.getStringExtra("cardType") ?: if (contentType == 2) "银行卡" else ""
        cameraExecutor = Executors.newSingleThreadExecutor()

        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener {
            // Toggles between 0 and 1 and applies the matching flash mode to imageCapture straight
            // away, so the next shot uses it.
            lightState = if (lightState == 1) 0 else 1
            imageCapture?.flashMode = if (lightState == 1) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
        }
        val single = findViewById<TextView>(R.id.rb_take_single)
        val more = findViewById<RadioButton>(R.id.rb_take_more)
        single.isSelected = true
        single.setOnClickListener {
            single.isSelected = true
            more.isSelected = false
        }
        more.setOnClickListener {
            single.isSelected = false
            more.isSelected = true
        }
        RxUtilsKJ.doubleClick(findViewById(R.id.iv_shutter)) { takePhoto() }
        // The corner opens the preview only when at least one page has been shot.
        findViewById<FrameLayout>(R.id.fy_more).setOnClickListener { if (photos.isNotEmpty()) toPreview() }
        findViewById<TextView>(R.id.album_button_one).setOnClickListener {
            // The album gets the current limit and mode; its answer comes back as 701 under
            // REQUEST_ALBUM.
            val album = Intent(this, JSPhotoAlbumActivity::class.java)
                .putExtra("contentType", contentType)
                .putExtra("isSelectorqNumber", numberTip)
                .putExtra("isagin", isagin)
                .putExtra("cardType", cardType)
            startActivityForResult(album, REQUEST_ALBUM)
        }
        val cardList = findViewById<RecyclerView>(R.id.rv_card_type)
        cardList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        cardList.adapter = cardAdapter
        // Picking a card type marks it, stores its type and calls resetShots, which drops the
        // pages shot so far without asking and sets the new limit and guide image.
        cardAdapter.setOnItemChildClickListener { _, _, position ->
            cardAdapter.updateItem(position)
            cardType = cardAdapter.data[position].type
            resetShots()
        }
        imageCapture = ImageCapture.Builder().build()
        requestCamera()
    }

    override fun initData() {
        mViewModel.getFuncationData(isagin, contentType)
        mViewModel.getCardType()
    }

    override fun startObserve() {
        mViewModel.functions.observe(this, TabsObserver<Any>(this))
        mViewModel.cardTypes.observe(this, Observer {
            // Marks the entry whose type equals cardType, so the list opens on the current type.
            it.forEach { card -> card.isChoose = card.type == cardType }
            cardAdapter.setNewInstance(it.toMutableList())
        })
    }

    override fun onStart() {
        super.onStart()
        // The orientation listener runs only while the activity is started; onStop disables it
        // again.
        orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // No capture callback or frame analysis can run on the executor after this.
        cameraExecutor.shutdown()
    }

    /** Asks for CAMERA (storage is asked for the same way) and binds the camera once it is granted. */
    @SuppressLint("CheckResult")
    private fun requestCamera() {
        // requestEach reports each permission once; a denial that still allows a rationale can ask
        // again, otherwise the settings screen is the only way back.
        RxPermissions(this).requestEach(Manifest.permission.CAMERA).subscribe { permission ->
            if (permission.granted) startCamera() else showPermissionDialog(permission.shouldShowRequestPermissionRationale)
        }
    }

    /** Confirm asks again while it may, else opens the app's settings. */
    private fun showPermissionDialog(again: Boolean) {
        val dialog = JSPermissionsTipDialog(this)
        dialog.setOnSelectButtonListener {
            if (again) requestCamera()
            else startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
        }
        dialog.show()
    }

    /** Binds preview, capture and (in QR mode) analysis to the back camera, where there is one. */
    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so bindCamera may touch views; a failure from
        // get() or from binding is logged and leaves the camera unbound.
        future.addListener({
            try {
                val provider = future.get()
                cameraProvider = provider
                bindCamera(provider)
            } catch (e: Exception) {
                Log.e(TAG, "camera unavailable: ${e.message}")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindCamera(provider: ProcessCameraProvider) {
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(findViewById<PreviewView>(R.id.preview_view).surfaceProvider)
        // Unbinding first means a rebind from showFunciton replaces the use cases instead of
        // adding to them.
        provider.unbindAll()
        if (contentType == 3) {
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture, qrAnalysis())
        } else {
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
        }
    }

    /** A fresh analysis use case feeding every frame to the QR decoder. */
    fun qrAnalysis(): ImageAnalysis {
        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so decoding never
        // queues up.
        val analysis = ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
        // The analyzer runs on cameraExecutor, so onResult is called off the main thread.
        analysis.setAnalyzer(cameraExecutor, JSQRcodeAnalyzer(OnResultReference(this)::invoke))
        imageAnalysis = analysis
        return analysis
    }

    private fun takePhoto() {
        val capture = imageCapture ?: return
        val path = intent.getStringExtra("outputFilePath")
        // The caller's outputFilePath is used only for the first shot of a fresh session. For
        // example, isagin 0 with no pages writes there, while a second shot or any retake gets a
        // millisecond-named file from FileUtilSup.getSaveFile.
        val file = if (path != null && isagin == 0 && photos.isEmpty()) java.io.File(path)
        else FileUtilSup.getSaveFile(this, "${System.currentTimeMillis()}.jpg")
        // The saved file is reported to PhotoCaptureCallback on cameraExecutor.
        capture.takePicture(ImageCapture.OutputFileOptions.Builder(file).build(), cameraExecutor, PhotoCaptureCallback(this, file))
    }

    fun addTab(title: String?) {
        val tabs = findViewById<TabLayout>(R.id.tab_function)
        tabs.addTab(tabs.newTab().setText(title))
    }

    /**
     * -1 shows the function the screen was opened with; otherwise the tab at [position] is chosen
     * (with only one tab, in retake/add mode, the function stays the one given).
     */
    fun showFunciton(position: Int) {
        val tabs = findViewById<TabLayout>(R.id.tab_function)
        if (position == -1) {
            // In a fresh session the tab at index contentType is selected, so the code takes the
            // tab index and contentType to be the same number.
            if (isagin == 0) tabs.getTabAt(contentType)?.select()
        } else if (isagin == 0) {
            // In retake/add mode contentType stays as launched, whichever tab is chosen.
            contentType = position
        }
        findViewById<RecyclerView>(R.id.rv_card_type).visibility = if (contentType == 2) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.iv_market).visibility = if (contentType == 2) View.VISIBLE else View.GONE
        // Cards are shot side by side up to their count, so they start in multi-shot mode.
        findViewById<TextView>(R.id.rb_take_single).isSelected = contentType != 2
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = contentType == 2
        // The single/multi switch is hidden for cards and QR; the album and shutter are hidden for
        // QR only.
        findViewById<LinearLayout>(R.id.rg_single_more).visibility = if (contentType == 2 || contentType == 3) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.album_button_one).visibility = if (contentType == 3) View.GONE else View.VISIBLE
        findViewById<View>(R.id.iv_shutter).visibility = if (contentType == 3) View.GONE else View.VISIBLE
        // A new function starts QR detection afresh and drops any pages already shot.
        qrFound = false
        resetShots()
        // cameraProvider is null until startCamera's listener has run; in that case the first bind
        // there already sees the new contentType.
        cameraProvider?.let {
            try {
                bindCamera(it)
            } catch (e: Exception) {
                Log.e(TAG, "camera unavailable: ${e.message}")
            }
        }
    }

    /** Switching function drops the pages already shot, after asking. */
    fun showCommonTipDialog(type: Int, position: Int) {
        if (photos.isEmpty()) {
            showFunciton(position)
            return
        }
        // The dialog is built once; its listeners are set again on each call so they use the
        // latest position.
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialogJS(this, "提示", "切换将放弃已拍摄页面，确认切换吗？")
        }
        commonTipDialog!!.setConfirmListen(object : CommonTipDialogJS.OnClickListen {
            override fun onClickConfrim() {
                showFunciton(position)
            }
        })
        commonTipDialog!!.setCancleListen(object : CommonTipDialogJS.OnCancleClickListen {
            override fun onClickCancle() {
                // Cancel reselects the tab of the function still active, so the tab bar matches
                // it; in retake/add mode nothing changes.
                if (isagin == 0) findViewById<TabLayout>(R.id.tab_function).getTabAt(contentType)?.select()
            }
        })
        commonTipDialog!!.show()
    }

    /** Shot limit and card guide for the current function and card type; no page shot yet. */
    private fun resetShots() {
        photos = mutableListOf()
        // Example: isagin 0, contentType 2 and "户口本(双拼)" give 2; contentType 0 gives 20; isagin 1
        // gives isSelectorqNumber whatever the function.
        numberTip = when {
            isagin != 0 -> isSelectorqNumber
            contentType == 2 && (cardType == "身份证" || cardType == "户口本(双拼)" || cardType == "卡证(双拼)") -> 2
            else -> 20
        }
        // Every other card type, "银行卡" included, shows ic_card_z.
        findViewById<ImageView>(R.id.iv_market).setImageResource(
            when (cardType) {
                "身份证" -> R.mipmap.ic_card_id
                "户口本(双拼)" -> R.mipmap.ic_hukou_main
                else -> R.mipmap.ic_card_z
            }
        )
        findViewById<TextView>(R.id.tv_number).visibility = View.GONE
        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<TextView>(R.id.rb_take_single).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.rb_take_more).visibility = View.VISIBLE
        if (contentType != 3) findViewById<TextView>(R.id.album_button_one).visibility = View.VISIBLE
        showMorePhoto()
    }

    /** The multi-shot corner: the last page and how many are shot. */
    fun showMorePhoto() {
        val more = findViewById<FrameLayout>(R.id.fy_more)
        if (photos.isEmpty()) {
            more.visibility = View.GONE
            return
        }
        more.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_more_number).text = photos.size.toString()
        Glide.with(this).load(photos.last()).into(findViewById(R.id.iv_more_photo))
    }

    private fun label(): String = when (contentType) {
        0 -> "文档扫描"
        1 -> "文字提取"
        2 -> "证件扫描"
        3 -> "二维码扫描"
        else -> ""
    }

    private fun newPhoto(paths: MutableList<String>): Photo {
        val time = System.currentTimeMillis()
        // Arguments are the paths, the label as type, label plus formatted time as title,
        // cardType, 0 and the time; for example, a document shot gets a title of "文档扫描" followed
        // by the date.
        return Photo(paths, label(), "${label()}${DateUtilsKJ.convertMsToDate1(time)}", cardType, 0, time)
    }

    /** The pages shot so far go back (601, retake/add mode) or on to the preview. */
    fun toPreview() {
        // The copy gives the Photo its own list, apart from photos.
        val photo = newPhoto(ArrayList(photos))
        // Reset before leaving, so coming back finds no pages and a fresh limit.
        resetShots()
        openPhoto(photo)
    }

    private fun openPhoto(photo: Photo) {
        if (isagin != 0) {
            setResult(601, Intent().putExtra("photos", photo))
            finish()
            return
        }
        val preview = Intent(this, JSPhotoPreviewActivity::class.java)
            .putExtra("photos", photo)
            .putExtra("contentType", contentType)
            .putExtra("cardType", cardType)
        startActivityForResult(preview, REQUEST_PREVIEW)
    }

    /** A decoded QR code (frames without one give null): the first one opens the preview. */
    fun onResult(code: String?) {
        // Null and blank results are dropped before posting; the qrFound check runs on the UI
        // thread, so two frames decoded back to back cannot both open the preview.
        if (code.isNullOrBlank()) return
        runOnUiThread {
            // Codes that arrive after switching away from QR are ignored too.
            if (qrFound || contentType != 3) return@runOnUiThread
            qrFound = true
            // A QR Photo has no page paths; qrtext carries the code.
            val photo = newPhoto(ArrayList())
            photo.qrtext = code
            openPhoto(photo)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from the album or the preview lets QR detection fire again.
        qrFound = false
        // An album pick comes back as 701 with a Photo and goes on as if it had been shot.
        if (requestCode == REQUEST_ALBUM && resultCode == 701 && data != null) {
            data.getParcelableExtra<Photo>("photos")?.let { openPhoto(it) }
        } else if (requestCode == REQUEST_PREVIEW && resultCode == 999) {
            val photo = data?.getParcelableExtra<Photo>("photos")
            if (photo == null) {
                // Text extraction: the preview has saved the document already.
                finish()
                return
            }
            saveDocument(photo)
        }
    }

    /** Stores the previewed pages as a new document, then shows it. */
    private fun saveDocument(photo: Photo) {
        val bean = FileDaoBean()
        // A top-level file entry; images holds the page paths as a JSON array.
        bean.isFolder = false
        bean.title = photo.title
        bean.creatTime = photo.creatTime
        bean.level = 0
        bean.type = contentType
        bean.cardType = photo.cardType ?: ""
        bean.images = Gson().toJson(photo.paths)
        // The row id comes back on mViewModel.id; its first value opens JSScanComplateActivity
        // with the id as Int and the Photo, sets the refresh flag and finishes.
        mViewModel.insertFile(bean, "save_id_insert")
        mViewModel.id.observe(this, Observer { id ->
            MmkvUtilKJ.set("isrefresh", true)
            startActivity(
                Intent(this, JSScanComplateActivity::class.java)
                    .putExtra("id", id.toInt())
                    .putExtra("photos", photo)
            )
            finish()
        })
    }

    /**
     * 700 and 800 tell the album and preview results apart in onActivityResult.
     */
    private companion object {
        const val TAG = "JSCameraNewActivity"
        const val REQUEST_ALBUM = 700
        const val REQUEST_PREVIEW = 800
    }
}
