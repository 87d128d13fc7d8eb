/*
 * Holds the OCR token in memory; an empty token counts as no token.
 */
package com.dormevo.scan.speed.config

object JSAppConfig {
    /** The OCR access token, once the OCR service has handed one out. */
    @JvmStatic
    var token: String? = null

    @JvmStatic
    fun hasGotToken(): Boolean = !token.isNullOrEmpty()
}
