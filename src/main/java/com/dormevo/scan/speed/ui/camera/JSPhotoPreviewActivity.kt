/*
 * Shows a captured set of photos in a ViewPager2 and lets the user page through, delete, crop,
 * rotate, retake, watermark or export them before finishing. The list of image paths in `photos`
 * arrives as an intent extra. Each edit writes a new PNG file and swaps its path into the list
 * slot at the pager's current index, then notifies `mAdapter`. When `marketPhotos` is set, crop,
 * delete and retake also update its slot at the same index, so the two lists keep the same length
 * and order. `contentType` picks the layout: 1 adds rotate and crop, 2 for certain card types uses
 * the stacked two-image view backed by the working copy `copyPhotos`, and 3 shows QR text with
 * copy and export.
 */
package com.dormevo.scan.speed.ui.camera

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2

import com.baidu.ocr.ui.crop.CropView
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.adapter.JSPhotoPreviewAdapter
import com.dormevo.scan.speed.bean.WordsResultBean
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.dialog.CommonTipDialogJS
import com.dormevo.scan.speed.dialog.EditContentDialog
import com.dormevo.scan.speed.dialog.IdentifyTextDialog
import com.dormevo.scan.speed.dialog.ProgressDialogJS
import com.dormevo.scan.speed.ext.drawTextToBitmap
import com.dormevo.scan.speed.ext.readPictureDegree
import com.dormevo.scan.speed.ext.rotateBitmap
import com.dormevo.scan.speed.ext.rotaingImageView
import com.dormevo.scan.speed.ext.saveBitmap
import com.dormevo.scan.speed.ui.base.BaseVMActivity
import com.dormevo.scan.speed.ui.zsscan.FileUtilSup
import com.dormevo.scan.speed.util.KJStatusBarUtilKJ
import com.dormevo.scan.speed.util.RxUtilsKJ
import com.dormevo.scan.speed.vm.CameraViewModel

import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.getViewModel

class JSPhotoPreviewActivity : BaseVMActivity<CameraViewModel>() {

