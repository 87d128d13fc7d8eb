/*
 * Fetches update information by passing a JSUpdateRequest to the injected RemoteDataSource's
 * getUpdateStatu.
 */
package com.dormevo.scan.speed.repository

import com.dormevo.scan.speed.bean.JSUpdateBean
import com.dormevo.scan.speed.bean.JSUpdateRequest
import com.dormevo.scan.speed.bean.base.JSResultDataSup
import com.dormevo.scan.speed.repository.datasource.RemoteDataSource

class JSMainRepository constructor(
    private val mainDatasource: RemoteDataSource
) {

    suspend fun getUpdate(request: JSUpdateRequest): JSResultDataSup<JSUpdateBean> {
        // also hands back the same JSResultDataSup, so every outcome reaches the caller unchanged.
        return mainDatasource.getUpdateStatu(request).also {
            if (it is JSResultDataSup.Success) {

            }
        }
    }

}
