/*
 * Formats epoch milliseconds as year-month-day hour:minute in the device's time zone, building a
 * new formatter on each call.
 */
package com.dormevo.scan.speed.util

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtilsKJ {
    @JvmStatic
    fun convertMsToDate1(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(ms)
}
