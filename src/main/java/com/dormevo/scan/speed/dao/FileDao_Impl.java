/*
 * Stores FileDaoBean records in the `file` table of a Room database and reads them back, with
 * every operation taking a Continuation so callers can suspend on it. Writes go through one of
 * three statement adapters built once in the constructor, and each write runs inside its own
 * transaction through CoroutinesRoom.execute. Reads acquire a pooled RoomSQLiteQuery and bind its
 * arguments before handing off, then map each cursor row field by field onto a new bean inside the
 * callable. All methods share the single RoomDatabase held in __db.
 */
package com.dormevo.scan.speed.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public final class FileDao_Impl implements FileDao {
  /**
   * Every adapter and query runs against this database; the adapters are built with it in the
   * constructor, so it must be assigned first.
   */
  public final RoomDatabase __db;

  /**
   * Holds the INSERT statement and its binding, reused by every insertFile call.
   */
  public final EntityInsertionAdapter<FileDaoBean> __insertionAdapterOfFileDaoBean;

  /**
   * Holds the DELETE statement, which needs only the bean's id.
   */
  public final EntityDeletionOrUpdateAdapter<FileDaoBean> __deletionAdapterOfFileDaoBean;

  /**
   * Holds the UPDATE statement, which rewrites every column of the row that has the bean's id.
   */
  public final EntityDeletionOrUpdateAdapter<FileDaoBean> __updateAdapterOfFileDaoBean;

  public FileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFileDaoBean = new EntityInsertionAdapter<FileDaoBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL and passes any other id through unchanged, so a
        // bean with id 0 is inserted without an explicit id. OR IGNORE skips a row that breaks a
        // constraint, such as a duplicate id, instead of throwing. The column order here fixes the
        // bind indices 1 to 11 below.
        return "INSERT OR IGNORE INTO `file` (`id`,`isFolder`,`title`,`fileDaoBeans`,`creatTime`,`updateTime`,`images`,`type`,`level`,`cardType`,`isChoose`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDaoBean value) {
        stmt.bindLong(1, value.getId());
        // Booleans are stored as 1 or 0; the read paths turn any nonzero value back into true.
        final int _tmp = value.isFolder() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // bindString does not take null, so each nullable column branches to bindNull instead.
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getFileDaoBeans() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileDaoBeans());
        }
        // creatTime and updateTime are boxed Longs, so a missing time is stored as SQL NULL rather
        // than 0.
        if (value.getCreatTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCreatTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUpdateTime());
        }
        if (value.getImages() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImages());
        }
        // type and level are primitives and can't be null, so they bind directly.
        stmt.bindLong(8, value.getType());
        stmt.bindLong(9, value.getLevel());
        if (value.getCardType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCardType());
        }
        final int _tmp_1 = value.isChoose() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
      }
    };
    this.__deletionAdapterOfFileDaoBean = new EntityDeletionOrUpdateAdapter<FileDaoBean>(__db) {
      @Override
      public String createQuery() {
        // Only the id is matched; the bean's other fields play no part in which row is deleted.
        return "DELETE FROM `file` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDaoBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFileDaoBean = new EntityDeletionOrUpdateAdapter<FileDaoBean>(__db) {
      @Override
      public String createQuery() {
        // Every column is set, including id, and the WHERE clause uses the same id. A bean with id
        // 7 therefore rewrites row 7 in place, and a bean whose id matches no row changes nothing.
        // OR ABORT rolls back this statement on a constraint violation.
        return "UPDATE OR ABORT `file` SET `id` = ?,`isFolder` = ?,`title` = ?,`fileDaoBeans` = ?,`creatTime` = ?,`updateTime` = ?,`images` = ?,`type` = ?,`level` = ?,`cardType` = ?,`isChoose` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileDaoBean value) {
        stmt.bindLong(1, value.getId());
        final int _tmp = value.isFolder() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getFileDaoBeans() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFileDaoBeans());
        }
        if (value.getCreatTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCreatTime());
        }
        if (value.getUpdateTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUpdateTime());
        }
        if (value.getImages() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImages());
        }
        stmt.bindLong(8, value.getType());
        stmt.bindLong(9, value.getLevel());
        if (value.getCardType() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCardType());
        }
        final int _tmp_1 = value.isChoose() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        // Parameter 12 fills the WHERE clause and must be the same id as parameter 1, or the
        // update would move the row to a new key.
        stmt.bindLong(12, value.getId());
      }
    };
  }

  @Override
  public Object insertFile(final FileDaoBean fileDaoBean,
      final Continuation<? super Long> continuation) {
    // The true flag marks this as a write that runs in a transaction; the callable's return value
    // resumes the continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and the endTransaction
        // in finally rolls the insert back.
        __db.beginTransaction();
        try {
          // Returns the new row id. When OR IGNORE skips the row, the underlying SQLite insert
          // reports -1.
          long _result = __insertionAdapterOfFileDaoBean.insertAndReturnId(fileDaoBean);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteFile(final FileDaoBean fileDaoBean,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle executes the DELETE for this one bean. If no row matches, nothing is deleted,
          // and the affected-row count it returns is dropped.
          __deletionAdapterOfFileDaoBean.handle(fileDaoBean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateFile(final FileDaoBean fileDaoBean,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Same begin, mark-successful and end sequence as deleteFile, so a failed update leaves
          // the table unchanged.
          __updateAdapterOfFileDaoBean.handle(fileDaoBean);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryFileTile(final String title,
      final Continuation<? super List<FileDaoBean>> continuation) {
    // Matching is exact and case-sensitive under SQLite's default collation. A null title binds
    // NULL, and `title = NULL` is never true, so a null argument always yields an empty list.
    final String _sql = "SELECT * FROM file WHERE title = ?";
    // The statement comes from a shared pool sized for one argument; it is handed back by the
    // release call in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (title == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, title);
    }
    // false means this read does not need a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<FileDaoBean>>() {
      @Override
      public List<FileDaoBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop. A missing column throws
          // instead of silently reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFolder");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFileDaoBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDaoBeans");
          final int _cursorIndexOfCreatTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creatTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
          final int _cursorIndexOfIsChoose = CursorUtil.getColumnIndexOrThrow(_cursor, "isChoose");
          // The list is presized to the row count, so an empty result returns an empty list, never
          // null.
          final List<FileDaoBean> _result = new ArrayList<FileDaoBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FileDaoBean _item;
            _item = new FileDaoBean();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
            _item.setFolder(_tmp != 0);
            // getString returns null for a NULL column, so the string fields need no null check.
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setFileDaoBeans(_cursor.getString(_cursorIndexOfFileDaoBeans));
            final Long _tmpCreatTime;
            // The isNull check keeps a missing time as null; getLong alone would return 0 for a
            // NULL cell.
            if (_cursor.isNull(_cursorIndexOfCreatTime)) {
              _tmpCreatTime = null;
            } else {
              _tmpCreatTime = _cursor.getLong(_cursorIndexOfCreatTime);
            }
            _item.setCreatTime(_tmpCreatTime);
            final Long _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            _item.setUpdateTime(_tmpUpdateTime);
            _item.setImages(_cursor.getString(_cursorIndexOfImages));
            // type and level are read with getInt, so a NULL in either column arrives as 0.
            _item.setType(_cursor.getInt(_cursorIndexOfType));
            _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
            _item.setCardType(_cursor.getString(_cursorIndexOfCardType));
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsChoose);
            _item.setChoose(_tmp_1 != 0);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement both happen in finally, so they
          // run even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryFile(final int id,
      final Continuation<? super FileDaoBean> continuation) {
    // The id is bound as a long. Only the first row is read, and when no row has this id the
    // result is null.
    final String _sql = "SELECT * FROM file WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return CoroutinesRoom.execute(__db, false, new Callable<FileDaoBean>() {
      @Override
      public FileDaoBean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFolder");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFileDaoBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDaoBeans");
          final int _cursorIndexOfCreatTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creatTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
          final int _cursorIndexOfIsChoose = CursorUtil.getColumnIndexOrThrow(_cursor, "isChoose");
          final FileDaoBean _result;
          // moveToFirst returns false on an empty cursor, which sends control to the null branch.
          if(_cursor.moveToFirst()) {
            _result = new FileDaoBean();
            _result.setId(_cursor.getInt(_cursorIndexOfId));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
            _result.setFolder(_tmp != 0);
            _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _result.setFileDaoBeans(_cursor.getString(_cursorIndexOfFileDaoBeans));
            // Same null-preserving read for the two times as in queryFileTile.
            final Long _tmpCreatTime;
            if (_cursor.isNull(_cursorIndexOfCreatTime)) {
              _tmpCreatTime = null;
            } else {
              _tmpCreatTime = _cursor.getLong(_cursorIndexOfCreatTime);
            }
            _result.setCreatTime(_tmpCreatTime);
            final Long _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            _result.setUpdateTime(_tmpUpdateTime);
            _result.setImages(_cursor.getString(_cursorIndexOfImages));
            _result.setType(_cursor.getInt(_cursorIndexOfType));
            _result.setLevel(_cursor.getInt(_cursorIndexOfLevel));
            _result.setCardType(_cursor.getString(_cursorIndexOfCardType));
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsChoose);
            _result.setChoose(_tmp_1 != 0);
          } else {
            // Callers must handle a null bean when the id has no row.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object queryFileAll(final Continuation<? super List<FileDaoBean>> continuation) {
    // With no WHERE clause, this returns every row in the table's natural order, since no ORDER BY
    // is given.
    final String _sql = "SELECT * FROM file";
    // Zero arguments are bound, but the pooled statement must still be released after the read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<FileDaoBean>>() {
      @Override
      public List<FileDaoBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsFolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isFolder");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfFileDaoBeans = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDaoBeans");
          final int _cursorIndexOfCreatTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creatTime");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
          final int _cursorIndexOfIsChoose = CursorUtil.getColumnIndexOrThrow(_cursor, "isChoose");
          // An empty table gives an empty list.
          final List<FileDaoBean> _result = new ArrayList<FileDaoBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FileDaoBean _item;
            _item = new FileDaoBean();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
            _item.setFolder(_tmp != 0);
            _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item.setFileDaoBeans(_cursor.getString(_cursorIndexOfFileDaoBeans));
            final Long _tmpCreatTime;
            if (_cursor.isNull(_cursorIndexOfCreatTime)) {
              _tmpCreatTime = null;
            } else {
              _tmpCreatTime = _cursor.getLong(_cursorIndexOfCreatTime);
            }
            _item.setCreatTime(_tmpCreatTime);
            final Long _tmpUpdateTime;
            if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
              _tmpUpdateTime = null;
            } else {
              _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            }
            _item.setUpdateTime(_tmpUpdateTime);
            _item.setImages(_cursor.getString(_cursorIndexOfImages));
            _item.setType(_cursor.getInt(_cursorIndexOfType));
            _item.setLevel(_cursor.getInt(_cursorIndexOfLevel));
            _item.setCardType(_cursor.getString(_cursorIndexOfCardType));
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsChoose);
            _item.setChoose(_tmp_1 != 0);
            _result.add(_item);
          }
          // The list holds fresh bean objects, one per row, built in cursor order.
          return _result;
        } finally {
          // Same cleanup order as the other reads: close the cursor first, then return the
          // statement to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
