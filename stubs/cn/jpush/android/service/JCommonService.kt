/*
 * Stand-in for the JPush Android client's JCommonService (the client is not served here): a plain
 * service the push client binds to; with no push service here it offers no binding.
 */
package cn.jpush.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
