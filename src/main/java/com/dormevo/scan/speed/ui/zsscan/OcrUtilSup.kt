/*
 * Requests the OCR SDK's access token once per call and reports the outcome in two ways:
 * InitListener gets true or false, and TokenListener gets the token or null. On success the token
 * is stored in JSAppConfig.token before either listener runs, so both can already read it there.
 */
package com.dormevo.scan.speed.ui.zsscan

import android.content.Context
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.AccessToken
import com.dormevo.scan.speed.config.JSAppConfig

/**
 * Asks the OCR service for its access token and keeps it in JSAppConfig.
 */
object OcrUtilSup {

    interface InitListener {
        fun onResult(result: Boolean?)
    }

    interface TokenListener {
        fun onResult(token: String?)
    }

    @JvmStatic
    fun initOcr(context: Context, listener: InitListener?) = initOcr(context, listener, null)

    @JvmStatic
    fun initOcr(context: Context, listener: InitListener?, tokenListener: TokenListener?) {
        OCR.getInstance(context).initAccessToken(object : OnResultListener<AccessToken> {
            override fun onResult(result: AccessToken) {
                JSAppConfig.token = result.accessToken
                listener?.onResult(true)
                tokenListener?.onResult(result.accessToken)
            }

            // On error, JSAppConfig.token keeps whatever value it held before.
            override fun onError(error: OCRError) {
                listener?.onResult(false)
                tokenListener?.onResult(null)
            }
        }, context.applicationContext)
    }
}
