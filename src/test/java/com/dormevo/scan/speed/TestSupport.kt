package com.dormevo.scan.speed

import androidx.lifecycle.LiveData
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until the LiveData holds a value (Room answers from its own threads). */
fun <T> LiveData<T>.await(timeoutMs: Long = 5000): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (value == null) {
        check(System.currentTimeMillis() < end) { "no value within $timeoutMs ms" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(5)
    }
    return value!!
}

/** Runs the main looper (and lets background work finish) until [done] holds. */
fun waitUntil(timeoutMs: Long = 20000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not met within $timeoutMs ms" }
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
}
