/*
 * Carries a server error code and message as an unchecked exception.
 */
package com.dormevo.scan.speed.api

class JSApiException(var code: Int, override var message: String) : RuntimeException()
