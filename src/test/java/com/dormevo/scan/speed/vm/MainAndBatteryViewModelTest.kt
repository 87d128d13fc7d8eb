/*
 * Robolectric tests for MainViewModel, answered by a MockWebServer, and for BatteryViewModel, fed
 * by system broadcasts. The update test answers once with status 2 and once with HTTP 500, and
 * checks the bean each answer yields. The battery test sends broadcasts to the application and
 * idles the main looper before each read of the view model's LiveData.
 */
package com.dormevo.scan.speed.vm

import android.content.Intent
import android.os.BatteryManager
import com.dormevo.scan.speed.await
import com.dormevo.scan.speed.bean.JSUpdateRequest
import com.dormevo.scan.speed.repository.JSMainRepository
import com.dormevo.scan.speed.repository.datasource.RemoteDataSource
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainAndBatteryViewModelTest {
    /**
     * Runs after every test, so that neither a Koin context nor the mock server's address carries
     * over into the next test.
     */
    @After fun tearDown() {
        stopKoin()
        System.clearProperty("app.api.url")
    }

    @Test fun updateCheckGivesTheServersBeanOrStatus0() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"code":200,"message":"ok","data":{"status":2}}"""))
        server.enqueue(MockResponse().setResponseCode(500))
        server.start()
        // This is set before RemoteDataSource is built. The two enqueued answers are served in the
        // order they were queued.
        System.setProperty("app.api.url", server.url("/").toString())
        val vm = MainViewModel(JSMainRepository(RemoteDataSource()))
        vm.getMainUpdate(JSUpdateRequest())
        assertEquals(2, vm.data.await().status)
        // The value is cleared between the calls, so the next assertion can only pass on the
        // answer to the second request.
        vm.data.value = null
        vm.getMainUpdate(JSUpdateRequest())
        assertEquals(0, vm.data.await().status)
        assertTrue(server.takeRequest().path!!.endsWith("ntyyap/agmbrv/configInfo/list.json"))
        server.shutdown()
    }

    @Test fun batteryBroadcastsGiveThePercentAndTheConnection() {
        val app = RuntimeEnvironment.getApplication()
        val vm = BatteryViewModel(app)
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 60)
            .putExtra("voltage", 3850).putExtra("temperature", 312).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING))
        ShadowLooper.idleMainLooper()
        val change = vm.batteryChangeEventMutableLiveData.value!!
        // A level of 45 on a scale of 60 gives 45 * 100 / 60 = 75 percent.
        assertEquals(75, change.percent)
        assertEquals("75%", change.batteryPercent)
        // The voltage 3850 mV is shown in volts to one decimal, so 3.85 becomes 3.9. The
        // temperature 312 is in tenths of a degree and is shown whole as 31.
        assertEquals("3.9V", change.batteryVoltage)
        assertEquals("31", change.batteryTem)
        assertTrue(vm.batteryConnectEventMutableLiveData.value!!.connected)

        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        ShadowLooper.idleMainLooper()
        assertFalse(vm.batteryConnectEventMutableLiveData.value!!.connected)
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED).putExtra("plugged", 2))
        ShadowLooper.idleMainLooper()
        assertEquals(2, vm.batteryConnectEventMutableLiveData.value!!.conncectType)
        // The connect event still carries the 75 percent from the last battery change.
        assertEquals(75, vm.batteryConnectEventMutableLiveData.value!!.percent)
    }
}
