/*
 * Shows the first path of a Photo from the "photos" intent extra as an image loaded with Glide,
 * under a top bar padded with KJStatusBarUtilKJ.setPaddingSmart. The back icon finishes the
 * activity. initData and startObserve do nothing, and initVM gets CameraViewModel through Koin.
 */
package com.dormevo.scan.speed.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.ui.base.BaseVMActivity
import com.dormevo.scan.speed.util.KJStatusBarUtilKJ
import com.dormevo.scan.speed.vm.CameraViewModel
import com.bumptech.glide.Glide
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PreviewPhotoActivity : BaseVMActivity<CameraViewModel>() {
    private var photos: Photo? = null
    override fun initView(savedInstanceState: Bundle?) {
        var r = findViewById<RelativeLayout>(R.id.rl_top)
        KJStatusBarUtilKJ.setPaddingSmart(this, r)
        var i = intent
        if (i != null) {
            // With no such extra, photos stays null and no image is loaded.
            photos = i.getParcelableExtra<Photo>("photos")
            if (photos != null) {
                // Only paths[0] is shown; any further paths are ignored.
                Glide.with(this).load(photos!!.paths!![0])
                    .into(findViewById<ImageView>(R.id.iv_translation_content))
            }
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.activity_preview_photo
    }

    override fun startObserve() {

    }

    override fun initVM(): CameraViewModel {
        return getViewModel<CameraViewModel>()
    }


}
