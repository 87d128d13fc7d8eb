/*
 * Chooses the first screen from the stored "isAgree" flag. When the flag is already true, the main
 * screen opens at once. Otherwise the dialog's agree callback saves the flag before opening it,
 * and the delay callback closes this screen without saving anything.
 */
package com.dormevo.scan.speed.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dormevo.scan.speed.ui.MainActivityZs
import com.dormevo.scan.speed.util.MmkvUtilKJ

/** Launcher: asks for the agreement on the first run, then opens the main screen. */
class JSSplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (MmkvUtilKJ.getBooleanNew("isAgree")) {
            toMain()
            // The return stops the agreement dialog from also being shown.
            return
        }
        JSAgreementDialog.showAgreementDialog(this, object : JSAgreementDialog.AgreementCallBack {
            override fun onAgree() {
                MmkvUtilKJ.set("isAgree", true)
                toMain()
            }

            override fun onDelay() {
                finish()
            }
        })
    }

    private fun toMain() {
        startActivity(Intent(this, MainActivityZs::class.java))
        // finish() removes the splash from the back stack, so pressing back on the main screen
        // does not return here.
        finish()
    }
}
