/*
 * Lets the user pick images from the device's media store and hands them back to the calling
 * screen as one Photo result. After storage permission is granted, the media query fills paths,
 * which the adapter shows and toggles, while isSelectorNumber counts picks up to the cap in
 * numberTip. The next-step button copies each picked file into app storage while a progress dialog
 * runs. Once the number of copies equals the pick count, it builds a Photo with a title chosen by
 * contentType, sets result code 701 and finishes.
 */
package com.dormevo.scan.speed.ui.camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.adapter.JSZmChoosePictureAdapter
import com.dormevo.scan.speed.bean.PhotoAlbumBean
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.JSPermissionsTipDialog
import com.dormevo.scan.speed.dialog.ProgressDialogJS
import com.dormevo.scan.speed.ext.copySdcardFile
import com.dormevo.scan.speed.ui.base.BaseActivity
import com.dormevo.scan.speed.ui.zsscan.FileUtilSup
import com.dormevo.scan.speed.util.DateUtilsKJ
import com.dormevo.scan.speed.util.KJStatusBarUtilKJ
import com.dormevo.scan.speed.util.KJToastUtils
import com.dormevo.scan.speed.util.RxUtilsKJ
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

class JSPhotoAlbumActivity : BaseActivity() {

    private var zmPermissionsDialog: JSPermissionsTipDialog? = null
    /**
     * Backs the grid: the same list is handed to the adapter in setNewInstance, so its isChoose
     * flags are read here after each tap.
     */
    private var paths = ArrayList<PhotoAlbumBean>()
    private val mAdapter by lazy { JSZmChoosePictureAdapter(this@JSPhotoAlbumActivity) }
    /**
     * Read from the intent and used only in toPreview to pick the title text.
     */
    private var contentType = 0
    private var isSelectorqNumber = 0
    private var isagin = 0
    private var cardType: String? = null
    private var dialog: ProgressDialogJS? = null
    /**
     * Running count of chosen items, also used as the copy target count and the progress total.
     */
    private var isSelectorNumber = 0
    private var photos = mutableListOf<String>()
    /**
     * Maximum number of images that can be picked; stays 20 unless the intent's cardType or isagin
     * changes it.
     */
    private var numberTip = 20

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_album
    }

    override fun initView(mSavedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val mIntent= intent
        if (mIntent!=null){
            this.contentType= mIntent.getIntExtra("contentType",0)
            this.isSelectorqNumber= mIntent.getIntExtra("isSelectorqNumber",0)
            this.isagin= mIntent.getIntExtra("isagin",0)
            val cardType= mIntent.getStringExtra("cardType")
            if (cardType != null) {
                this.cardType=cardType
                // Three of the listed card types cap the pick at 2, and the rest cap it at 20; an
                // unlisted cardType keeps the default of 20.
                when(cardType){
                    "卡证(双拼)" ->{
                        this.numberTip=2
                    }
                    "卡证" ->{
                        this.numberTip=20
                    }
                    "护照" ->{
                        this.numberTip=20
                    }
                    "户口本" ->{
                        this.numberTip=20
                    }
                    "行驶证" ->{
                        this.numberTip=20
                    }
                    "身份证" ->{
                        this.numberTip=2
                    }
                    "银行卡" ->{
                        this.numberTip=20
                    }
                    "驾驶证" ->{
                        this.numberTip=20
                    }
                    "户口本(双拼)" ->{
                        this.numberTip=2
                    }
                }
            }
            // A nonzero isagin replaces any card-type cap with isSelectorqNumber; for example,
            // isagin=1 and isSelectorqNumber=3 give a cap of 3.
            if (this.isagin!=0){
                this.numberTip=this.isSelectorqNumber
            }
        }
        KJStatusBarUtilKJ.setPaddingSmart(this, findViewById(R.id.ly_top_title))
        checkAndRequestPermission()
        mAdapter.setOnItemChildClickListener  { adapter, view, position ->
            when (view.id) {
                R.id.iv_choose_state -> {
                    // Blocks only adding a new pick at the cap; unpicking is still allowed when
                    // the count equals numberTip.
                    if (isSelectorNumber == numberTip && !paths[position].isChoose) {
                        KJToastUtils.showShort("最多支持选择${numberTip}张")
                    } else {
                        mAdapter.updateItems(position)

                        // The count follows the item's isChoose state as read after updateItems,
                        // so it rises or falls with whatever state the adapter leaves.
                        if (paths[position].isChoose) {
                            isSelectorNumber++
                        } else {
                            isSelectorNumber--
                        }
                    }
                    // Refreshed after every tap, including a rejected one, so the label always
                    // shows the current count.
                    findViewById<TextView>(R.id.tv_selector_number).text = "已选择图片${isSelectorNumber}张"
                }
            }
        }
        RxUtilsKJ.doubleClick(findViewById<TextView>(R.id.tv_next_step), object : RxUtilsKJ.OnEvent{
            override  fun onEventClick() {
                // With nothing picked, no copying starts and only a toast is shown.
                if (isSelectorNumber>0){
                    showProgress()
                }else{
                    KJToastUtils.showShort("请选择图片")
                }
            }
        })
    }
    override fun initData() {
    }

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
        val rxPermissions = RxPermissions(this)
        // requestEach emits one result per permission, so with both granted getSystemPhotoList
        // runs twice; it clears paths first, so the list does not double.
        rxPermissions
                .requestEach(*storagePermissions)
                .subscribe { permission ->
                    when {
                        permission.granted -> {
                            getSystemPhotoList(this)
                        }
                        permission.shouldShowRequestPermissionRationale -> {
                            showPermissionDialog(1)
                        }
                        else -> {
                            showPermissionDialog(2)
                        }
                    }
                }
    }
    /**
     * Option 1 asks again; option 2 opens this app's system settings page. The dialog is created
     * once and reused, and its listener is replaced on each call.
     */
    private fun showPermissionDialog(option: Int) {
        if (zmPermissionsDialog == null) {
            zmPermissionsDialog = JSPermissionsTipDialog(this)
        }
        zmPermissionsDialog!!.setOnSelectButtonListener(object : JSPermissionsTipDialog.OnSelectQuitListener {
            override fun sure() {
                if (option == 1) {
                    checkAndRequestPermission()
                } else {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                }
            }
        })
        zmPermissionsDialog!!.show()
    }
    private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * @data 展示处理进度的弹窗
     */
    @SuppressLint("SuspiciousIndentation")
    private fun showProgress() {
        // Starts a fresh list so that paths from an earlier run are not mixed into this result.
        photos= mutableListOf()
        if (dialog == null) {
            dialog = ProgressDialogJS(this)
        }
        dialog!!.showDialog(supportFragmentManager)
        // Shows 0 of isSelectorNumber before any copy has run.
        updateProgress(0)
        var progress=0
        for (index in paths.indices){
            if (paths[index].isChoose) {
                if (paths[index].path != null && paths[index].path.isNotEmpty()) {
                    val file = File(paths[index].path)
                    if (file.exists()) {
                        // Each copy is named from the current time in milliseconds and its index, plus ".jpg".
                        val targetFile = FileUtilSup.getSaveFile(this, "${System.currentTimeMillis()}_$index.jpg")
                        val targetFileStr = targetFile.absolutePath
                        // The original is copied, and the new path inside app storage is what gets
                        // returned, not the media-store path.
                        copySdcardFile(paths[index].path, targetFileStr)
                        photos.add(targetFile.absolutePath)
                        progress++
                        updateProgress(progress)
                        // Returns once the copies match the pick count; for example, with 3
                        // picked, progress goes 0, 1, 2, 3, and the third copy dismisses the
                        // dialog and calls toPreview.
                        if (photos.size == isSelectorNumber) {
                            if (dialog != null) {
                                dialog!!.dismiss()
                            }
                            toPreview()
                        }
                    }
                }
            }
        }
    }

    /**
     * @data 将所选照片返回给上一页面
     */
    private fun toPreview() {
        var titleName = ""
        // contentType 0 to 3 picks a title, and any other value gives an empty title. The second
        // Photo field joins the title with the formatted current time.
        titleName=when(this.contentType){
            0 ->{
                "文档扫描"
            }
            1 ->{
                "文字提取"
            }
            2 ->{
                "证件扫描"
            }
            3 ->{
                "二维码扫描"
            }
            else ->{
                ""
            }
        }
        val time = System.currentTimeMillis()
        // A null cardType is passed as an empty string; the same timestamp feeds both the name
        // text and the last field.
        val photo = Photo(this.photos, titleName, "$titleName${DateUtilsKJ.convertMsToDate1(time)}", this.cardType?:"", 0, time)
        val mIntent = Intent()
        mIntent.putExtra("photos", photo)
        // The caller tells this result apart by code 701 and reads the Photo under the "photos"
        // key.
        setResult(701, mIntent)
        finish()
    }

    private fun updateProgress(progress: Int) {
        runOnUiThread {
            // Only updates while the dialog's inner dialog is showing; otherwise the value is
            // dropped.
            if (dialog != null && dialog!!.dialog != null && dialog!!.dialog!!.isShowing) {
                dialog!!.updateProgress(progress, isSelectorNumber)
            }
        }
    }

    /**
     * @data 获取相册数据
     */
    fun getSystemPhotoList(context: Context) {
        // Cleared first because this method can run more than once, once per granted permission.
        this.paths.clear()
        //得到图片的uri
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        //得到ContentResolver对象
        val cResolver = context.contentResolver
        //查询图片
        val cursor = cResolver.query(uri, null, null, null, null)
        // When the query gives nothing, this returns early only if the SDK string parses below 14;
        // any parse exception is swallowed and the code carries on.
        if (cursor == null || cursor.count <= 0) {
            try {
                if (Build.VERSION.SDK.toInt() < 14) {
                    cursor?.close()
                    return
                }
            } catch (e: Exception) {
            }
        }
        while (cursor!!.moveToNext()) {
            //得到图片路径
            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
            //获取后缀
            val extension = path.substring(path.lastIndexOf(".") + 1, path.length).toLowerCase()
            if (extension != "jpg" && extension != "png" && extension != "jpeg" && extension != "bmp") {
                continue
            }
            //判断图片是否存在,只有图片存在才添加到集合
            val file = File(path)
            // Rows whose file is missing on disk are left out, so every shown item has a file that
            // existed at query time.
            if (file.exists()) {
                val imageBean = PhotoAlbumBean()
                imageBean.path = path
                paths.add(imageBean)
            }
        }
        try {
            cursor.close()
        } catch (e: Exception) {
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_photo_album)
        recyclerView.adapter = mAdapter
        // Attaching the adapter here means the grid is bound only after the list is filled.
        mAdapter.setNewInstance(paths)
    }
}
