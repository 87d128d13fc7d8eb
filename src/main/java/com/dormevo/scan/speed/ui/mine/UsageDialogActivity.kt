/*
 * Shows a full-width window pinned to the bottom of the screen that plays the frame animation
 * found in its layout's image view. onCreate sizes the window and starts the animation, and
 * onDestroy stops it if it is still running.
 */
package com.dormevo.scan.speed.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.dormevo.scan.speed.R

class UsageDialogActivity : AppCompatActivity() {

    @JvmField
    var drawable: AnimationDrawable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ps_activity_usage_dialog_sup)

        //设置显示在底部
        window.setGravity(Gravity.BOTTOM)
        // The attributes are changed on a copy and assigned back, so the width and height only
        // take effect on the assignment below.
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp

        val ivAnim: ImageView = findViewById(R.id.iv_usage_anim)
        // The image view's drawable must be an AnimationDrawable, otherwise this cast throws and
        // the screen fails to open.
        drawable = ivAnim.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (drawable != null && drawable!!.isRunning) {
            drawable!!.stop()
        }
    }
}
