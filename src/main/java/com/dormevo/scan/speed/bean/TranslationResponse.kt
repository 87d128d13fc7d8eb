/*
 * Holds one nullable Base64 string, which Gson fills from the pasteImg key.
 */
package com.dormevo.scan.speed.bean

/** The translated picture, as Base64 image data. */
class TranslationResponse {
    var pasteImg: String? = null
}
