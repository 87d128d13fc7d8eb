/*
 * Shows the pages of one stored scan document and lets the user add, edit, export and rename them.
 * initView reads a Photo and a record id from the intent and fills the large preview list, and
 * initData loads the stored FileDaoBean through the view model. For nested documents, initData
 * parses the JSON child lists and finds the current entry by creatTime, which sets childPositon
 * and childTwoPositon. Camera and preview results come back through onActivityResult, which
 * rebuilds the path list and calls updateDaoImage. That method writes the list into the right
 * nesting level and always saves the root bean, so initData must finish before an update targets
 * the right child.
 */
package com.dormevo.scan.speed.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.adapter.JSPhotoComplateAdapter
import com.dormevo.scan.speed.adapter.JSPhotoComplateChooseAdapter
import com.dormevo.scan.speed.bean.PhotoAlbumBean
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.JSPermissionsTipDialog
import com.dormevo.scan.speed.dialog.ProgressDialogJS
import com.dormevo.scan.speed.dialog.ShareDialogJS
import com.dormevo.scan.speed.ext.copySdcardFile
import com.dormevo.scan.speed.ui.base.BaseVMActivity
import com.dormevo.scan.speed.ui.camera.JSCameraNewActivity
import com.dormevo.scan.speed.ui.camera.JSPhotoPreviewActivity
import com.dormevo.scan.speed.ui.zsscan.ShareFileScan
import com.dormevo.scan.speed.util.KJStatusBarUtilKJ
import com.dormevo.scan.speed.util.KJToastUtils
import com.dormevo.scan.speed.util.MmkvUtilKJ
import com.dormevo.scan.speed.util.RxUtilsKJ
import com.dormevo.scan.speed.util.ZmFileUtils
import com.dormevo.scan.speed.vm.CameraViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File
import java.lang.reflect.Type

import org.koin.androidx.viewmodel.ext.android.getViewModel

class JSScanComplateActivity : BaseVMActivity<CameraViewModel>() {

    /**
     * Working copy of the document read from the intent; its paths list is what the preview shows
     * and what every save serializes, and most methods dereference it with !! so it must be set
     * before they run.
     */
    var photos: Photo? = null

    //扫描导入: 0   对话img导入1        证件照导入2
    var contentType: Int = 0

    /**用于回显当前文件夹中的卡证类型*/
    var cardType: String? = null

    /**从0级文件夹 一次往下找图片 id可用于在当前文件夹中找到图片id*/
    var id: Int = 0
    /**
     * Root record from the database, replaced by the query result in initData; at levels 1 and 2
     * the edited entry lives inside its fileDaoBeans JSON, so saves always write this root object.
     */
    var fileDaoBean = FileDaoBean()

    //当前文件所在层级 0 最外层  1 中间层级  2 最内层
    var level: Int = 0
    var isSelectorNumber: Int = 0

    /**对象解析为 childDatas（如果有）集合中选中的对象 childTwoDatas（如果有）*/
    var childDatas: MutableList<FileDaoBean> = arrayListOf()
    /**
     * Filled while initData searches level 2; after a match it holds the list parsed from
     * childDatas[childPositon].fileDaoBeans.
     */
    var childTwoDatas: MutableList<FileDaoBean> = arrayListOf()

    /**用于寻找当前 photo对象在上级文件夹中的位置，若修改了当前photo的属性，则修改上级文件夹对应的集合中childDatas的中的对象的属性*/
    var childPositon: Int = 0
    /**
     * Both positions keep their previous value (0 initially) when initData finds no entry with a
     * matching creatTime.
     */
    var childTwoPositon: Int = 0

    var paths: MutableList<PhotoAlbumBean> = arrayListOf()
    var shareDialog: ShareDialogJS? = null

    /**
     * 选择器
     */
    val adapter: JSPhotoComplateChooseAdapter by lazy {
        // Refreshed by updateImagesAction after a successful image save.
        JSPhotoComplateChooseAdapter(this)
    }

    /**
     * 大图预览适配器
     */
    private val mAdapter: JSPhotoComplateAdapter by lazy {
        // Bound to ry_photo in initView and fed the photos.paths list.
        JSPhotoComplateAdapter(this)
    }
    private var progressDialog: ProgressDialogJS? = null

