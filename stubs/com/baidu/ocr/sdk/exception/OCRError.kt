/* Stand-in for the Baidu OCR SDK (not served here): the error handed to OnResultListener.onError. */
package com.baidu.ocr.sdk.exception

class OCRError(message: String?, cause: Throwable? = null) : Exception(message, cause)
