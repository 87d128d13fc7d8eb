/* Stand-in for the Baidu OCR SDK (not served here): a recognition result, with its JSON answer. */
package com.baidu.ocr.sdk.model

class GeneralResult(val jsonRes: String)
