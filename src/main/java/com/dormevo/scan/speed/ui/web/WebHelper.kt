/*
 * Builds the page address from apiHost(type), a fixed path and key, then starts JSWebActivity with
 * that address and the title. For example, key "terms" ends the address in "page/terms.html".
 */
package com.dormevo.scan.speed.ui.web

import android.content.Context
import android.content.Intent
import com.dormevo.scan.speed.api.apiHost

/** Opens the app server's agreement page [key] (on host [type]) in a web screen titled [title]. */
object WebHelper {
    @JvmStatic
    fun showWeb(context: Context, key: String, title: String, type: Int) {
        val intent = Intent(context, JSWebActivity::class.java)
            .putExtra("url", "${apiHost(type)}ntyyap/agmbrv/protocol/page/$key.html")
            .putExtra("title", title)
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
