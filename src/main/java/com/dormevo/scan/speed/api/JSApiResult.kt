/*
 * Wraps a server reply: apiData throws JSApiException unless code is 200, else returns data, which
 * may be null.
 */
package com.dormevo.scan.speed.api

data class JSApiResult<T>(val code: Int, val message: String, var data: T?) {
    fun apiData(): T? {
        if (code != 200) {
            throw JSApiException(code, message)
        }
        return data ?: return null
    }
}
