/*
 * Turns remote calls for feedback, update checks and translation into JSResultDataSup results.
 * feedback and getUpdateStatu pass requestFeedback and updateStatu into safeApiCall. Those two
 * build a new client for NEW_URL on each call and map the response's code to Success or Error.
 * getTranslation uses JSTranslationService and judges success by error_code instead. The class
 * holds no fields, so calls share no state.
 */
package com.dormevo.scan.speed.repository.datasource

import com.dormevo.scan.speed.api.JSSupRetrofitClient
import com.dormevo.scan.speed.api.JSTranslationService
import com.dormevo.scan.speed.bean.TranslationResponse
import com.dormevo.scan.speed.bean.JSFeedbackBean
import com.dormevo.scan.speed.bean.JSUpdateBean
import com.dormevo.scan.speed.bean.JSUpdateRequest
import com.dormevo.scan.speed.bean.base.JSResultDataSup
import com.dormevo.scan.speed.util.safeApiCall
import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.RequestBody
import com.dormevo.scan.speed.api.NEW_URL

class RemoteDataSource {
    suspend fun feedback(bean: JSFeedbackBean): JSResultDataSup<String> {
        return safeApiCall { requestFeedback(bean) }
    }
    suspend fun getUpdateStatu(request: JSUpdateRequest): JSResultDataSup<JSUpdateBean> {
        return safeApiCall { updateStatu(request) }
    }
    /**
     * Calling this directly skips the safeApiCall wrapper that feedback adds.
     */
    suspend fun requestFeedback(bean: JSFeedbackBean): JSResultDataSup<String> {
        val apiService = JSSupRetrofitClient(NEW_URL).service
        val result = apiService.getFeedResult(bean)
        // Only exactly 200 counts as success, so a 201 or 500 code both become Error.
        if (result.code==200){
            return JSResultDataSup.Success(result.data)
        }
        // The server message is appended with no separator after "feedback".
        return JSResultDataSup.Error(IOException("Failed to get feedback"+result.message))
    }
    suspend fun updateStatu(request: JSUpdateRequest): JSResultDataSup<JSUpdateBean> {
        val apiService = JSSupRetrofitClient(NEW_URL).service
        val idResult = apiService.getUpdate(request)
        if (idResult.code==200){
            return JSResultDataSup.Success(idResult.data)
        }
        return JSResultDataSup.Error(IOException("Failed to ${idResult.message}"))
    }

    /** The translated picture; any error code of the service, or no picture, is an Error. */
    suspend fun getTranslation(token: String, map: HashMap<String, RequestBody>, image: MultipartBody.Part): JSResultDataSup<TranslationResponse> {
        return safeApiCall {
            val result = JSTranslationService.create().getTranslation(token, map, image)
            // error_code is compared as the string "0", and a null data still fails even when that
            // code matches.
            if (result.error_code == "0" && result.data != null) JSResultDataSup.Success(result.data)
            else JSResultDataSup.Error(IOException("Failed to translate: ${result.error_msg}"))
        }
    }
}
