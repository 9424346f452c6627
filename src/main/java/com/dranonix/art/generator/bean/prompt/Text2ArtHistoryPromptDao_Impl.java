/*
 * Implements the DAO for `text_art_history_prompt`. The constructor prepares insert, delete and
 * update statement adapters once. Each write method is a coroutine call (note the `Continuation`
 * parameter) that runs through `CoroutinesRoom.execute` inside an explicit transaction. `getAll`
 * reads every row, newest `modifyTime` first, into a fresh list.
 */
package com.dranonix.art.generator.bean.prompt;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class Text2ArtHistoryPromptDao_Impl implements Text2ArtHistoryPromptDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Text2ArtHistoryPrompt> insertionAdapterOfText2ArtHistoryPrompt;

  private final EntityDeletionOrUpdateAdapter<Text2ArtHistoryPrompt> deletionAdapterOfText2ArtHistoryPrompt;

  private final EntityDeletionOrUpdateAdapter<Text2ArtHistoryPrompt> updateAdapterOfText2ArtHistoryPrompt;

  public Text2ArtHistoryPromptDao_Impl(final RoomDatabase __db) {
    this.database = __db;
    // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite assigns the next autoincrement id. For
    // example, an entity with id 0 gets a new id, while id 7 is inserted as 7 and OR ABORT fails
    // if row 7 already exists.
    this.insertionAdapterOfText2ArtHistoryPrompt = new EntityInsertionAdapter<Text2ArtHistoryPrompt>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `text_art_history_prompt` (`id`,`prompt`,`modifyTime`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Text2ArtHistoryPrompt entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getPrompt() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPrompt());
        }
        statement.bindLong(3, entity.getModifyTime());
      }
    };
    // Deletes by primary key only, so the prompt and time fields are ignored. An entity whose id
    // matches no row deletes nothing.
    this.deletionAdapterOfText2ArtHistoryPrompt = new EntityDeletionOrUpdateAdapter<Text2ArtHistoryPrompt>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `text_art_history_prompt` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Text2ArtHistoryPrompt entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.updateAdapterOfText2ArtHistoryPrompt = new EntityDeletionOrUpdateAdapter<Text2ArtHistoryPrompt>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once as the SET value and once in WHERE. Because both use the
        // same value, the matched row keeps its id while `prompt` and `modifyTime` are
        // overwritten.
        return "UPDATE OR ABORT `text_art_history_prompt` SET `id` = ?,`prompt` = ?,`modifyTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final Text2ArtHistoryPrompt entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getPrompt() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPrompt());
        }
        statement.bindLong(3, entity.getModifyTime());
        statement.bindLong(4, entity.getId());
      }
    };
  }

  /**
   * The entity needs no type converters, so the database's converter map records an empty list for
   * this DAO.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final Text2ArtHistoryPrompt article,
      final Continuation<? super Unit> continuation) {
    // Passing `true` marks the work as transactional for `CoroutinesRoom.execute`, which runs the
    // callable off the caller's thread and resumes the continuation with `Unit`.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If the insert throws, `setTransactionSuccessful` is skipped and `endTransaction` in
        // `finally` rolls the row back.
        database.beginTransaction();
        try {
          insertionAdapterOfText2ArtHistoryPrompt.insert(article);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final Text2ArtHistoryPrompt article,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same transaction pattern as insert; a failed delete leaves the table unchanged.
        database.beginTransaction();
        try {
          deletionAdapterOfText2ArtHistoryPrompt.handle(article);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final Text2ArtHistoryPrompt article,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Same transaction pattern; a failed update rolls back with no partial change.
        database.beginTransaction();
        try {
          updateAdapterOfText2ArtHistoryPrompt.handle(article);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(
      final Continuation<? super List<Text2ArtHistoryPrompt>> continuation) {
    final String _sql = "SELECT * FROM text_art_history_prompt ORDER BY modifyTime DESC";
    // The query is acquired with zero bind arguments, and it must be released once the cursor is
    // done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This signal lets cancelling the coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` runs the read outside a transaction.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Text2ArtHistoryPrompt>>() {
      @Override
      public List<Text2ArtHistoryPrompt> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt");
          final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
          // Sized from the row count. Rows arrive in descending `modifyTime` order and keep that
          // order; an empty table yields an empty list, not null.
          final List<Text2ArtHistoryPrompt> _result = new ArrayList<Text2ArtHistoryPrompt>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Text2ArtHistoryPrompt _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpPrompt;
            if (_cursor.isNull(_cursorIndexOfPrompt)) {
              _tmpPrompt = null;
            } else {
              _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt);
            }
            final long _tmpModifyTime;
            _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
            _item = new Text2ArtHistoryPrompt(_tmpId,_tmpPrompt,_tmpModifyTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released even when reading throws, so neither
          // is leaked.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
