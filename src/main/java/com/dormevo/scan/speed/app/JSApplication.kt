/*
 * Starts dependency injection when the process starts, and makes the application and its Room
 * database reachable from code that has no context.
 */
package com.dormevo.scan.speed.app

import android.app.Application
import androidx.room.Room
import com.dormevo.scan.speed.dao.AppDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class JSApplication : Application() {

    val database: AppDatabase by lazy {
        // Built on first access, so startup does not open the database; the lazy delegate is
        // synchronized, so only one instance is made.
        Room.databaseBuilder(this, AppDatabase::class.java, "scan_file.db").build()
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        startKoin {
            androidContext(this@JSApplication)
            modules(appModule)
        }
    }

    companion object {
        /** The running application, for the helpers that take no context. */
        @JvmStatic
        lateinit var app: JSApplication
    }
}