    /**
     * Filled from the "photos" intent extra. Its `paths` list is indexed by pager position, and
     * almost every handler dereferences it with `!!`, so it must hold a non-null `paths` list.
     */
    var photos: Photo? = null
    /**
     * Built only in the contentType 2 card branch of initView. It is a working copy for the
     * two-image rotate panel, so rotations made there reach `photos` or `marketPhotos` only when
     * the user confirms.
     */
    var copyPhotos: Photo? = null
    /**
     * Watermarked counterpart of `photos`. When non-null it is preferred for cropping and the
     * two-image view, and delete, crop and retake write to it at the same index as `photos`.
     */
    var marketPhotos: Photo? = null
    /**
     * 3 means back leaves without the confirmation dialog. 1 and 2 select the extra controls set
     * up in initView, and any other value keeps the default layout.
     */
    var contentType: Int = 0
    var cardType: String? = null
    /**
     * Created lazily and attached to the pager only when `photos` is non-null. The list it
     * displays is swapped with setNewInstance between `photos.paths` and `copyPhotos.paths`.
     */
    val mAdapter by lazy {
        JSPhotoPreviewAdapter(this)
    }
    var dialog: ProgressDialogJS? = null
    var commonTipDialog: CommonTipDialogJS? = null
    /**
     * When true, initView hides the delete button.
     */
    var isEdit = false
    /**
     * Handed as-is to IdentifyTextDialog by showIdentifyTextDialog.
     */
    var identifyText: MutableList<WordsResultBean>? = ArrayList()
    /**
     * Index that onActivityResult overwrites with the retaken photo's path. It starts at 0, so the
     * first page is replaced unless it is changed before the result arrives.
     */
    var aginIndex = 0
    var editContentDialog: EditContentDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_preview
    }

    override fun initData() {
    }

    /**
     * Uses the same rule as the toolbar back button: only contentType 3 exits without asking.
     */
    override fun onBackPressed() {
        if (contentType != 3) {
            showBackTip()
        } else {
            finish()
        }
    }

    /**
     * Draws `market` onto `bitmap`, saves the result as a PNG named by the current millisecond,
     * and stores that file's path in `marketPhotos.paths[index]`. It returns true only when the
     * save succeeds. Both `photos` and `marketPhotos` must be non-null with a non-empty paths
     * list, because the log lines read index 0. For example, index 2 with a successful save
     * replaces `marketPhotos.paths[2]` and leaves `photos` unchanged.
     */
    fun addMarket(bitmap: Bitmap, market: String, index: Int): Boolean {
        val bm = drawTextToBitmap(this, bitmap, market)
        // The source bitmap is recycled only when drawing produced a new one. If drawTextToBitmap
        // returns null, the caller's bitmap is left alone and the method returns false.
        bm?.let { bitmap.recycle() }
        bm?.let {
            val file = FileUtilSup.getSaveFile(this, System.currentTimeMillis().toString() + ".png")
            Log.v("fiflepath", photos!!.paths!![0])
            Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
            if (saveBitmap(it, file)) {

                // Only the watermarked list changes here. `photos` keeps the unmarked file at the
                // same index.
                marketPhotos!!.paths!![index] = file.absolutePath

                Log.v("fiflepath", photos!!.paths!![0])
                Log.v("fiflepathMarket", marketPhotos!!.paths!![0])
                return true
            }
            // Reached only when saving fails, so the drawn bitmap is freed before returning false.
            it.recycle()
        }
        return false
    }

    fun showIdentifyTextDialog() {
        // `!!` makes a null result from newInstance throw here instead of failing later at show.
        val textResultDialog = IdentifyTextDialog.newInstance(this, identifyText)!!
        textResultDialog.show(supportFragmentManager, "identifyTextDialog")
        // The listener is attached after show, with this activity passed in so the selection can
        // act on it.
        textResultDialog.setOnSelectButtonListener(IdentifyTextSelectListener(this))
    }

    /**
     * Switches from the pager to the stacked scroll view showing the first two paths of `photos`.
     * It hides crop, retake and the page selector, and shows the rotate entry `tv_to_left_one`.
     */
    private fun showCardTwo() {
        val nSV = findViewById<NestedScrollView>(R.id.nv_img_two)
        nSV.visibility = View.VISIBLE

        val flImg = findViewById<FrameLayout>(R.id.fy_imags)
        flImg.visibility = View.GONE

        Glide.with(this).load(photos!!.paths!![0]).into(findViewById(R.id.iv_one))
        // With a single path, iv_two keeps whatever it showed before, because nothing is loaded
        // into it.
        if (photos!!.paths!!.size >= 2) {
            Glide.with(this).load(photos!!.paths!![1]).into(findViewById(R.id.iv_two))
        }

        val tvCorp = findViewById<TextView>(R.id.tv_corp_photo)
        tvCorp.visibility = View.GONE

        val tvAgin = findViewById<TextView>(R.id.tv_agin_shoot)
        tvAgin.visibility = View.GONE

        val tvLeft = findViewById<TextView>(R.id.tv_to_left_one)
        tvLeft.visibility = View.VISIBLE

        val lySo = findViewById<LinearLayout>(R.id.ly_selector_index)
        lySo.visibility = View.GONE
    }

    /**
     * true hides the pager and bottom bar and opens CropView on the current page's file. false
     * restores the pager and clears the crop view's file.
     */
    private fun showCorp(status: Boolean) {
        if (status) {
            val flImg = findViewById<FrameLayout>(R.id.fy_imags)
            flImg.visibility = View.GONE

            val lySo = findViewById<LinearLayout>(R.id.ly_selector_index)
            lySo.visibility = View.GONE

            val lybu = findViewById<LinearLayout>(R.id.ly_buttom)
            lybu.visibility = View.GONE

            val flCrop = findViewById<FrameLayout>(R.id.fl_crop)
            flCrop.visibility = View.VISIBLE

            val ryCrop = findViewById<RelativeLayout>(R.id.ry_corp)
            ryCrop.visibility = View.VISIBLE

            if (marketPhotos != null) {
                // The watermarked file is cropped when it exists, so the crop keeps the watermark.
                findViewById<CropView>(R.id.crop_view).setFilePath(marketPhotos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem])
            } else {
                findViewById<CropView>(R.id.crop_view).setFilePath(photos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem])
            }
        } else {
            val flImg = findViewById<FrameLayout>(R.id.fy_imags)
            flImg.visibility = View.VISIBLE

            val lySo = findViewById<LinearLayout>(R.id.ly_selector_index)
            lySo.visibility = View.VISIBLE

            val lybu = findViewById<LinearLayout>(R.id.ly_buttom)
            lybu.visibility = View.VISIBLE

            val flCrop = findViewById<FrameLayout>(R.id.fl_crop)
            flCrop.visibility = View.GONE

            val ryCrop = findViewById<RelativeLayout>(R.id.ry_corp)
            ryCrop.visibility = View.GONE

            // Clearing the path stops the crop view from holding the previous page's file once the
            // panel is closed.
            findViewById<CropView>(R.id.crop_view).setFilePath(null)
        }
    }

    /**
     * Moves from the stacked two-image view to the pager with the rotate panel `ry_to_left`.
     * closeLeftTwo sets every one of the same five views back.
     */
    private fun showLeftTwo() {
        val flImg = findViewById<FrameLayout>(R.id.fy_imags)
        flImg.visibility = View.VISIBLE

        val nSV = findViewById<NestedScrollView>(R.id.nv_img_two)
        nSV.visibility = View.GONE

        val flLeft = findViewById<RelativeLayout>(R.id.ry_to_left)
        flLeft.visibility = View.VISIBLE

        val lybu = findViewById<LinearLayout>(R.id.ly_buttom)
        lybu.visibility = View.GONE

        val lySo = findViewById<LinearLayout>(R.id.ly_selector_index)
        lySo.visibility = View.VISIBLE
    }

    /**
     * Only switches views back. Rotations left in `copyPhotos` are not copied anywhere, and the
     * next open of the panel recopies the list.
     */
    private fun closeLeftTwo() {
        val flImg = findViewById<FrameLayout>(R.id.fy_imags)
        flImg.visibility = View.GONE

        val nSV = findViewById<NestedScrollView>(R.id.nv_img_two)
        nSV.visibility = View.VISIBLE

        val flLeft = findViewById<RelativeLayout>(R.id.ry_to_left)
        flLeft.visibility = View.GONE

        val lybu = findViewById<LinearLayout>(R.id.ly_buttom)
        lybu.visibility = View.VISIBLE

        val lySo = findViewById<LinearLayout>(R.id.ly_selector_index)
        lySo.visibility = View.GONE
    }

    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        KJStatusBarUtilKJ.setPaddingSmart(this, rlTop)

        // Extras are read before the pager is set up, because the adapter and the contentType
        // branches depend on them.
        val intent = intent
        if (intent != null) {
            photos = intent.getParcelableExtra("photos")
            contentType = intent.getIntExtra("contentType", 0)
            cardType = intent.getStringExtra("cardType")
            isEdit = intent.getBooleanExtra("isEdit", false)
            if (isEdit) {
                val ivDelete = findViewById<ImageView>(R.id.iv_delete)
                ivDelete.visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            if (contentType != 3) {
                showBackTip()
            } else {
                finish()
            }
        }
        // Keeps one neighbouring page on each side laid out.
        findViewById<ViewPager2>(R.id.imgs_viewpager).offscreenPageLimit = 1
        photos?.let {
            findViewById<ViewPager2>(R.id.imgs_viewpager).adapter = mAdapter
            mAdapter.setNewInstance(it.paths)
            // The counter starts at "1/N" because the pager opens on index 0. N is the size of
            // `photos.paths` even when the adapter later shows another list.
            findViewById<TextView>(R.id.tv_photo_number).text = "1/${it.paths!!.size}"
        }
        when (contentType) {
            1 -> {
                val toLeftTv = findViewById<TextView>(R.id.tv_to_left)
                toLeftTv.visibility = View.VISIBLE

                val corpTv = findViewById<TextView>(R.id.tv_corp_photo)
                corpTv.text = "裁剪"

                val ageTv = findViewById<TextView>(R.id.tv_agin_shoot)
                ageTv.visibility = View.GONE

                val waterTv = findViewById<TextView>(R.id.tv_wate_matermark)
                waterTv.visibility = View.GONE
            }
            2 -> {
                // Only these three card types get the stacked two-image layout. Other card types
                // under contentType 2 keep the default pager layout.
                if (cardType.equals("身份证") || cardType.equals("户口本(双拼)") || cardType.equals("卡证(双拼)")) {

                    // A new ArrayList is used, so replacing entries in `copyPhotos.paths` does not
                    // change `photos.paths`.
                    val files = ArrayList<String>()
                    files.addAll(photos!!.paths!!)
                    copyPhotos = Photo(files, photos!!.type, photos!!.title, cardType ?: "", 0, photos!!.creatTime)
                    showCardTwo()
                    copyPhotos?.let {
                        // From here the pager shows the copy's list instead of `photos.paths`.
                        mAdapter.setNewInstance(it.paths)
                    }
                }
            }
            3 -> {
                photos?.let {
                    // The text is set only when present, but the QR text view is made visible in
                    // every case.
                    if (it.qrtext != null) {
                        findViewById<TextView>(R.id.tv_qr_text).text = it.qrtext
                    }
                }
                val qrTv = findViewById<TextView>(R.id.tv_qr_text)
                qrTv.visibility = View.VISIBLE

                val exportTv = findViewById<TextView>(R.id.tv_export)
                exportTv.visibility = View.VISIBLE

                val copyTv = findViewById<TextView>(R.id.tv_copy)
                copyTv.visibility = View.VISIBLE

                val ageTv = findViewById<TextView>(R.id.tv_agin_shoot)
                ageTv.visibility = View.GONE

                val waterTv = findViewById<TextView>(R.id.tv_wate_matermark)
                waterTv.visibility = View.GONE

                val lySo = findViewById<LinearLayout>(R.id.ly_selector_index)
                lySo.visibility = View.GONE

                val flImg = findViewById<FrameLayout>(R.id.fy_imags)
                flImg.visibility = View.GONE

                val corpTv = findViewById<TextView>(R.id.tv_corp_photo)
                corpTv.visibility = View.GONE

                val complate = findViewById<LinearLayout>(R.id.ly_complte)
                complate.visibility = View.GONE
                // Delete is hidden in QR mode, so the path list cannot shrink there.
                findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            }
        }


        findViewById<ViewPager2>(R.id.imgs_viewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Updates the "current/total" counter and greys out the arrow that would move past
            // either end. With 3 photos, position 2 gives current 3, which equals the size, so
            // next is disabled and back enabled. With one photo, both are disabled.
            override fun onPageSelected(position: Int) {
                var current = position + 1
                // Bounds come from `photos.paths`, not from whichever list the adapter currently
                // holds.
                photos?.let {
                    findViewById<TextView>(R.id.tv_photo_number).text = "$current/${it.paths!!.size}"
                    if (it.paths!!.size == 1) {
                        findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo_grey)
                        findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo_grey)
                    } else if (current == 1) {
                        findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo_grey)
                        findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                        findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo)
                    } else if (current == it.paths!!.size) {
                        findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
                        findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo_grey)
                        findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                        findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo)
                    } else {
                        findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                        findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.ic_next_photo)
                        findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                        findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.ic_back_photo)
                    }
                }
            }
        })

        findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener {
            // At page 0 the arrow has already been disabled by the page callback, so this normally
            // does not go below 0.
            findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem - 1)
        }
        findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener {
            findViewById<ViewPager2>(R.id.imgs_viewpager).setCurrentItem(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1)
        }

        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            photos?.let {
                // The same current index is removed from `photos`, `copyPhotos` and `marketPhotos`
                // before the adapter is notified. This keeps the lists aligned, and every removeAt
                // reads the same currentItem.
                it.paths!!.removeAt(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)

                if (copyPhotos != null) {
                    copyPhotos!!.paths!!.removeAt(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                }
                if (marketPhotos != null) {
                    marketPhotos!!.paths!!.removeAt(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                }

                mAdapter.notifyDataSetChanged()

                // Removing the last photo closes the screen instead of showing an empty pager.
                if (it.paths!!.size == 0) {
                    findViewById<TextView>(R.id.tv_photo_number).text = "0/0"
                    finish()
                } else {
                    // Example: deleting page 3 of 4 leaves 3 paths, and the counter shows
                    // currentItem + 1 over 3, using whatever index the pager now reports.
                    findViewById<TextView>(R.id.tv_photo_number).text = "${findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem + 1}/${it.paths!!.size}"
                    // Index 0 loads into iv_one; every later index loads into iv_two, so iv_two
                    // ends up with the last remaining path. The watermarked pages show when set.
                    val shown = marketPhotos ?: photos!!
                    for (i in shown.paths!!.indices) {
                        if (i == 0) {
                            Glide.with(this).load(shown.paths!![i]).into(
                                findViewById(
                                    R.id.iv_one
                                )
                            )
                        } else {
                            Glide.with(this).load(shown.paths!![i]).into(
                                findViewById(
                                    R.id.iv_two
                                )
                            )
                        }
                    }
                }
            }
        }

        // Retake and watermark clicks go to listener classes that receive this activity. The
        // retake result comes back through onActivityResult.
        RxUtilsKJ.doubleClick(findViewById(R.id.tv_agin_shoot), RetakeEventListener(this))

        RxUtilsKJ.doubleClick(findViewById(R.id.tv_wate_matermark), WaterMarkClick(this))

        RxUtilsKJ.doubleClick(findViewById(R.id.tv_copy), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                photos?.let {
                    // Nothing is copied and no toast appears when there is no QR text.
                    if (it.qrtext != null) {
                        val cm =
                            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // 将文本内容放到系统剪贴板里。
                        cm.setPrimaryClip(ClipData.newPlainText("Label", it.qrtext))
                        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        })

        RxUtilsKJ.doubleClick(findViewById(R.id.tv_export), QrTextClick(this))

        // Opens the crop panel for the page currently shown.
        RxUtilsKJ.doubleClick(findViewById(R.id.tv_corp_photo), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                showCorp(true)
            }
        })

        RxUtilsKJ.doubleClick(findViewById(R.id.iv_corp_colse), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                showCorp(false)
            }

        })

        RxUtilsKJ.doubleClick(findViewById(R.id.iv_corp_complate), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                // Crops the bitmap to the rectangle currently framed by the overlay.
                val rectF = findViewById<com.baidu.ocr.ui.crop.FrameOverlayView>(R.id.overlay_view).frameRect
                val bm = findViewById<com.baidu.ocr.ui.crop.CropView>(R.id.crop_view).crop(rectF)
                val file = FileUtilSup.getSaveFile(this@JSPhotoPreviewActivity, System.currentTimeMillis().toString() + ".png")
                // The bitmap is recycled only after a successful save. On failure the lists keep
                // their old paths.
                if (saveBitmap(bm, file)) {
                    bm.recycle()
                    if (marketPhotos != null) {
                        // Both lists get the cropped file, so after cropping a watermarked page,
                        // `photos` also points to the watermarked crop.
                        marketPhotos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] = file.absolutePath
                    }

                    photos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] = file.absolutePath

                    // Only the current item is rebound, because only that slot changed.
                    mAdapter.notifyItemChanged(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                }
                // The crop panel closes whether or not the save worked.
                showCorp(false)
            }
        })

        // Rotates the current page by 90 degrees to the left and stores it as a new file
        RxUtilsKJ.doubleClick(findViewById(R.id.tv_to_left), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                // The size check keeps currentItem from indexing an empty list.
                if (photos != null && photos!!.paths!!.size > 0) {
                    val options = BitmapFactory.Options()
                    var cBitmap: Bitmap? = BitmapFactory.decodeFile(photos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem], options)
                    // When readPictureDegree reports a nonzero degree, the decoded bitmap is
                    // turned by that amount first, so the -90 turn below starts from that
                    // orientation.
                    var degree = readPictureDegree(photos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem])
                    if (degree != 0) {
                        cBitmap = rotateBitmap(cBitmap, degree)
                    }
                    cBitmap?.let {
                        val bitmap = rotaingImageView(-90, it)
                        bitmap?.let {
                            val file = FileUtilSup.getSaveFile(this@JSPhotoPreviewActivity, System.currentTimeMillis().toString() + ".png")
                            if (saveBitmap(it, file)) {
                                it.recycle()
                                // Only `photos` gets the rotated file. A `marketPhotos` slot at
                                // this index keeps its old path.
                                photos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] = file.absolutePath
                                mAdapter.notifyItemChanged(findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem)
                            }
                        }
                    }
                }
            }
        })
        // Opens the rotate panel on a fresh copy of the watermarked list if it exists, otherwise
        // of `photos`. `copyPhotos` must be non-null, which holds because this button is shown
        // only by showCardTwo in the card branch.
        RxUtilsKJ.doubleClick(findViewById(R.id.tv_to_left_one), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                if (marketPhotos != null) {
                    val files = ArrayList<String>()
                    files.addAll(marketPhotos!!.paths!!)
                    copyPhotos!!.paths = files
                } else {
                    val files = ArrayList<String>()
                    files.addAll(photos!!.paths!!)
                    copyPhotos!!.paths = files
                }
                // The pager now shows the copy, so the rotate button below acts on copyPhotos at
                // the same index the user sees.
                mAdapter.setNewInstance(copyPhotos!!.paths)
                showLeftTwo()
            }
        })

        RxUtilsKJ.doubleClick(findViewById(R.id.iv_left_colse), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                closeLeftTwo()
            }

        })

        // Commits the rotated copy into the list it came from, then reloads the two stacked
        // images.
        RxUtilsKJ.doubleClick(findViewById(R.id.iv_left_complate), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                if (marketPhotos != null) {
                    val files = ArrayList<String>()
                    files.addAll(copyPhotos!!.paths!!)
                    // A new list is assigned, so later rotations in `copyPhotos` do not leak into
                    // the committed list.
                    marketPhotos!!.paths = files
                    Glide.with(this@JSPhotoPreviewActivity).load(marketPhotos!!.paths!![0]).into(findViewById(R.id.iv_one))
                    if (marketPhotos!!.paths!!.size >= 2) {
                        Glide.with(this@JSPhotoPreviewActivity).load(marketPhotos!!.paths!![1]).into(findViewById(R.id.iv_two))
                    } else {
                        // iv_two is hidden when fewer than two pages remain. Nothing here makes it
                        // visible again.
                        findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                    }
                } else {
                    val files = ArrayList<String>()
                    files.addAll(copyPhotos!!.paths!!)
                    photos!!.paths = files
                    Glide.with(this@JSPhotoPreviewActivity).load(photos!!.paths!![0]).into(findViewById(R.id.iv_one))
                    if (photos!!.paths!!.size >= 2) {
                        Glide.with(this@JSPhotoPreviewActivity).load(photos!!.paths!![1]).into(findViewById(R.id.iv_two))
                    } else {
                        findViewById<ImageView>(R.id.iv_two).visibility = View.GONE
                    }
                }
                closeLeftTwo()
            }
        })

        // Same rotate steps as tv_to_left, but on `copyPhotos`, so nothing is committed until
        // iv_left_complate is pressed.
        RxUtilsKJ.doubleClick(findViewById(R.id.tv_to_left_one_action), object : RxUtilsKJ.OnEvent {
            override fun onEventClick() {
                if (copyPhotos != null && copyPhotos!!.paths!!.size > 0) {
                    val options = BitmapFactory.Options()
                    var cBitmap: Bitmap? = BitmapFactory.decodeFile(copyPhotos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem], options)

                    var degree = readPictureDegree(copyPhotos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem])
                    if (degree != 0) {
                        cBitmap = rotateBitmap(cBitmap, degree)
                    }
                    cBitmap?.let {
                        val bitmap = rotaingImageView(-90, it)
                        bitmap?.let {
                            val file = FileUtilSup.getSaveFile(this@JSPhotoPreviewActivity, System.currentTimeMillis().toString() + ".png")
                            if (saveBitmap(it, file)) {
                                it.recycle()
                                copyPhotos!!.paths!![findViewById<ViewPager2>(R.id.imgs_viewpager).currentItem] = file.absolutePath
                                // The whole data set is refreshed, unlike the single-item refresh
                                // used elsewhere.
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        })

        RxUtilsKJ.doubleClick(findViewById(R.id.ly_complte), CompleteClick(this))
    }

    fun showBackTip() {
        // The dialog is built once and reused on later back presses.
        if (commonTipDialog == null) {
            commonTipDialog = CommonTipDialogJS(
                this,
                "提示",
                "返回将放弃已拍摄页面，确认返回吗？"
            )
        }
        // The confirm listener is set on every call, replacing the previous one.
        commonTipDialog!!.setConfirmListen(object : CommonTipDialogJS.OnClickListen {
            override fun onClickConfrim() {
                finish()
            }
        })
        commonTipDialog!!.show()
        // Title and message are set again after show on each call.
        commonTipDialog!!.setTitle("提示")
        commonTipDialog!!.setType("返回将放弃已拍摄页面，确认返回吗？")
    }

    override fun startObserve() {

    }

    override fun initVM(): CameraViewModel {
        return getViewModel()
    }

    /**
     * Forwards progress only while the progress dialog is showing, using the size of
     * `photos.paths` as the total. For example, progress 3 with 5 paths reports 3 of 5.
     */
    fun updateProgress(progress: Int) {
        if (dialog != null && dialog!!.dialog != null && dialog!!.dialog!!.isShowing) {
            dialog!!.updateProgress(progress, photos!!.paths!!.size)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Only request 600 answered with result code 601 is handled. Other results are ignored
            // apart from the super call.
            if (requestCode == 600 && resultCode == 601 && data != null) {
                // The local `photos` shadows the field, hence the explicit `this.photos` below.
                val photos = data.getParcelableExtra<Photo>("photos")!!
                if (photos.paths != null && photos.paths!!.size > 0) {
                    if (this.photos != null) {
                        // Only the first returned path is used, and it replaces the slot at
                        // `aginIndex` in `photos` and, when set, in `marketPhotos`.
                        this.photos!!.paths!![this.aginIndex] = photos.paths!![0]
                        if (marketPhotos != null) {
                            marketPhotos!!.paths!![this.aginIndex] = photos.paths!![0]
                        }
                        mAdapter.notifyItemChanged(this.aginIndex)
                    }
                }
            }
        } catch (e: Exception) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
