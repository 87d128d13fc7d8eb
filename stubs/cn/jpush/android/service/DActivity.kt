/*
 * Stand-in for the JPush Android client's DActivity (the client is not served here): a plain
 * pass-through activity the push service opens; it closes at once.
 */
package cn.jpush.android.service

import android.app.Activity
import android.os.Bundle

open class DActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
