/*
 * Builds the Retrofit API for one host type with 15-second connect and read timeouts and the
 * shared cookie jar, so cookies one client receives are sent by every later client.
 */
package com.dormevo.scan.speed.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The base URL of host [type]. The system property "app.api.url", when set, takes the place of the
 * host, so runs and tests can point it at this machine.
 */
fun apiHost(type: Int): String = System.getProperty("app.api.url") ?: getHost(type)

/** The app server's API for host [type]. */
class JSSupRetrofitClient(type: Int) {
    // Built once per instance, so every call on service goes through this instance's OkHttp
    // client.
    val service: JSApiService = Retrofit.Builder()
        .baseUrl(apiHost(type))
        .client(
            OkHttpClient.Builder().cookieJar(CookieClass)
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(JSApiService::class.java)
}
