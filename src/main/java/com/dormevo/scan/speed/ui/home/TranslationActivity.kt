/*
 * Shows a captured photo, sends it off for translation and lets the user switch between the
 * original and the translated image, then save the result. The flow is: initView reads the intent
 * extras and calls startTranslation. That method compresses the first photo path with Luban,
 * fetches a token through OcrUtilSup and asks CameraViewModel for the translation. The
 * startObserve observers handle both outcomes. A result comes back as a Base64 pasteImg, which is
 * decoded into decodedByte and shown. An error clears both fields. Both fields must be set before
 * saving or toggling is allowed. Retaking starts the camera with request 600, and a 601 result
 * replaces the first path and translates again.
 */
package com.dormevo.scan.speed.ui.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Parcelable
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.bean.TranslationResponse
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.CommonTipDialogJS
import com.dormevo.scan.speed.dialog.ProgressDialogJS
import com.dormevo.scan.speed.dialog.TranslationDialog
import com.dormevo.scan.speed.ext.getMutil
import com.dormevo.scan.speed.ext.getMultPart
import com.dormevo.scan.speed.ext.loadDialog
import com.dormevo.scan.speed.ext.saveBitmap
import com.dormevo.scan.speed.ui.base.BaseVMActivity
import com.dormevo.scan.speed.ui.camera.JSCameraNewActivity
import com.dormevo.scan.speed.ui.zsscan.FileUtilSup
import com.dormevo.scan.speed.util.KJStatusBarUtilKJ
import com.dormevo.scan.speed.util.KJToastUtils
import com.dormevo.scan.speed.util.MmkvUtilKJ
import com.dormevo.scan.speed.util.RxUtilsKJ
import com.dormevo.scan.speed.vm.CameraViewModel
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.gzh.base.YSky
import com.gzh.luck.listener.YResultCallBack
import com.gzh.luck.na_and_vi.LuckSource

import com.dormevo.scan.speed.ui.zsscan.OcrUtilSup

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

import java.io.File
import java.util.concurrent.TimeUnit


