/*
 * Sends one image file to the OCR SDK's basic general recognizer with direction detection on and
 * returns a single string. Success and failure arrive on the same ServiceListener.onResult, so a
 * caller has to tell the JSON answer from an error message by its content.
 */
package com.dormevo.scan.speed.ui.zsscan

import android.content.Context
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.GeneralBasicParams
import com.baidu.ocr.sdk.model.GeneralResult
import java.io.File

/**
 * General text recognition of an image; the listener gets the service's JSON answer, or the
 * error's message.
 */
object RecognizeServiceScan {

    interface ServiceListener {
        fun onResult(result: String?)
    }

    @JvmStatic
    fun recGeneralBasic(context: Context, filePath: String, listener: ServiceListener) {
        val param = GeneralBasicParams()
        // detectDirection asks the service to find the orientation of rotated text.
        param.detectDirection = true
        param.imageFile = File(filePath)
        OCR.getInstance(context).recognizeGeneralBasic(param, object : OnResultListener<GeneralResult> {
            override fun onResult(result: GeneralResult) {
                listener.onResult(result.jsonRes)
            }

            override fun onError(error: OCRError) {
                // error.message can be null, which the String? parameter allows.
                listener.onResult(error.message)
            }
        })
    }
}
