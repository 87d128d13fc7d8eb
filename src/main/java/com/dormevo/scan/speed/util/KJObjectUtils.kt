package com.dormevo.scan.speed.util

object KJObjectUtils {
    /** False for null and for an empty string, collection, map or array. */
    @JvmStatic
    fun isNotEmpty(o: Any?): Boolean = when (o) {
        null -> false
        is CharSequence -> o.isNotEmpty()
        is Collection<*> -> o.isNotEmpty()
        is Map<*, *> -> o.isNotEmpty()
        is Array<*> -> o.isNotEmpty()
        else -> true
    }
}
