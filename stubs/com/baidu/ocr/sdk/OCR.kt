/*
 * Stand-in for the Baidu OCR SDK and its cloud service (neither can be had here), written from
 * the app's callers. initAccessToken hands out a fresh token; recognizeGeneralBasic recognises the
 * image's text for real with the machine's tesseract (Debian's tesseract-ocr, languages chi_sim
 * and eng) and answers in the service's JSON shape: {"log_id", "words_result_num",
 * "words_result": [{"words": line}]}. Callbacks run on the main thread.
 */
package com.baidu.ocr.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import com.google.gson.Gson
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class OCR private constructor() {
    private val main get() = Handler(Looper.getMainLooper())

    fun initAccessToken(listener: OnResultListener<AccessToken>, context: Context) {
        // The token here is a random UUID made on the spot, whereas the real SDK obtains its
        // access token from Baidu's service.
        val token = AccessToken(UUID.randomUUID().toString().replace("-", ""))
        main.post { listener.onResult(token) }
    }

    fun recognizeGeneralBasic(params: GeneralBasicParams, listener: OnResultListener<GeneralResult>) {
        EXECUTOR.execute {
            try {
                // detectDirection is never read here, whereas the real SDK sends it to the service
                // along with the image.
                val file = params.imageFile ?: throw OCRError("image file is null")
                val process = ProcessBuilder("tesseract", file.absolutePath, "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start()
                val text = process.inputStream.bufferedReader().readText()
                if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                    throw OCRError("recognition failed for $file")
                }
                val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
                val json = Gson().toJson(
                    mapOf(
                        "log_id" to System.currentTimeMillis(),
                        "words_result_num" to lines.size,
                        "words_result" to lines.map { mapOf("words" to it) }
                    )
                )
                main.post { listener.onResult(GeneralResult(json)) }
            } catch (e: Exception) {
                val error = e as? OCRError ?: OCRError(e.message, e)
                main.post { listener.onError(error) }
            }
        }
    }

    companion object {
        private val EXECUTOR = Executors.newSingleThreadExecutor()
        private val INSTANCE = OCR()

        @JvmStatic
        fun getInstance(context: Context): OCR = INSTANCE
    }
}
