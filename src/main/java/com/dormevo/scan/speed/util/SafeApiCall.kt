/*
 * Wraps a suspending call so that failures come back as a result value instead of an exception.
 * Any Exception is wrapped in an IOException that keeps its message and cause.
 */
package com.dormevo.scan.speed.util

import com.dormevo.scan.speed.bean.base.JSResultDataSup
import java.io.IOException

/** Runs the call; anything it throws comes back as an Error. */
suspend fun <T> safeApiCall(call: suspend () -> JSResultDataSup<T>): JSResultDataSup<T> {
    return try {
        call()
    } catch (e: Exception) {
        JSResultDataSup.Error(IOException(e.message, e))
    }
}
