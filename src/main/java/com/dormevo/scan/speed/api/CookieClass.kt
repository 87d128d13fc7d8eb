/*
 * Keeps every cookie in one in-memory list, guarded by its own lock, and gives each request the
 * stored cookies whose domain and path match its URL.
 */
package com.dormevo.scan.speed.api

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** Keeps the cookies the app server sets and sends them back with later requests. */
object CookieClass : CookieJar {
    private val cookies = ArrayList<Cookie>()

    fun hasCookie(): Boolean = synchronized(cookies) { cookies.isNotEmpty() }

    override fun saveFromResponse(url: HttpUrl, list: List<Cookie>) {
        synchronized(cookies) {
            // An incoming cookie replaces any stored cookie of the same name, whatever its domain
            // or path.
            cookies.removeAll { old -> list.any { it.name() == old.name() } }
            cookies.addAll(list)
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> =
        synchronized(cookies) { cookies.filter { it.matches(url) } }
}