    /**
     * Each of these getters calls findViewById on every access; no view reference is cached.
     */
    private val rl_top: RelativeLayout get() = findViewById(R.id.rl_top)
    private val iv_back: ImageView get() = findViewById(R.id.iv_back)
    private val tv_title: TextView get() = findViewById(R.id.tv_title)
    private val tv_left: TextView get() = findViewById(R.id.tv_left)
    private val tv_right: TextView get() = findViewById(R.id.tv_right)
    private val tv_delete: TextView get() = findViewById(R.id.tv_delete)
    private val tv_add: TextView get() = findViewById(R.id.tv_add)
    private val tv_edit: TextView get() = findViewById(R.id.tv_edit)
    private val tv_share: TextView get() = findViewById(R.id.tv_share)
    private val ly_buttom: LinearLayout get() = findViewById(R.id.ly_buttom)
    private val ry_photo: RecyclerView get() = findViewById(R.id.ry_photo)
    private val ry_photo_choose: RecyclerView get() = findViewById(R.id.ry_photo_choose)

    override fun setLayoutId(): Int {
        return R.layout.activity_scan_complate
    }
    var permissionDialog: JSPermissionsTipDialog? = null


    //type：1 导出pdf   2从手机导出
    @SuppressLint("CheckResult")
    fun checkAndRequestPermission2(type: Int) {
        // requestEachCombined emits one combined result for both storage permissions in ss1, and
        // granted is true only when all of them are granted.
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEachCombined(*ss1)
            .subscribe { aBoolean -> //当申请的权限都申请通过时
                if (aBoolean.granted) {
                    if (type == 1) {
                        // Exports go to a folder named after the app under the root path from
                        // ZmFileUtils.
                        val sd = ZmFileUtils.getRootPath()
                        val path: String =
                            sd.path + "/" + resources.getString(R.string.app_name) + ""
                        val pdf = File(path + "/" + System.currentTimeMillis() + ".pdf")
                        // Every page is passed to imageToPDF with the same pdf path, in list
                        // order; for 3 pages the calls use i = 0, 1, 2 and the existence check
                        // runs only at i = 2.
                        repeat(photos!!.paths!!.size) { i ->
                            ShareFileScan.imageToPDF(
                                photos!!.paths!![i],
                                pdf.absolutePath
                            )
                            if (i == photos!!.paths!!.size - 1) {
                                if (pdf.exists()) {
                                    KJToastUtils.showShort("保存本地成功")
                                }
                            }

                        }


                    } else if (type == 2) {
                        val sd = ZmFileUtils.getRootPath()
                        val path: String =
                            sd.path + "/" + resources.getString(R.string.app_name) + ""
                        // Each page is copied to its own PNG, registered in MediaStore with its
                        // path and MIME type, and announced to the media scanner.
                        repeat(photos!!.paths!!.size) { i ->
                            if (!File(path).exists()) File(path).mkdirs()
                            // The index suffix keeps names distinct when several pages are copied
                            // within the same millisecond, e.g. 1700000000000_0.png and
                            // 1700000000000_1.png.
                            val f0 = File(path, "${System.currentTimeMillis()}_$i.png")
                            copySdcardFile(photos!!.paths!![i], f0.absolutePath)
                            val values = ContentValues()
                            values.put(MediaStore.Images.Media.DATA, f0.absolutePath)
                            //文件类型 图片
                            values.put(
                                MediaStore.Images.Media.MIME_TYPE,
                                "image/png"
                            )
                            contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values
                            )!!
                            sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + f0.absolutePath)
                                )
                            )

                        }
                        KJToastUtils.showShort("保存成功")

                    }
                } else {
                    //当拒绝了权限申请时
                    if (aBoolean.shouldShowRequestPermissionRationale) {
                        //用户拒绝了该权限申请，没有选复选框
                        showWaringDialog()
                    } else {
                        //用户拒绝了该权限申请，选中了复选框
                        showWaringDialog()

                    }
                }
            }
    }

    /**
     * Initialized at construction, so it is already set when checkAndRequestPermission2 spreads it
     * into the request, even though it is declared below.
     */
    val ss1 = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    override fun initVM(): CameraViewModel {
        return getViewModel()
    }


    /**
     * Adding is allowed for scan imports (0) and for card imports (2) of the five listed card
     * types, in both cases only below 20 pages. For example, type 2 with "护照" and 19 pages gives
     * true, 20 pages gives false, and type 1 always gives false.
     */
    private fun isAdd(): Boolean {
        if (contentType == 0) {
            if (photos!!.paths!!.size < 20) {
                return true
            }
        } else if (contentType == 2) {
            when (cardType) {
                "卡证", "护照", "户口本", "银行卡", "驾驶证" -> {
                    if (photos!!.paths!!.size < 20) {
                        return true
                    }
                }

                else -> {
                    return false

                }
            }

        }
        return false
    }

    /**
     * Puts the header, bottom bar and both lists back into the normal viewing layout; the left
     * text button calls it.
     */
    fun showOld() {
        tv_left.text = ""
        tv_left.visibility = View.GONE
        iv_back.visibility = View.VISIBLE
        tv_title.text = photos!!.title
        tv_right.text = "批量"
        ly_buttom.visibility = View.VISIBLE
        tv_delete.visibility = View.GONE
        ry_photo_choose.visibility = View.GONE
        ry_photo.visibility = View.VISIBLE
    }

    /**
     * Creates the dialog once and reuses it; the initData observer and updateImagesAction dismiss
     * it.
     */
    private fun showProgressDialog() {
        if (progressDialog == null)
            progressDialog = ProgressDialogJS(this, 1)
        progressDialog!!.showDialog(supportFragmentManager)
    }

    /**
     * The dialog is created once, but the listener is set again on every call; confirming opens
     * this app's system settings page with request code 799.
     */
    private fun showWaringDialog() {
        if (permissionDialog == null) {
            permissionDialog = JSPermissionsTipDialog(this)
        }
        permissionDialog!!.setOnSelectButtonListener(object :
            JSPermissionsTipDialog.OnSelectQuitListener {
            @SuppressLint("WrongConstant")
            override fun sure() {
                permissionDialog!!.dismiss()
                val localIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                localIntent.setData(Uri.fromParts("package", packageName, null))
                startActivityForResult(localIntent, 799)
            }
        })
        permissionDialog!!.show()
    }


    /**
     * 更新dao
     */
    private fun updateDaoImage(list: List<String>) {
        // The list is stored as a JSON string. Inner lists are serialized before outer ones so
        // each parent's JSON contains the edited child. For example, at level 2 with childPositon
        // 1 and childTwoPositon 0, childTwoDatas[0].images gets the list,
        // childDatas[1].fileDaoBeans gets childTwoDatas, and the root's fileDaoBeans gets
        // childDatas.
        if (level == 0) {//复习的当前对象是最外层
            val gson = Gson()
            val newStr = gson.toJson(list)
            fileDaoBean.images = newStr
            updateImagesAction(fileDaoBean)
        } else if (level == 1) {//当前复习的对象是中间层级
            // When the position is out of range, nothing is saved.
            if (childDatas.size > childPositon) {
                val gson = Gson()
                val child = childDatas[childPositon]
                val newStr = gson.toJson(list)
                child.images = newStr
                val newZhuStr = gson.toJson(childDatas)
                fileDaoBean.fileDaoBeans = newZhuStr
                updateImagesAction(fileDaoBean)

            }
        } else if (level == 2) {//当前复习的对象是在最内层
            if (childTwoDatas.size > childTwoPositon && childDatas.size > childPositon) {
                val gson = Gson()
                val child = childTwoDatas[childTwoPositon]
                val newStr = gson.toJson(list)
                child.images = newStr
                val childRoot = childDatas[childPositon]
                val newRootStr = gson.toJson(childTwoDatas)
                childRoot.fileDaoBeans = newRootStr
                val newZhuStr = gson.toJson(childDatas)// 根
                fileDaoBean.fileDaoBeans = newZhuStr
                updateImagesAction(fileDaoBean)
            }

        }

    }

    /**
     * The status LiveData is shared with updateNameDao; the tag string passed to updateFile is
     * what tells this save's completion apart. A match sets the "isrefresh" flag in MMKV and
     * closes the progress dialog.
     */
    private fun updateImagesAction(fileDaoBean: FileDaoBean) {
        mViewModel.updateFile(fileDaoBean, "complate_update_images")
        mViewModel.status.observe(this) {
            if (it == "complate_update_images") {
                MmkvUtilKJ.set("isrefresh", true)
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }

                adapter.notifyDataSetChanged()

            }
        }
    }

    /**
     * 更新名字
     */
    fun updateNameDao(str: String) {
        // Uses the same nesting as updateDaoImage but changes the title; photos.title and the
        // header change only after status reports "complate_update_name".
        if (level == 0) {//复习的当前对象是最外层
            fileDaoBean.title = str
            mViewModel.updateFile(fileDaoBean, "complate_update_name")
            mViewModel.status.observe(this) {
                if (it == "complate_update_name") {
                    MmkvUtilKJ.set("isrefresh", true)
                    photos!!.title = str
                    tv_title.text = str
                }
            }
        } else if (level == 1) {//当前复习的对象是中间层级
            if (childDatas.size > childPositon) {
                val child = childDatas[childPositon]
                child.title = str
                val gson = Gson()
                val newZhuStr = gson.toJson(childDatas)
                fileDaoBean.fileDaoBeans = newZhuStr
                mViewModel.updateFile(fileDaoBean, "complate_update_name")
                mViewModel.status.observe(this) {
                    if (it == "complate_update_name") {
                        MmkvUtilKJ.set("isrefresh", true)
                        photos!!.title = str
                        tv_title.text = str
                    }
                }
            }
        } else if (level == 2) {//当前复习的对象是在最内层
            // Both indexes are checked because the innermost entry and its parent are both
            // written.
            if (childTwoDatas.size > childTwoPositon && childDatas.size > childPositon) {
                val child = childTwoDatas[childTwoPositon]
                child.title = str
                val gson = Gson()
                val childRoot = childDatas[childPositon]
                val newRootStr = gson.toJson(childTwoDatas)
                childRoot.fileDaoBeans = newRootStr
                val newZhuStr = gson.toJson(childDatas)// 根
                fileDaoBean.fileDaoBeans = newZhuStr
                mViewModel.updateFile(fileDaoBean, "complate_update_name")
                mViewModel.status.observe(this) {
                    if (it == "complate_update_name") {
                        MmkvUtilKJ.set("isrefresh", true)
                        photos!!.title = str
                        tv_title.text = str
                    }
                }

            }

        }


    }

    /**
     * 1,通过id 查到当前数据库对象 2 筛选集合时当前对象
     */
    override fun initData() {
        // The local copy shadows the property, but both names refer to the same view model.
        val mViewModel: CameraViewModel = this.mViewModel
        showProgressDialog()
        //加载 FILE 数据
        this.mViewModel.queryFile(id)
        // A null result means no record exists for id, so the screen shows a toast and closes.
        mViewModel.fileBean.observe(this) {
            if (it != null) {
                fileDaoBean = it
                // At level 0 the record itself is the document, so its type and card type apply
                // directly.
                if (level == 0) {//当前找到的对象是在最外层
                    contentType = fileDaoBean.type
                    cardType = fileDaoBean.cardType

                } else if (level == 1) {//当前找到的对象是中间层级
                    //把childDatas 集合中的对象 childData对象与当前photo 对象进行对比 自旋找出index

                    var typeToken: Type = object : TypeToken<List<FileDaoBean?>?>() {}.type
                    val gson = Gson()
                    // An empty JSON string means no children; the TypeToken gives Gson the generic
                    // list type so the result is a list of FileDaoBean.
                    if (fileDaoBean.fileDaoBeans.isNullOrEmpty()) {
                        childDatas = arrayListOf()
                    } else childDatas =
                        gson.fromJson(fileDaoBean.fileDaoBeans, typeToken)
                    if (childDatas.size > 0) {
                        loop@ for (i in childDatas.indices) {
                            // Entries are matched on creatTime, and an entry whose creatTime is
                            // null never matches.
                            if (childDatas[i].creatTime != null && childDatas[i].creatTime == photos!!.creatTime) {
                                childPositon = i
                                contentType = fileDaoBean.type
                                cardType = fileDaoBean.cardType
                                break@loop
                            }
                        }
                    }


                } else if (level == 2) {//当前找到的对象是在最内层

                    val gson = Gson()
                    var typeToken: Type = object : TypeToken<List<FileDaoBean?>?>() {}.type
                    if (fileDaoBean.fileDaoBeans.isNullOrEmpty()) {
                        childDatas = arrayListOf()
                    } else childDatas =
                        gson.fromJson(fileDaoBean.fileDaoBeans, typeToken)

                    if (childDatas.size > 0) {
                        loop@ for (i in childDatas.indices) {
                            // Each entry's own child list is parsed in turn and searched for the
                            // page set's creatTime; break@loop leaves both loops at the first
                            // match.
                            if (!childDatas[i].fileDaoBeans.isNullOrEmpty()) {
                                childTwoDatas =
                                    gson.fromJson(childDatas[i].fileDaoBeans, typeToken)
                            }
                            if (childTwoDatas.size > 0) {
                                for (j in childTwoDatas.indices) {
                                    if (childTwoDatas[j].creatTime != null && childTwoDatas[j].creatTime == photos!!.creatTime) {
                                        childPositon = i
                                        childTwoPositon = j
                                        contentType = fileDaoBean.type
                                        cardType = fileDaoBean.cardType
                                        break@loop
                                    }

                                }
                            }
                        }

                    }
                }
                // Runs after contentType and cardType are settled, because isAdd depends on them.
                if (isAdd()) {
                    tv_add.visibility = View.VISIBLE
                } else tv_add.visibility = View.GONE
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
            } else {
                if (progressDialog != null) {
                    progressDialog?.dismiss()
                }
                KJToastUtils.showShort("当前文件已被删除")
                finish()
            }
        }


    }

    override fun initView(savedInstanceState: Bundle?) {

        // Pads the top bar so it sits below the status bar.
        KJStatusBarUtilKJ.setPaddingSmart(this, rl_top)
        iv_back.setImageResource(R.mipmap.ic_home_back)
        iv_back.setOnClickListener {
            finish()
        }

        tv_right.text = "批量"
        ry_photo.adapter = mAdapter
        val tIntent = intent
        if (tIntent != null) {
            // id defaults to 0 when the extra is missing, and level comes from the Photo rather
            // than from the intent.
            photos = tIntent.getParcelableExtra("photos")
            id = tIntent.getIntExtra("id", 0)
            if (photos != null) {
                level = photos!!.level
                tv_title.text = photos!!.title
                // The preview list is only given data when there is at least one path.
                if (photos!!.paths != null && photos!!.paths!!.size > 0) mAdapter.setNewInstance(
                    photos!!.paths
                )
            }

        }
        tv_right.setOnClickListener(RightClickListener(this))

        tv_left.setOnClickListener {
            showOld()
        }
        RxUtilsKJ.doubleClick(tv_delete, DeleteClickListener(this))
        RxUtilsKJ.doubleClick(tv_edit, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                // Opens the preview in edit mode; its result comes back with request 1008 and
                // result 1009.
                startActivityForResult(
                    Intent(this@JSScanComplateActivity, JSPhotoPreviewActivity::class.java)
                        .putExtra("photos", photos)
                        .putExtra("contentType", contentType)
                        .putExtra("cardType", cardType)
                        .putExtra("isEdit", true), 1008
                )
            }

        })

        RxUtilsKJ.doubleClick(tv_add, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                // Passes the number of pages still allowed, e.g. 13 existing pages give 20 - 13 =
                // 7; the camera result returns with request 600 and result 601.
                if (photos!!.paths!!.size < 20) {
                    startActivityForResult(
                        Intent(
                            this@JSScanComplateActivity,
                            JSCameraNewActivity::class.java
                        ).putExtra("contentType", contentType).putExtra("isagin", 2)
                            .putExtra("isSelectorqNumber", 20 - photos!!.paths!!.size)
                            .putExtra("cardType", cardType), 600
                    )
                } else KJToastUtils.showShort("当前已有20张图片，不可继续添加")


            }

        })
        RxUtilsKJ.doubleClick(tv_share, ShareClickListener(this))


    }

    override fun startObserve() {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any exception thrown in either handler, including from the !! dereferences, is caught
        // and ignored.
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 600 && resultCode == 601) {
                if (data != null) {
                    val photo = data.getParcelableExtra<Photo>("photos")
                    // New camera pages are appended after the existing ones.
                    photos!!.paths!!.addAll(photo!!.paths!!)

                    mAdapter.notifyDataSetChanged()
                    if (photos != null) {
                        showProgressDialog()
                        // A separate copy of the paths is handed to updateDaoImage for
                        // serialization.
                        var list = arrayListOf<String>()
                        for (i in 0 until photos!!.paths!!.size) {
                            list.add(photos!!.paths!![i])
                        }
                        updateDaoImage(list)
                        // When the total reaches exactly 20, the add button is hidden; a higher
                        // total does not hide it here.
                        if (list.size == 20) {
                            tv_add.visibility = View.GONE
                        }

                    }


                }
            }
            if (requestCode == 1008 && resultCode == 1009) {
                if (data != null) {
                    val photo = data.getParcelableExtra<Photo>("photos")
                    // The edited result replaces the whole list, so deletions and reordering from
                    // the preview screen carry over.
                    photos!!.paths = arrayListOf()
                    photos!!.paths!!.addAll(photo!!.paths!!)
                    mAdapter.setNewInstance(photos!!.paths)
                    if (photos != null) {
                        showProgressDialog()
                        var list = arrayListOf<String>()
                        for (i in 0 until photos!!.paths!!.size) {
                            list.add(photos!!.paths!![i])
                        }
                        updateDaoImage(list)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }


    /**
     * Only calls the base implementation.
     */
    override fun onDestroy() {
        super.onDestroy()


    }

}
