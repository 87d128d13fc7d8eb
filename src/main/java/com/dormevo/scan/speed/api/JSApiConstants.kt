/*
 * Holds server base addresses and maps a type code to one.
 */
package com.dormevo.scan.speed.api

const val IS_DEBUG = false//是否是测试服
const val NEW_URL = 1
const val debugUrl = "http://203.0.113.10:8001/"
const val newUrl = "http://app-api.example/"

fun getHost(type: Int): String {
    lateinit var host: String
    when (type) {
        NEW_URL -> {
            host = newUrl
        }
    }
    // Any code other than NEW_URL leaves host unset, so reading it throws.
    return host
}
