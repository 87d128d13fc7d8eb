/*
 * Tests JSCameraNewActivity without real hardware. Shots are faked by writing a PNG and calling
 * PhotoCaptureCallback.onImageSaved as CameraX would. The permission flow is driven by answering
 * the request intent that Robolectric records. The QR path runs JSQRcodeAnalyzer on ImageProxy
 * objects built from dynamic proxies. The extras contentType, isagin and isSelectorqNumber choose
 * what the screen does with a shot. The tests read that back from started activities and result
 * codes.
 */
package com.dormevo.scan.speed.ui.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.util.Size
import android.view.View
import com.dormevo.scan.speed.R
import com.dormevo.scan.speed.dialog.JSPermissionsTipDialog
import android.graphics.ImageFormat
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import com.dormevo.scan.speed.dao.AppDatabase
import com.dormevo.scan.speed.dao.Photo
import com.dormevo.scan.speed.ui.home.JSScanComplateActivity
import com.dormevo.scan.speed.waitUntil
import com.dormevo.scan.speed.writeImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class JSCameraNewActivityTest {
    @After fun tearDown() = stopKoin()

    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(vararg extras: Pair<String, Int>): JSCameraNewActivity {
        // Granting first stops the screen from asking, so tests that do not cover permissions
        // start straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, JSCameraNewActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(JSCameraNewActivity::class.java, intent).setup().get()
    }

    /** What CameraX does once a shot is written to the file. */
    private fun shoot(activity: JSCameraNewActivity, name: String): String {
        val file = writeImage(File(app.filesDir, name), text = name)
        // The OutputFileResults has no uri, so the callback works from the file it was given.
        PhotoCaptureCallback(activity, file).onImageSaved(ImageCapture.OutputFileResults(null))
        // Runs the work the callback posted to the main thread.
        ShadowLooper.idleMainLooper()
        return file.absolutePath
    }

    /** A back camera as Robolectric's camera service lists it, with the sizes CameraX picks from. */
    private fun addBackCamera() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        Shadow.extract<ShadowCameraCharacteristics>(characteristics).apply {
            set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
            set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
            set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(0))
            set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            // internal formats: preview surfaces, JPEG blobs, YUV
            set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x22, Size(320, 240)).addOutputSize(0x21, Size(640, 480)).addOutputSize(0x23, Size(640, 480)).build())
        }
        // Registers the camera under id 0, so CameraX finds it once its provider starts.
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
    }

    /** Answers the screen's permission request as the system's dialog does. */
    private fun answer(activity: JSCameraNewActivity, result: Int) {
        // The request arrives as an activity started for result, carrying the permissions that
        // were asked for.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        assertEquals(listOf(Manifest.permission.CAMERA), names.toList())
        // Granting in the shadow as well makes later permission checks agree with this answer.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(*names)
        // Delivers the names and the per-permission results in the same extras the system's answer
        // uses.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result)))
    }

    @Test fun theCameraIsBoundOnlyOnceCameraPermissionIsGranted() {
        // CameraX keeps its provider across tests: start it afresh, so that it finds this camera
        ProcessCameraProvider.getInstance(app).get().shutdownAsync().get()
        addBackCamera()
        // Built without the permission, so the screen has to ask for it.
        val activity = Robolectric.buildActivity(JSCameraNewActivity::class.java).setup().get()
        // Rationale is turned on so that a denial leads to the tip dialog.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        answer(activity, PackageManager.PERMISSION_DENIED)
        assertTrue(ShadowDialog.getLatestDialog() is JSPermissionsTipDialog)
        // Nothing is bound while the permission is refused.
        assertNull(activity.imageCapture!!.camera)

        // The tip's confirm button asks again, and this time the answer is a grant.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        ShadowLooper.idleMainLooper()
        answer(activity, PackageManager.PERMISSION_GRANTED)
        // Binding finishes asynchronously, so the test polls instead of asserting at once.
        waitUntil { activity.imageCapture!!.camera != null }
        activity.findViewById<View>(R.id.iv_shutter).performClick()
        // Gives the capture's background work time before the main looper runs again. The test
        // then expects nothing to be logged under the ComicCameraActivity tag.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowLog.getLogsForTag("ComicCameraActivity").isEmpty())
    }

    @Test fun retakeModeReturnsTheShotAs601() {
        // With isagin 1, the shot is expected to come back as result 601 instead of opening a
        // preview.
        val activity = open("contentType" to 0, "isagin" to 1, "isSelectorqNumber" to 1)
        val shot = shoot(activity, "retake.png")
        assertEquals(601, shadowOf(activity).resultCode)
        assertEquals(listOf(shot), shadowOf(activity).resultIntent.getParcelableExtra<Photo>("photos")!!.paths)
        assertTrue(activity.isFinishing)
    }

    @Test fun previewedShotsAreSavedAndTheDocumentOpens() {
        val activity = open("contentType" to 0)
        val shot = shoot(activity, "page.png")
        val preview = shadowOf(activity).nextStartedActivityForResult
        // Robolectric records a start-for-result in both queues. This pops it from the plain queue
        // so that the wait below sees only the next screen.
        shadowOf(activity).nextStartedActivity
        assertEquals(JSPhotoPreviewActivity::class.java.name, preview.intent.component!!.className)
        val photo = preview.intent.getParcelableExtra<Photo>("photos")!!
        assertEquals(listOf(shot), photo.paths)
        // The screen clears its photos once they are handed to the preview.
        assertTrue(activity.photos.isEmpty())

        // Result code 999 with the photo from the preview triggers the save.
        shadowOf(activity).receiveResult(preview.intent, 999, Intent().putExtra("photos", photo))
        // Saving runs in the background, so the test waits until the next screen has started.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(JSScanComplateActivity::class.java.name, opened.component!!.className)
        // The new row's id comes from the opened intent. Its images are stored as Gson JSON.
        val saved = runBlocking { AppDatabase.getInstance().FileDao().queryFile(opened.getIntExtra("id", 0)) }!!
        assertEquals(photo.creatTime, saved.creatTime)
        assertEquals(com.google.gson.Gson().toJson(listOf(shot)), saved.images)
        assertTrue(activity.isFinishing)
    }

    @Test fun multiShotWaitsForTheCardsSecondSide() {
        val activity = open("contentType" to 2)
        activity.cardType = "身份证"
        // showFunciton(2) with an ID card is expected to ask for two shots.
        activity.showFunciton(2)
        assertEquals(2, activity.numberTip)
        shoot(activity, "front.png")
        // After the first side, nothing has started yet.
        assertNull(shadowOf(activity).peekNextStartedActivity())
        shoot(activity, "back.png")
        val preview = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(2, preview.getParcelableExtra<Photo>("photos")!!.paths.size)
        assertEquals("身份证", preview.getStringExtra("cardType"))
    }

    private fun frame(luminance: ByteArray, width: Int, height: Int): ImageProxy {
        val loader = javaClass.classLoader
        // The frame has a single plane. A row stride equal to the width and a pixel stride of 1
        // make the buffer a tight row-major luminance grid. Only the listed getters answer, and
        // any other call gets null.
        val plane = Proxy.newProxyInstance(loader, arrayOf(ImageProxy.PlaneProxy::class.java)) { _, m, _ ->
            when (m.name) { "getBuffer" -> ByteBuffer.wrap(luminance); "getRowStride" -> width; "getPixelStride" -> 1; else -> null }
        } as ImageProxy.PlaneProxy
        return Proxy.newProxyInstance(loader, arrayOf(ImageProxy::class.java)) { _, m, _ ->
            when (m.name) {
                "getFormat" -> ImageFormat.YUV_420_888; "getWidth" -> width; "getHeight" -> height
                "getPlanes" -> arrayOf(plane); else -> null
            }
        } as ImageProxy
    }

    @Test fun aQrFrameOpensThePreviewWithItsText() {
        val activity = open("contentType" to 3)
        val analyzer = JSQRcodeAnalyzer(OnResultReference(activity)::invoke)
        // A uniformly bright frame, with every byte set to -1, holds no code, so no screen opens.
        analyzer.analyze(frame(ByteArray(240 * 240) { -1 }, 240, 240))
        ShadowLooper.idleMainLooper()
        assertNull(shadowOf(activity).peekNextStartedActivity())

        val matrix = QRCodeWriter().encode("WIFI:S:office;;", BarcodeFormat.QR_CODE, 240, 240)
        // Each set module becomes dark (0) and everything else bright (-1), filled row by row:
        // byte it is at x = it % 240, y = it / 240.
        val y = ByteArray(240 * 240) { if (matrix.get(it % 240, it / 240)) 0 else -1 }
        analyzer.analyze(frame(y, 240, 240))
        // The same frame is analysed twice. The final null peek shows that only one preview opens.
        analyzer.analyze(frame(y, 240, 240))
        ShadowLooper.idleMainLooper()
        val preview = shadowOf(activity).nextStartedActivityForResult.intent
        // Pops the same start from the plain queue, as in the earlier test.
        shadowOf(activity).nextStartedActivity
        assertEquals(3, preview.getIntExtra("contentType", 0))
        assertEquals("WIFI:S:office;;", preview.getParcelableExtra<Photo>("photos")!!.qrtext)
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }
}
