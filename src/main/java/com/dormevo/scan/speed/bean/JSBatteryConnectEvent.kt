/*
 * Holds a battery connection state, false by default, with its readings at zero or empty.
 */
package com.dormevo.scan.speed.bean

class JSBatteryConnectEvent(var connected: Boolean = false) {
    var conncectType: Int = 0
    var percent: Int = 0
    var batteryHealth: Int = 0
    var batteryTem: String = ""
}
