/*
 * Declares the multipart picture-translation call and builds its Retrofit client, whose 30-second
 * read timeout leaves room for the upload and the processing; callers pass the access token as a
 * query parameter, the text fields through the map and the image as a file part.
 */
package com.dormevo.scan.speed.api

import com.dormevo.scan.speed.bean.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

/** The picture-translation service; error_code "0" is success. */
interface JSTranslationService {

    /**
     * The fields are named like the JSON keys of the reply so Gson fills them by name, and any of
     * them stays null when the reply leaves it out.
     */
    class Result(val error_code: String?, val error_msg: String?, val data: TranslationResponse?)

    @Multipart
    @POST("file/2.0/mt/pictrans/v1")
    suspend fun getTranslation(
        @Query("access_token") token: String,
        @PartMap map: HashMap<String, RequestBody>,
        @Part image: MultipartBody.Part
    ): Result

    companion object {
        /**
         * The service at its host; the system property "translation.api.url", when set, takes the
         * place of the host, so runs and tests can point it at this machine.
         */
        fun create(): JSTranslationService = Retrofit.Builder()
            .baseUrl(System.getProperty("translation.api.url") ?: "https://aip.baidubce.com/")
            .client(OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(JSTranslationService::class.java)
    }
}
