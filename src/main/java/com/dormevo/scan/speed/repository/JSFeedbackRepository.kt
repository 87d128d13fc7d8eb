/*
 * Sends a feedback bean through the injected RemoteDataSource and returns its result.
 */
package com.dormevo.scan.speed.repository

import com.dormevo.scan.speed.bean.JSFeedbackBean
import com.dormevo.scan.speed.bean.base.JSResultDataSup
import com.dormevo.scan.speed.repository.datasource.RemoteDataSource

class JSFeedbackRepository constructor(
    private val feedbackRemoteDataSource: RemoteDataSource
) {
    suspend fun feedback(bean: JSFeedbackBean): JSResultDataSup<String> {
        // also returns the original result untouched, so callers get success and failure alike.
        return feedbackRemoteDataSource.feedback(bean).also {
            if (it is JSResultDataSup.Success) {

            }
        }
    }

}
