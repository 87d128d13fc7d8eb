/*
 * Declares the Retrofit endpoints as suspend POST calls, each returning a JSApiResult envelope
 * whose apiData yields the payload or throws.
 */
package com.dormevo.scan.speed.api

import com.dormevo.scan.speed.bean.JSAgreementConfig
import com.dormevo.scan.speed.bean.JSFeedbackBean
import com.dormevo.scan.speed.bean.JSUpdateBean
import com.dormevo.scan.speed.bean.JSUpdateRequest

import retrofit2.http.Body
import retrofit2.http.POST

interface JSApiService {

    /**
     * Paths lack a leading slash, so Retrofit resolves them under the base URL's path.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): JSApiResult<List<JSAgreementConfig>>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body body: JSUpdateRequest): JSApiResult<JSUpdateBean>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body body: JSFeedbackBean): JSApiResult<String>
}