import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.getViewModel

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class TranslationActivity : BaseVMActivity<CameraViewModel>() {
    /**
     * Only paths[0] is ever loaded, compressed or replaced on retake; its title becomes the saved
     * record's title.
     */
    private var photos: Photo? = null
    /**
     * Passed through unchanged to the saved FileDaoBean.type and to the camera relaunch.
     */
    private var contentType = 0
    private var translationDialog: TranslationDialog? = null

    //翻译结果
    private var pasteImg: String? = null

    //翻译结果图片
    var decodedByte: Bitmap? = null
    /**
     * Holds the timer that hides the tv_qh hint; it is disposed before each new one starts, so
     * only one timer can hide the hint.
     */
    private var progressDisposable: Disposable? = null
    private var dialog: ProgressDialogJS? = null
    private var commonTipDialog: CommonTipDialogJS? = null
    private var commonTipDialogJS: CommonTipDialogJS? = null
    /**
     * Language codes sent as the "from" and "to" form parts; replaced by the intent extras and
     * later by TranslationDialog's sure callback.
     */
    private var from: String = "auto"
    private var to = "en"
    private var fromTxt = "自动检测"
    private var toTxt = "英语"
    /**
     * Which image iv_translation_content currently shows, and therefore what the hint offers to
     * switch to.
     */
    var type = 1//1 翻译 0 原图

    /**
     * Each of these getters calls findViewById on every access rather than caching the view.
     */
    private val tv_qh: TextView get() = findViewById(R.id.tv_qh)
    private val rl_top: View get() = findViewById(R.id.rl_top)
    private val iv_close: View get() = findViewById(R.id.iv_close)
    private val iv_back: View get() = findViewById(R.id.iv_back)
    private val scanner_view: TextView get() = findViewById(R.id.scanner_view)
    private val tv_form: TextView get() = findViewById(R.id.tv_form)
    private val tv_to: TextView get() = findViewById(R.id.tv_to)
    private val iv_translation_content: ImageView get() = findViewById(R.id.iv_translation_content)
    private val tv_agin_shoot: View get() = findViewById(R.id.tv_agin_shoot)
    private val tv_save: View get() = findViewById(R.id.tv_save)
    private val ly_translation: View get() = findViewById(R.id.ly_translation)

    /**
     * Shows the hint for the image not currently displayed, then hides it when the interval
     * completes.
     */
    private fun downTime(type: Int) {

        this.type = type
        tv_qh.visibility = View.VISIBLE
        if (this.type == 1) {
            tv_qh.setText("点击图片切换原图")
        } else {
            tv_qh.setText("点击图片切换译图")
        }
        // With count 4, no initial delay and a 1 second period, values 0..3 are emitted at 0, 1, 2
        // and 3 seconds, so tv_qh is hidden about 3 seconds after the call.
        progressDisposable = Flowable.intervalRange(
            0,
            4,
            0,
            1,
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { }
            .doOnComplete(Action {
                tv_qh.setVisibility(View.GONE)
            })
            .subscribe()


    }

    /**
     * Writes decodedByte to a new PNG, records it in the database through the view model, then
     * returns result 999 and finishes once the insert reports back.
     */
    private fun save() {
        if (dialog == null) dialog = ProgressDialogJS(
            this,
            1
        )
        dialog!!.showDialog(supportFragmentManager)
        // The file name is the current millisecond time plus ".png", so each save creates a new
        // file.
        val saveFile = FileUtilSup.getSaveFile(
            this,
            System.currentTimeMillis().toString() + ".png"
        )
        // Nothing is stored if writing the bitmap fails; the progress dialog is then dismissed.
        if (saveBitmap(decodedByte!!, saveFile)) {
            val bean = FileDaoBean()
            bean.isFolder = false
            bean.title = photos!!.title
            bean.creatTime = System.currentTimeMillis()
            bean.level = 0
            bean.type = contentType
            // images holds a JSON array with the single saved path, serialized by Gson.
            val paths: MutableList<String> = ArrayList()
            paths.add(saveFile.absolutePath)
            val gson = Gson()
            val json: String = gson.toJson(paths)
            bean.images = json
            getMViewModel().insertFile(
                bean,
                "translation_save_insert"
            )
            // The observer reacts only when status equals the tag passed to insertFile, so other
            // status values on the same LiveData are ignored.
            getMViewModel().status.observe(
                this,
                Observer { s ->
                    if (s.equals("translation_save_insert")) {
                        dialog?.dismiss()
                        // Sets the "isrefresh" flag in MMKV before returning result code 999 to
                        // the caller.
                        MmkvUtilKJ.set(
                            "isrefresh",
                            true
                        )
                        var intent = Intent()
                        setResult(999, intent)
                        finish()
                    }
                })

        } else {
            dialog?.dismiss()
        }
    }

    /**
     * commonTipDialog is also used by the retake button with different text. Title and message are
     * therefore set again on every show, and the confirm listener is replaced so that confirming
     * here only finishes.
     */
    private fun showBackTip() {
        if (commonTipDialog == null) commonTipDialog= CommonTipDialogJS(this,"提示", "返回将放弃已拍摄页面，确认返回吗？")
        commonTipDialog!!.setConfirmListen (object:CommonTipDialogJS.OnClickListen{
            override fun onClickConfrim() {
                finish()
            }
        } )
        commonTipDialog!!.show()

        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")

    }

    /**
     * Reached when compression fails, when save is tapped without a result, or when the view model
     * reports a translation error; confirming closes the activity.
     */
    private fun showTip() {
        if (commonTipDialogJS == null) commonTipDialogJS = CommonTipDialogJS(
            this,
            "",
            "没有检测到您要翻译的文字，请确认拍摄文字清晰，语言方向正确",
            false
        )
        commonTipDialogJS!!.show()
        commonTipDialogJS!!.setConfirmListen(object : CommonTipDialogJS.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
    }

    //展示loading
    private var isLoad = false
    /**
     * When both YSky checks pass, isLoad stays true while loadDialog runs. Either its second
     * callback or the LuckSource onClose resets isLoad and calls save. Otherwise save runs at
     * once.
     */
    private fun showView() {
        if (YSky.getYIsShow() && YSky.isYTagApp()) {
            this.isLoad = true
            loadDialog(this, {
                LuckSource.Builder(
                    this, YSky.findXBeanByPositionId(
                        YSky.decode(
                            YSky.XT_FULLVIDEO
                        )
                    )
                ).setPreload(true)
                    .setYResultCallBack(object : YResultCallBack {
                        override fun onSuccess() {

                        }

                        override fun onClose() {
                            isLoad = false
                            save()
                        }
                    }).builder().load()
            }, {
                this.isLoad = false
                save()
            })
        } else {
            save()
        }

    }

    /**
     * Makes the scanner view and close button visible, then chains compression, token fetch and
     * the multipart upload. The outcome arrives only through the observers in startObserve.
     */
    fun startTranslation() {
        iv_close.visibility = View.VISIBLE
        scanner_view.setText("")
        scanner_view.visibility = View.VISIBLE
        // 先压缩图片，再取 token 上传翻译
        Luban.with(this)
            .load(photos!!.paths!![0])
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File) {
                    OcrUtilSup.initOcr(
                        this@TranslationActivity,
                        null,
                        object : OcrUtilSup.TokenListener {
                            override fun onResult(token: String?) {
                                // The request carries the language pair plus the fixed fields v=3
                                // and paste=1, and the compressed file as the "image" part.
                                val map = HashMap<String, RequestBody>()
                                map["from"] = getMutil(from)
                                map["to"] = getMutil(to)
                                map["v"] = getMutil("3")
                                map["paste"] = getMutil("1")
                                // With a null or empty token nothing is sent and no tip is shown,
                                // so the scanner view stays up until the user leaves.
                                if (!token.isNullOrEmpty())
                                    getMViewModel().getTranslation(
                                        token.toString(),
                                        map,
                                        getMultPart(file, "image")
                                    )
                            }
                        })
                }

                // A compression failure is reported the same way as "no text found", and
                // confirming the tip closes the activity.
                override fun onError(e: Throwable) {
                    showTip()
                }
            }).launch()
    }

    override fun initView(savedInstanceState: Bundle?) {

        KJStatusBarUtilKJ.setPaddingSmart(this, rl_top)
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showBackTip();


            }
        })
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showBackTip();
            }
        })
        iv_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showBackTip();
            }
        })
        // getStringExtra(...).toString() turns a missing extra into the text "null", which then
        // replaces the defaults above.
        val intent = intent
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            from = intent.getStringExtra("from").toString()
            to = intent.getStringExtra("to").toString()
            fromTxt = intent.getStringExtra("fromTxt").toString()
            toTxt = intent.getStringExtra("toTxt").toString()
            tv_form.setText(fromTxt)
            tv_to.setText(toTxt)

        }
        // Without photos nothing is displayed and no translation starts.
        if (photos != null) {
            Glide.with(this).load(photos!!.paths!![0])
                .into(iv_translation_content)
            startTranslation()
        }

        RxUtilsKJ.doubleClick(tv_agin_shoot, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                if (commonTipDialog == null) commonTipDialog = CommonTipDialogJS(
                    this@TranslationActivity,
                    "重拍替换",
                    "重拍替换将删除当前图片，确定重拍吗？"
                )
                // The confirm listener is replaced here, so confirming this dialog relaunches the
                // camera instead of finishing.
                commonTipDialog!!.setConfirmListen(object :
                    CommonTipDialogJS.OnClickListen {
                    override fun onClickConfrim() {

                        val intent = Intent(
                            this@TranslationActivity,
                            JSCameraNewActivity::class.java
                        )
                        // Request code 600 and the camera's 601 result are the pair that
                        // onActivityResult checks.
                        intent.putExtra("contentType", contentType).putExtra("isagin", 1)
                            .putExtra("isSelectorqNumber", 1)
                        startActivityForResult(
                            intent,
                            600
                        )
                    }
                })
                commonTipDialog!!.show()
                commonTipDialog!!.setTitle("重拍替换")
                commonTipDialog!!.setType("重拍替换将删除当前图片，确定重拍吗？")
            }
        })
        RxUtilsKJ.doubleClick(tv_save, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                // Saving needs both the Base64 text and a successfully decoded bitmap; isLoad
                // blocks a second tap while the showView flow is pending.
                if (pasteImg.isNullOrEmpty() || decodedByte == null) {
                    showTip()
                } else {
                    //保存
                    if (!isLoad){
                        showView()
                    }

                }
            }
        })
        RxUtilsKJ.doubleClick(iv_translation_content, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {

                // Tapping the image does nothing until a translated bitmap exists.
                if (pasteImg.isNullOrEmpty() || decodedByte == null) {
                } else {
                    if (type == 1) {//原图
                        //显示原图
                        if (photos != null) {
                            Glide.with(this@TranslationActivity).load(photos!!.paths!![0])
                                .into(iv_translation_content)
                        }
                        type = 0
                    } else {
                        //显示翻译图
                        iv_translation_content.setImageBitmap(decodedByte)
                        type = 1
                    }
                    // The previous timer is disposed first, so its completion cannot hide the hint
                    // that downTime is about to show.
                    progressDisposable?.dispose()
                    downTime(type)
                }

            }
        })

        RxUtilsKJ.doubleClick(ly_translation, object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {

                // Created once and reused with the same view model; the selection listener is set
                // again on every open.
                translationDialog = translationDialog ?: TranslationDialog(
                    this@TranslationActivity,
                    getMViewModel()
                )
                translationDialog!!.showDialog(supportFragmentManager)
                translationDialog!!.setOnSelectButtonListener(object :
                    TranslationDialog.OnSelectContentListener {
                    override fun sure(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String) {
                        from = mfrom
                        to = mto
                        fromTxt = mfromTxt
                        toTxt = mtoTxt
                        tv_form.setText(mfromTxt)
                        tv_to.setText(mtoTxt)
                        // Translates the same photo again with the newly chosen pair.
                        startTranslation()

                    }
                })

            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Only the retake request with result 601 and non-null data is handled; anything else
            // is ignored.
            if (requestCode == 600 && resultCode == 601 && data != null) {
                val  photo = data.getParcelableExtra<Parcelable>("photos") as Photo
                // The first path is overwritten in place. Any exception in this block, such as a
                // null photos or a failed cast, is swallowed by the catch and nothing changes on
                // screen.
                photos!!.paths!![0] = photo.paths!![0]
                if (photo.paths != null && photo.paths!!.size > 0) {
                    if (photos != null) {

                        Glide.with(this).load(photos!!.paths!![0])
                            .into(iv_translation_content)
                        progressDisposable?.dispose()
                        // The new photo shows the original image, so the hint timer is stopped and
                        // the hint hidden until the next translation succeeds.
                        tv_qh.setText("点击图片切换原图")
                        tv_qh.setVisibility(View.GONE)

                        startTranslation()
                    }
                }
            }
        } catch (e: Exception) {

        }


    }

    override fun setLayoutId(): Int = R.layout.activity_translation

    override fun onBackPressed() {
        showBackTip()

    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the hint timer so its completion cannot touch views after destroy.
        progressDisposable?.dispose()

    }

    override fun startObserve() {
        getMViewModel().getTranslation().observe(this, object : Observer<TranslationResponse> {
            override fun onChanged(response: TranslationResponse?) {
                // The response is asserted non-null. An empty pasteImg leaves the UI as it is,
                // with the scanner view still showing.
                pasteImg = response!!.pasteImg
                if (pasteImg.isNullOrEmpty()) {
                } else {
                    tv_agin_shoot.visibility = View.VISIBLE
                    tv_save.visibility = View.VISIBLE
                    iv_close.visibility = View.GONE
                    scanner_view.visibility = View.GONE
                    KJToastUtils.showShort("翻译成功")
                    //解码图片
                    var decodedString = Base64.decode(pasteImg, Base64.DEFAULT)
                    decodedByte = BitmapFactory.decodeByteArray(
                        decodedString,
                        0,
                        decodedString!!.size
                    )
                    iv_translation_content.setImageBitmap(decodedByte)

                    //自动展示翻译图片
                    progressDisposable?.dispose()
                    // The translated image is now on screen, so type becomes 1 and the hint offers
                    // the original.
                    downTime(1)
                }

            }

        })
        // Only a true value clears both result fields, which blocks saving and toggling, and shows
        // the tip that closes the activity.
        getMViewModel().getTanslationsError().observe(this, object : Observer<Boolean> {
            override fun onChanged(change: Boolean?) {
                if (change == true){
                    decodedByte = null
                    pasteImg = ""
                    showTip()
                }
            }

        })
    }

    /**
     * Resolved through Koin's getViewModel, scoped to this activity.
     */
    override fun initVM(): CameraViewModel = getViewModel<CameraViewModel>()
}
