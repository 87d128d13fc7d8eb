/*
 * Declares the Room database over FileDaoBean at schema version 1, and reaches the single instance
 * that the application builds.
 */
package com.dormevo.scan.speed.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import com.dormevo.scan.speed.app.JSApplication

@Database(entities = [FileDaoBean::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun FileDao(): FileDao

    companion object {
        /** The app's one database, opened on first use. */
        fun getInstance(): AppDatabase = JSApplication.app.database
    }
}
