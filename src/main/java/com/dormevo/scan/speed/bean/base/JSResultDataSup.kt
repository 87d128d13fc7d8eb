/*
 * Gives the outcome of a call: either a success with possibly null data, or an error that holds
 * its exception.
 */
package com.dormevo.scan.speed.bean.base

sealed class JSResultDataSup<out T> {
    data class Success<out T>(val data: T?) : JSResultDataSup<T>()
    data class Error(val exception: Exception) : JSResultDataSup<Nothing>()
}
