package com.dormevo.scan.speed.ext

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context.NOTIFICATION_SERVICE
import android.os.Build

import com.dormevo.scan.speed.R

import androidx.core.app.NotificationCompat

object JSFrontNotify {
    @JvmField
    var notificationManager: NotificationManager? = null
    @JvmField
    var builder: NotificationCompat.Builder? = null

    @JvmStatic
    fun showNotification(application: Application){
        notificationManager = application.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder must be given the same id, appNotifa; creating an existing channel again only
            // updates its name.
            val channel = NotificationChannel(Constans.appNotifa, application.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            notificationManager!!.createNotificationChannel(channel)
            builder = NotificationCompat.Builder(application,Constans.appNotifa)
        }else{
            // Below Android O channels do not exist, so the builder's channel id is not used.
            builder = NotificationCompat.Builder(application,Constans.appNotifa)
        }

    }

}
