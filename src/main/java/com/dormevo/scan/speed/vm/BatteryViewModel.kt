/*
 * Listens to system battery and power broadcasts while the ViewModel lives and republishes them as
 * LiveData. A receiver is registered on the Application in init and unregistered in onCleared. Its
 * onReceive turns ACTION_BATTERY_CHANGED into a change event plus a connect event.
 * ACTION_POWER_CONNECTED becomes a connect event and a charge flag, and ACTION_POWER_DISCONNECTED
 * becomes a disconnected event. The percent field carries the last computed level into later
 * power-connected events.
 */
package com.dormevo.scan.speed.vm

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.util.Log

import com.dormevo.scan.speed.bean.JSBatteryChangeEvent
import com.dormevo.scan.speed.bean.JSBatteryConnectEvent

import java.text.DecimalFormat

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.AndroidViewModel

class BatteryViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Kept so onCleared unregisters from the same context the receiver was registered on.
     */
    private val mApp = application
    private val batteryBroadcastReceiver = BatteryBroadcastReceiver()
    val batteryChangeEventMutableLiveData = MutableLiveData<JSBatteryChangeEvent>()
    val batteryConnectEventMutableLiveData = MutableLiveData<JSBatteryConnectEvent>()
    val chargeEventLiveData = MutableLiveData<Boolean>()

    /**
     * Last percentage computed from a battery-changed broadcast. It stays 0 until one arrives, and
     * the power-connected branch reuses it because that branch reads no level extra.
     */
    private var percent = 0

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery state
     * soon after this registration and percent is filled early.
     */
    init {
        registerReceiver(mApp)
    }

    private fun registerReceiver(application: Application) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW)
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY)
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY)
        application.registerReceiver(batteryBroadcastReceiver, intentFilter)
    }

    override fun onCleared() {
        super.onCleared()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Every exception is swallowed here so clearing still completes.
        try {
            mApp.unregisterReceiver(batteryBroadcastReceiver)
        } catch (ignored: Exception) {

        }


    }

    /**
     * Inner so it can write the outer LiveData and percent. It is registered without a Handler, so
     * onReceive runs on the main thread, where setting LiveData.value is allowed.
     */
    inner class BatteryBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    Log.d("ConnectivityManager", "receiver")
                }

                Intent.ACTION_BATTERY_CHANGED -> {
                    var event = JSBatteryChangeEvent()

                    var maxVoltage = intent.getIntExtra("voltage", 0)
                    // The voltage extra is in millivolts, so 4123 becomes 4.123 and is formatted
                    // to one decimal as "4.1V". A missing extra gives "0.0V".
                    var batteryV = DecimalFormat("#0.0").format(maxVoltage.toDouble() / 1000) + "V"
                    event.batteryVoltage = batteryV

                    var technology = intent.getStringExtra("technology")
                    Log.d("BatteryState", "technology=$technology")
                    val temperature = intent.getIntExtra("temperature", 0)
                    Log.d("BatteryState", "temperature=$temperature")
                    // Temperature comes in tenths of a degree Celsius. Integer division drops the
                    // fraction, so 305 becomes 30.
                    val s = temperature / 10

                    var batteryTem = "" + s.toString()
                    event.batteryTem = batteryTem

                    val state = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)
                    event.status = state
                    Log.d("BatteryState", "status=$state")
                    val level =
                        intent.getIntExtra("level", 0)
                    Log.d("BatteryState", "level=$level")
                    val scale = intent.getIntExtra("scale", 0)
                    Log.d("BatteryState", "scale=$scale")
                    // Float division lets a level of 3 on a scale of 4 give 75. If scale is
                    // missing (0), the result is infinity or NaN, which toInt turns into
                    // Int.MAX_VALUE or 0.
                    percent = ((level / scale.toFloat() * 100).toInt())
                    Log.d("BatteryState", "levelPercent=$percent%")
                    event.percent = percent
                    event.batteryPercent = "$percent%"

                    val batteryHealth = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    event.batteryHealth = batteryHealth

                    // Logging only. The raw health code is already stored on the event above.
                    when (batteryHealth) {
                        BatteryManager.BATTERY_HEALTH_COLD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_COLD")
                        }

                        BatteryManager.BATTERY_HEALTH_DEAD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_DEAD")
                        }

                        BatteryManager.BATTERY_HEALTH_GOOD -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_GOOD")
                        }

                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVERHEAT")
                        }

                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE")
                        }

                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> {
                            Log.d("BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE")
                        }
                    }

                    batteryChangeEventMutableLiveData.value = event


                    var eventConnect = JSBatteryConnectEvent()
                    // Connected is true only for status CHARGING, so a plugged-in battery
                    // reporting FULL gives false here.
                    eventConnect.connected = state == BatteryManager.BATTERY_STATUS_CHARGING
                    // Always 1 in this branch, whereas the power-connected branch copies the
                    // plugged extra.
                    eventConnect.conncectType = 1
                    eventConnect.percent = percent
                    eventConnect.batteryHealth = batteryHealth


                    eventConnect.batteryTem = batteryTem

                    batteryConnectEventMutableLiveData.value = eventConnect
                }

                Intent.ACTION_BATTERY_LOW -> {
                    Log.d("BatteryState", "ACTION_BATTERY_LOW")
                }

                Intent.ACTION_BATTERY_OKAY -> {
                    Log.d("BatteryState", "ACTION_BATTERY_OKAY")
                }

                Intent.ACTION_POWER_CONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_CONNECTED")
                    // plugged defaults to 1 when absent. The values 1, 2 and 4 are the
                    // BatteryManager AC, USB and wireless constants. Any other value skips the log
                    // but still goes into conncectType.
                    val chargeMethod = intent.getIntExtra("plugged", 1)
                    when (chargeMethod) {
                        1 -> {
                            Log.d("BatteryState", "充电方式=" + "BATTERY_PLUGGED_AC")
                        }

                        2 -> {
                            Log.d("BatteryState", "充电方式=" + "BATTERY_PLUGGED_USB")
                        }

                        4 -> {
                            Log.d("BatteryState", "充电方式=" + "BATTERY_PLUGGED_WIRELESS")
                        }
                    }

                    val batteryHealth = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN)

                    val temperature = intent.getIntExtra("temperature", 0)


                    // Same tenths-of-a-degree truncation as above. A missing extra yields "0".
                    val s = temperature / 10

                    var batteryTem = "" + s.toString()

                    var event = JSBatteryConnectEvent()
                    event.connected = true
                    event.conncectType = chargeMethod
                    // Taken from the most recent battery-changed broadcast, or 0 if none has
                    // arrived yet.
                    event.percent = percent
                    event.batteryHealth = batteryHealth
                    event.batteryTem = batteryTem
                    batteryConnectEventMutableLiveData.value = event

                    // Set only to true; nothing in this class sets it back to false.
                    chargeEventLiveData.value = true
                }

                Intent.ACTION_POWER_DISCONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                    // Only the constructor argument false is given. Unlike the other branches, no
                    // percent, health or temperature is copied.
                    var event = JSBatteryConnectEvent(false)
                    batteryConnectEventMutableLiveData.value = event
                }

                Intent.ACTION_POWER_USAGE_SUMMARY -> {
                    Log.d("BatteryState", "ACTION_POWER_USAGE_SUMMARY")
                }
            }
        }
    }
}
