/*
 * Gives Room data access to the file table: rows are inserted, updated and deleted by their
 * primary key, and read by title, by id or all at once.
 */
package com.dormevo.scan.speed.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface FileDao {
    /**
     * With IGNORE, a row whose id already exists is skipped, and the insert then returns -1
     * instead of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertFile(fileDaoBean: FileDaoBean): Long

    @Delete
    suspend fun deleteFile(fileDaoBean: FileDaoBean)

    @Update
    suspend fun updateFile(fileDaoBean: FileDaoBean)

    /**
     * Titles must match exactly; a null title binds as NULL, and since = NULL is never true in
     * SQL, it matches no row.
     */
    @Query("SELECT * FROM file WHERE title = :title")
    suspend fun queryFileTile(title: String?): List<FileDaoBean>

    @Query("SELECT * FROM file WHERE id = :id")
    suspend fun queryFile(id: Int): FileDaoBean?

    @Query("SELECT * FROM file")
    suspend fun queryFileAll(): List<FileDaoBean>
}
