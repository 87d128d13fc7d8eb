package com.dormevo.scan.speed.ext

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context.NOTIFICATION_SERVICE
import android.os.Build

import com.dormevo.scan.speed.R

import u7c72u8836u9c45u77e1.u9f15u8836u9c45u7229u9b1au8836u9b1a.u8836u9c45u9f15.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2

object JSFrontNotify {
    @JvmField
    var notificationManager: NotificationManager? = null
    @JvmField
    var builder: u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2? = null

    @JvmStatic
    fun showNotification(application: Application){
        notificationManager = application.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder must be given the same id "zy"; creating an existing channel again only
            // updates its name.
            val channel = NotificationChannel("zy", application.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            notificationManager!!.createNotificationChannel(channel)
            builder = u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2(application,"zy")
        }else{
            // Below Android O channels do not exist, so the builder gets a null channel id.
            builder = u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2(application,null)
        }

    }

}
