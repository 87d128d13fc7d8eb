/*
 * Sends file-record work to the FileDao of the shared AppDatabase and translation uploads to a
 * RemoteDataSource, giving callers one set of suspend calls for both.
 */
package com.dormevo.scan.speed.repository

import com.dormevo.scan.speed.dao.AppDatabase
import com.dormevo.scan.speed.dao.FileDaoBean
import com.dormevo.scan.speed.repository.datasource.RemoteDataSource
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CameraRepositor {
    /**
     * AppDatabase.getInstance is not called until a file method first runs; getTranslation never
     * touches it.
     */
    private val database by lazy {
        AppDatabase.getInstance()
    }

    suspend fun insertFile(bean: FileDaoBean) = database.FileDao().insertFile(bean)

    suspend fun deleteFile(bean: FileDaoBean) = database.FileDao().deleteFile(bean)

    suspend fun updateFile(bean: FileDaoBean) = database.FileDao().updateFile(bean)

    suspend fun getFileList(): List<FileDaoBean> = database.FileDao().queryFileAll()

    suspend fun queryFileTile(tile: String) = database.FileDao().queryFileTile(tile)
    suspend fun queryFile(id: Int) = database.FileDao().queryFile(id)

    /**
     * A new RemoteDataSource is built on every call rather than kept.
     */
    suspend fun getTranslation(token: String, map: HashMap<String, RequestBody>, image: MultipartBody.Part) =
        RemoteDataSource().getTranslation(token, map, image)
}
