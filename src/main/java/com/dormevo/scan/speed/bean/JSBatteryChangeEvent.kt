/*
 * Carries battery readings; the text fields start empty and the numbers start at zero until they
 * are set.
 */
package com.dormevo.scan.speed.bean

class JSBatteryChangeEvent {
    var batteryVoltage: String = ""
    var batteryTem: String = ""
    var status: Int = 0
    var percent: Int = 0
    var batteryPercent: String = ""
    var batteryHealth: Int = 0
}
