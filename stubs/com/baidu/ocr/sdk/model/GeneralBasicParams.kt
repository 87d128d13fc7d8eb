/* Stand-in for the Baidu OCR SDK (not served here): the parameters of a general recognition. */
package com.baidu.ocr.sdk.model

import java.io.File

class GeneralBasicParams {
    var imageFile: File? = null
    var detectDirection: Boolean = false
}
