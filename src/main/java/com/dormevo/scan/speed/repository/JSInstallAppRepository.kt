/*
 * Takes a RemoteDataSource at construction and keeps it as a private field.
 */
package com.dormevo.scan.speed.repository

import com.dormevo.scan.speed.repository.datasource.RemoteDataSource

class JSInstallAppRepository constructor(
    private val remoteDataSource: RemoteDataSource
){
}
