/*
 * Implements OtherHistoryPromptDao over Room, keeping rows of id, prompt and modifyTime in the
 * other_history_prompt table. The constructor builds the insert, delete and update adapters once.
 * Each write runs one adapter inside an explicit transaction on Room's coroutine executor, and
 * getAll maps every row of a sorted query into a new list. All four methods take a Continuation
 * and return Room's suspend result, so Kotlin callers use them as suspend functions.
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

public final class OtherHistoryPromptDao_Impl implements OtherHistoryPromptDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OtherHistoryPrompt> __insertionAdapterOfOtherHistoryPrompt;

  private final EntityDeletionOrUpdateAdapter<OtherHistoryPrompt> __deletionAdapterOfOtherHistoryPrompt;

  private final EntityDeletionOrUpdateAdapter<OtherHistoryPrompt> __updateAdapterOfOtherHistoryPrompt;

  public OtherHistoryPromptDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOtherHistoryPrompt = new EntityInsertionAdapter<OtherHistoryPrompt>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity whose id is still 0 does not store
        // a literal 0 key; OR ABORT makes a constraint conflict throw and undo this statement.
        return "INSERT OR ABORT INTO `other_history_prompt` (`id`,`prompt`,`modifyTime`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final OtherHistoryPrompt entity) {
        statement.bindLong(1, entity.getId());
        // bindString does not take null, so a null prompt is bound as SQL NULL instead; getAll
        // maps it back to null.
        if (entity.getPrompt() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPrompt());
        }
        statement.bindLong(3, entity.getModifyTime());
      }
    };
    this.__deletionAdapterOfOtherHistoryPrompt = new EntityDeletionOrUpdateAdapter<OtherHistoryPrompt>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so the entity's other fields are ignored; an id with no row deletes
        // nothing and raises no error.
        return "DELETE FROM `other_history_prompt` WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final OtherHistoryPrompt entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfOtherHistoryPrompt = new EntityDeletionOrUpdateAdapter<OtherHistoryPrompt>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `other_history_prompt` SET `id` = ?,`prompt` = ?,`modifyTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement,
          final OtherHistoryPrompt entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getPrompt() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getPrompt());
        }
        statement.bindLong(3, entity.getModifyTime());
        // Parameter 4 feeds the WHERE clause with the same id bound to parameter 1, so the key
        // never changes; an id with no row updates nothing.
        statement.bindLong(4, entity.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column is a plain int, long or String that needs no type converter.
    return Collections.emptyList();
  }

  @Override
  public Object insert(final OtherHistoryPrompt item, final Continuation<? super Unit> continuation) {
    // The true flag has Room run the callable on its transaction executor; the body still opens
    // its own transaction around the insert.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfOtherHistoryPrompt.insert(item);
          // Reached only if the insert did not throw; endTransaction then commits, while an
          // exception skips this line and the work is rolled back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final OtherHistoryPrompt item, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfOtherHistoryPrompt.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final OtherHistoryPrompt item, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfOtherHistoryPrompt.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(final Continuation<? super List<OtherHistoryPrompt>> continuation) {
    // Ordered by modifyTime descending, so the newest prompt comes first.
    final String _sql = "SELECT * FROM other_history_prompt ORDER BY modifyTime DESC";
    // Borrows a pooled statement with no bind arguments; it is released in the finally block below
    // and must not be used after.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<OtherHistoryPrompt>>() {
      @Override
      public List<OtherHistoryPrompt> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if a column is absent, so a schema mismatch fails at once
          // instead of reading index -1.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt");
          final int _cursorIndexOfModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modifyTime");
          // Sized to the row count; with no rows the loop never runs and an empty list, not null,
          // is returned.
          final List<OtherHistoryPrompt> _result = new ArrayList<OtherHistoryPrompt>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OtherHistoryPrompt _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpPrompt;
            // A NULL prompt is kept as null rather than read through getString.
            if (_cursor.isNull(_cursorIndexOfPrompt)) {
              _tmpPrompt = null;
            } else {
              _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt);
            }
            final long _tmpModifyTime;
            _tmpModifyTime = _cursor.getLong(_cursorIndexOfModifyTime);
            _item = new OtherHistoryPrompt(_tmpId,_tmpPrompt,_tmpModifyTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even when reading throws, so the cursor is closed and the pooled statement
          // returned every time.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
