/* Stand-in for the Baidu OCR SDK (not served here): the result callback its callers implement. */
package com.baidu.ocr.sdk

import com.baidu.ocr.sdk.exception.OCRError

interface OnResultListener<T> {
    fun onResult(result: T)
    fun onError(error: OCRError)
}
