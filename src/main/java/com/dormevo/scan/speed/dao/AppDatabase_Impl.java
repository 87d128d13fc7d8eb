/*
 * Creates and checks the SQLite schema, wires up Room's invalidation tracking, and hands out one
 * FileDao per database. Room calls createOpenHelper when the database is first opened.
 * RoomOpenHelper then creates the tables in a new file, or validates the schema of an existing
 * one, and after that calls onOpen. FileDao() builds its DAO lazily and only once.
 */
package com.dormevo.scan.speed.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, written by hand in the form Room generates (FileDao_Impl
 * is hand-written too, so no annotation processor runs). The `file` table matches FileDao_Impl's SQL.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Written into room_master_table when the tables are created and compared by RoomOpenHelper on
   * every open; when the stored value differs and no migration applies, opening fails, so any
   * schema change needs a new value here.
   */
  private static final String IDENTITY_HASH = "c2f5a7e0b1d94e3f8a6b0c1d2e3f4a5b";

  /**
   * Volatile, so that the unlocked read in FileDao() sees a fully built DAO that another thread
   * published.
   */
  private volatile FileDao _fileDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // The column names, types and NOT NULL flags here must match the columns in
        // onValidateSchema exactly, or validation fails on every open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `file` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFolder` INTEGER NOT NULL, `title` TEXT, `fileDaoBeans` TEXT, `creatTime` INTEGER, `updateTime` INTEGER, `images` TEXT, `type` INTEGER NOT NULL, `level` INTEGER NOT NULL, `cardType` TEXT, `isChoose` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A fixed row id makes INSERT OR REPLACE keep a single hash row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `file`");
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Stores the opened database for RoomDatabase before invalidation tracking is set up on
        // it.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers before a migration; no FTS table is declared
        // here.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Eleven columns, one for each field of FileDaoBean; the fourth argument is the
        // primary-key position, which is 1 only for id.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(11);
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("isFolder", new TableInfo.Column("isFolder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("fileDaoBeans", new TableInfo.Column("fileDaoBeans", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("creatTime", new TableInfo.Column("creatTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("cardType", new TableInfo.Column("cardType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("isChoose", new TableInfo.Column("isChoose", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("file", _columns,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        // Reads the real table from SQLite, so a missing column or a changed type or nullability
        // makes the two unequal.
        final TableInfo _existing = TableInfo.read(db, "file");
        if (!_info.equals(_existing)) {
          // A false result stops Room from opening the database, and this message shows the
          // expected and found schemas side by side.
          return new RoomOpenHelper.ValidationResult(false, "file(FileDaoBean).\n Expected:\n" + _info + "\n Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tracks only the file table, with no shadow tables or views, so observers are told when rows
    // of file change.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "file");
  }

  @Override
  public void clearAllTables() {
    // This must run off the main thread, because the delete and the vacuum can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, so the table is emptied wholly or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `file`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failed delete; the full checkpoint flushes the write-ahead log before
      // the vacuum.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FileDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public FileDao FileDao() {
    // The fast path takes no lock once the DAO exists; the check is repeated under the lock so
    // that two threads cannot both build one.
    if (_fileDao != null) {
      return _fileDao;
    }
    synchronized (this) {
      if (_fileDao == null) {
        _fileDao = new FileDao_Impl(this);
      }
      return _fileDao;
    }
  }
}
