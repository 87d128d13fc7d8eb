/*
 * Checks values of any type; only CharSequence values have their length examined.
 */
package com.dormevo.scan.speed.util

object KJObjectUtils {
    /** False for null and for an empty string. */
    @JvmStatic
    fun isNotEmpty(o: Any?): Boolean = o != null && (o !is CharSequence || o.isNotEmpty())
}
