/*
 * True for null or a zero-length sequence; text of only spaces counts as not empty.
 */
package com.dormevo.scan.speed.util

object KJStringUtils {
    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s == null || s.isEmpty()
}
