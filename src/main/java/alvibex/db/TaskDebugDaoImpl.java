/*
 * Maps DraftRecord objects to rows of the alvibex_task_debug table and back, over a RoomDatabase
 * passed in by the caller. Writes go through two adapters built once in the constructor, one for
 * inserts and one for updates by id, and insert and update each wrap their write in its own
 * transaction. Reads use the same projectId query in two ways: getByProjectId runs it once and
 * returns the first match or null, while observeByProjectId returns a Flow that re-runs it when
 * the table changes. A schema change must be mirrored in both SQL strings, both bind methods and
 * both row readers.
 */
package alvibex.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import model.DraftRecord;

/**
 * Room-style DAO for the alvibex_task_debug table, keyed by id and looked up by projectId.
 */
public final class TaskDebugDaoImpl implements TaskDebugDao {
    /**
     * Database shared by both adapters and every query; insert and update open their transactions
     * on it.
     */
    private final RoomDatabase __db;

    /**
     * Builds and binds the INSERT statement; created once and reused by every insert call.
     */
    private final EntityInsertionAdapter<DraftRecord> __insertionAdapterOfDraftRecord;

    /**
     * Builds and binds the UPDATE statement; its handle() runs it for one record, matching the row
     * by id.
     */
    private final EntityDeletionOrUpdateAdapter<DraftRecord> __updateAdapterOfDraftRecord;

    /**
     * Creates both adapters up front against the given database, the same one the query methods
     * later read through __db.
     */
    public TaskDebugDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDraftRecord = new EntityInsertionAdapter<DraftRecord>(__db) {
            @Override
            public String createQuery() {
                // Placeholder order fixes the indices used in bind below: 14 columns, id first.
                // nullif(?, 0) sends an id of 0 as NULL, so a record still carrying the default 0
                // id is not stored under key 0. OR ABORT makes a conflicting row fail the
                // statement with an exception, which lets insert roll back.
                return "INSERT OR ABORT INTO `alvibex_task_debug` (`id`,`projectId`,`taskId`,`taskJson`,`submitPrompt`,`sceneIdList`,`img2TxtPrompt`,`uploadResHost`,`uploadResHostMap`,`imageUrls`,`downloadUrl`,`imageDetectionAppId`,`imageDetectionResult`,`imageDetectionResultMessage`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final DraftRecord entity) {
                // Indices follow the column list in createQuery: for example projectId is 2 and
                // imageDetectionResult is 13. id and projectId are bound as longs with no null
                // branch.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getProjectId());
                // Each nullable String field goes through bindNull when null, because bindString
                // does not accept a null value; the same pattern repeats for every text column up
                // to index 14.
                if (entity.getTaskId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTaskId());
                }
                if (entity.getTaskJson() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTaskJson());
                }
                if (entity.getSubmitPrompt() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSubmitPrompt());
                }
                if (entity.getSceneIdList() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSceneIdList());
                }
                if (entity.getImg2TxtPrompt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getImg2TxtPrompt());
                }
                if (entity.getUploadResHost() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getUploadResHost());
                }
                if (entity.getUploadResHostMap() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getUploadResHostMap());
                }
                if (entity.getImageUrls() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getImageUrls());
                }
                if (entity.getDownloadUrl() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getDownloadUrl());
                }
                if (entity.getImageDetectionAppId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getImageDetectionAppId());
                }
                // imageDetectionResult is bound directly as a number, so this adapter never writes
                // NULL into that column.
                statement.bindLong(13, entity.getImageDetectionResult());
                if (entity.getImageDetectionResultMessage() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getImageDetectionResultMessage());
                }
            }
        };
        this.__updateAdapterOfDraftRecord = new EntityDeletionOrUpdateAdapter<DraftRecord>(__db) {
            @Override
            public String createQuery() {
                // Every column, id included, is rewritten from the record, and the row to change
                // is picked by the last placeholder, WHERE id = ?. A record whose id matches no
                // row changes nothing and raises no error.
                return "UPDATE OR ABORT `alvibex_task_debug` SET `id` = ?,`projectId` = ?,`taskId` = ?,`taskJson` = ?,`submitPrompt` = ?,`sceneIdList` = ?,`img2TxtPrompt` = ?,`uploadResHost` = ?,`uploadResHostMap` = ?,`imageUrls` = ?,`downloadUrl` = ?,`imageDetectionAppId` = ?,`imageDetectionResult` = ?,`imageDetectionResultMessage` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final DraftRecord entity) {
                // Indices 1 to 14 are bound exactly as in the insert adapter; only index 15 is
                // extra.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getProjectId());
                if (entity.getTaskId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getTaskId());
                }
                if (entity.getTaskJson() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTaskJson());
                }
                if (entity.getSubmitPrompt() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSubmitPrompt());
                }
                if (entity.getSceneIdList() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSceneIdList());
                }
                if (entity.getImg2TxtPrompt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getImg2TxtPrompt());
                }
                if (entity.getUploadResHost() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getUploadResHost());
                }
                if (entity.getUploadResHostMap() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getUploadResHostMap());
                }
                if (entity.getImageUrls() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getImageUrls());
                }
                if (entity.getDownloadUrl() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getDownloadUrl());
                }
                if (entity.getImageDetectionAppId() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getImageDetectionAppId());
                }
                statement.bindLong(13, entity.getImageDetectionResult());
                if (entity.getImageDetectionResultMessage() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getImageDetectionResultMessage());
                }
                // The WHERE value is the same id already written at index 1, so an update never
                // changes a row's key.
                statement.bindLong(15, entity.getId());
            }
        };
    }

    /**
     * Reports that this DAO needs no type converters; every column is read and written as a plain
     * long, int or String.
     */
    public static List<Class<?>> requiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Runs the insert in its own transaction: it commits only once setTransactionSuccessful is
     * reached, so an OR ABORT conflict or any other exception from the adapter leaves the table
     * unchanged and propagates to the caller.
     */
    @Override
    public void insert(final DraftRecord task) {
        // Room check that fails fast if this blocking method is called from within a suspending
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfDraftRecord.insert(task);
            this.__db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction, which rolls it back when the success mark was not set.
            this.__db.endTransaction();
        }
    }

    /**
     * Same transaction pattern as insert; handle() executes the UPDATE for this one record and its
     * affected-row count is not used.
     */
    @Override
    public void update(final DraftRecord task) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfDraftRecord.handle(task);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Blocking single read: returns the first row whose projectId matches, or null when none does.
     * The query has no ORDER BY, so when several rows share a projectId, which one comes back is
     * left to SQLite.
     */
    @Override
    public DraftRecord getByProjectId(final long projectId) {
        final String sql = "SELECT * FROM alvibex_task_debug WHERE projectId= ?";
        // Takes a pooled statement sized for one argument; it must be handed back with release(),
        // which the finally block does.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int i = 1;
        // Binds projectId to the only placeholder, index 1.
        statement.bindLong(i, projectId);
        this.__db.assertNotSuspendingTransaction();
        // Runs the query on the calling thread; false means the cursor is not copied, and null
        // means no cancellation signal.
        final Cursor cursor = DBUtil.query(this.__db, statement, false, null);
        try {
            // Column positions are looked up by name, so the column order of SELECT * does not
            // matter, but a missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(cursor, "projectId");
            final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
            final int _cursorIndexOfTaskJson = CursorUtil.getColumnIndexOrThrow(cursor, "taskJson");
            final int _cursorIndexOfSubmitPrompt = CursorUtil.getColumnIndexOrThrow(cursor, "submitPrompt");
            final int _cursorIndexOfSceneIdList = CursorUtil.getColumnIndexOrThrow(cursor, "sceneIdList");
            final int _cursorIndexOfImg2TxtPrompt = CursorUtil.getColumnIndexOrThrow(cursor, "img2TxtPrompt");
            final int _cursorIndexOfUploadResHost = CursorUtil.getColumnIndexOrThrow(cursor, "uploadResHost");
            final int _cursorIndexOfUploadResHostMap = CursorUtil.getColumnIndexOrThrow(cursor, "uploadResHostMap");
            final int _cursorIndexOfImageUrls = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrls");
            final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
            final int _cursorIndexOfImageDetectionAppId = CursorUtil.getColumnIndexOrThrow(cursor, "imageDetectionAppId");
            final int _cursorIndexOfImageDetectionResult = CursorUtil.getColumnIndexOrThrow(cursor, "imageDetectionResult");
            final int _cursorIndexOfImageDetectionResultMessage = CursorUtil.getColumnIndexOrThrow(cursor, "imageDetectionResultMessage");
            final DraftRecord _result;
            // Only the first row is read; moveToFirst returns false for an empty result, which
            // gives null.
            if (cursor.moveToFirst()) {
                final int _tmpId;
                // id is read as an int to match the DraftRecord constructor, while both adapters
                // bind it as a long.
                _tmpId = cursor.getInt(_cursorIndexOfId);
                final long _tmpProjectId;
                _tmpProjectId = cursor.getLong(_cursorIndexOfProjectId);
                final String _tmpTaskId;
                // Each text column is checked with isNull first and mapped to a Java null
                // explicitly.
                if (cursor.isNull(_cursorIndexOfTaskId)) {
                    _tmpTaskId = null;
                } else {
                    _tmpTaskId = cursor.getString(_cursorIndexOfTaskId);
                }
                final String _tmpTaskJson;
                if (cursor.isNull(_cursorIndexOfTaskJson)) {
                    _tmpTaskJson = null;
                } else {
                    _tmpTaskJson = cursor.getString(_cursorIndexOfTaskJson);
                }
                final String _tmpSubmitPrompt;
                if (cursor.isNull(_cursorIndexOfSubmitPrompt)) {
                    _tmpSubmitPrompt = null;
                } else {
                    _tmpSubmitPrompt = cursor.getString(_cursorIndexOfSubmitPrompt);
                }
                final String _tmpSceneIdList;
                if (cursor.isNull(_cursorIndexOfSceneIdList)) {
                    _tmpSceneIdList = null;
                } else {
                    _tmpSceneIdList = cursor.getString(_cursorIndexOfSceneIdList);
                }
                final String _tmpImg2TxtPrompt;
                if (cursor.isNull(_cursorIndexOfImg2TxtPrompt)) {
                    _tmpImg2TxtPrompt = null;
                } else {
                    _tmpImg2TxtPrompt = cursor.getString(_cursorIndexOfImg2TxtPrompt);
                }
                final String _tmpUploadResHost;
                if (cursor.isNull(_cursorIndexOfUploadResHost)) {
                  _tmpUploadResHost = null;
                } else {
                  _tmpUploadResHost = cursor.getString(_cursorIndexOfUploadResHost);
                }
                final String _tmpUploadResHostMap;
                if (cursor.isNull(_cursorIndexOfUploadResHostMap)) {
                  _tmpUploadResHostMap = null;
                } else {
                  _tmpUploadResHostMap = cursor.getString(_cursorIndexOfUploadResHostMap);
                }
                final String _tmpImageUrls;
                if (cursor.isNull(_cursorIndexOfImageUrls)) {
                  _tmpImageUrls = null;
                } else {
                  _tmpImageUrls = cursor.getString(_cursorIndexOfImageUrls);
                }
                final String _tmpDownloadUrl;
                if (cursor.isNull(_cursorIndexOfDownloadUrl)) {
                  _tmpDownloadUrl = null;
                } else {
                  _tmpDownloadUrl = cursor.getString(_cursorIndexOfDownloadUrl);
                }
                final String _tmpImageDetectionAppId;
                if (cursor.isNull(_cursorIndexOfImageDetectionAppId)) {
                  _tmpImageDetectionAppId = null;
                } else {
                  _tmpImageDetectionAppId = cursor.getString(_cursorIndexOfImageDetectionAppId);
                }
                final int _tmpImageDetectionResult;
                // Read with getInt and no null check, matching the number that insert and update
                // always bind for this column.
                _tmpImageDetectionResult = cursor.getInt(_cursorIndexOfImageDetectionResult);
                final String _tmpImageDetectionResultMessage;
                if (cursor.isNull(_cursorIndexOfImageDetectionResultMessage)) {
                  _tmpImageDetectionResultMessage = null;
                } else {
                  _tmpImageDetectionResultMessage = cursor.getString(_cursorIndexOfImageDetectionResultMessage);
                }
                // Constructor arguments follow the table's column order; a new column must be
                // added here and in the observing reader alike.
                _result = new DraftRecord(_tmpId,_tmpProjectId,_tmpTaskId,_tmpTaskJson,_tmpSubmitPrompt,_tmpSceneIdList,_tmpImg2TxtPrompt,_tmpUploadResHost,_tmpUploadResHostMap,_tmpImageUrls,_tmpDownloadUrl,_tmpImageDetectionAppId,_tmpImageDetectionResult,_tmpImageDetectionResultMessage);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled statement is released, on both the normal and
            // the exception path.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns a Flow of the first row for projectId, or null. The statement is acquired and bound
     * once here and reused for every re-run, so the projectId stays fixed for the life of the
     * flow.
     */
    @Override
    public Flow<DraftRecord> observeByProjectId(final long projectId) {
        final String sql = "SELECT * FROM alvibex_task_debug WHERE projectId= ?";
        // Unlike getByProjectId, this pooled statement is not released after a read; it lives as
        // long as the Callable below, whose finalize releases it.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        int i = 1;
        statement.bindLong(i, projectId);
        // Any write to alvibex_task_debug makes the flow run the query again and emit the new
        // first row, or null if none match.
        return CoroutinesRoom.createFlow(this.__db, false, new String[] {"alvibex_task_debug"}, new Callable<DraftRecord>() {
            @Override
            public DraftRecord call() throws Exception {
                // Each emission re-runs the same bound statement on a fresh cursor; false means no
                // copy and null means no cancellation signal.
                final Cursor cursor = DBUtil.query(TaskDebugDaoImpl.this.__db, statement, false, null);
                try {
                    // Column lookup and row mapping repeat getByProjectId step for step, so a
                    // change to the mapping must be made in both places.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(cursor, "projectId");
                    final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(cursor, "taskId");
                    final int _cursorIndexOfTaskJson = CursorUtil.getColumnIndexOrThrow(cursor, "taskJson");
                    final int _cursorIndexOfSubmitPrompt = CursorUtil.getColumnIndexOrThrow(cursor, "submitPrompt");
                    final int _cursorIndexOfSceneIdList = CursorUtil.getColumnIndexOrThrow(cursor, "sceneIdList");
                    final int _cursorIndexOfImg2TxtPrompt = CursorUtil.getColumnIndexOrThrow(cursor, "img2TxtPrompt");
                    final int _cursorIndexOfUploadResHost = CursorUtil.getColumnIndexOrThrow(cursor, "uploadResHost");
                    final int _cursorIndexOfUploadResHostMap = CursorUtil.getColumnIndexOrThrow(cursor, "uploadResHostMap");
                    final int _cursorIndexOfImageUrls = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrls");
                    final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(cursor, "downloadUrl");
                    final int _cursorIndexOfImageDetectionAppId = CursorUtil.getColumnIndexOrThrow(cursor, "imageDetectionAppId");
                    final int _cursorIndexOfImageDetectionResult = CursorUtil.getColumnIndexOrThrow(cursor, "imageDetectionResult");
                    final int _cursorIndexOfImageDetectionResultMessage = CursorUtil.getColumnIndexOrThrow(cursor, "imageDetectionResultMessage");
                    final DraftRecord _result;
                    // Only the first match is emitted, and an empty result emits null.
                    if (cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = cursor.getInt(_cursorIndexOfId);
                        final long _tmpProjectId;
                        _tmpProjectId = cursor.getLong(_cursorIndexOfProjectId);
                        final String _tmpTaskId;
                        if (cursor.isNull(_cursorIndexOfTaskId)) {
                            _tmpTaskId = null;
                        } else {
                            _tmpTaskId = cursor.getString(_cursorIndexOfTaskId);
                        }
                        final String _tmpTaskJson;
                        if (cursor.isNull(_cursorIndexOfTaskJson)) {
                            _tmpTaskJson = null;
                        } else {
                            _tmpTaskJson = cursor.getString(_cursorIndexOfTaskJson);
                        }
                        final String _tmpSubmitPrompt;
                        if (cursor.isNull(_cursorIndexOfSubmitPrompt)) {
                            _tmpSubmitPrompt = null;
                        } else {
                            _tmpSubmitPrompt = cursor.getString(_cursorIndexOfSubmitPrompt);
                        }
                        final String _tmpSceneIdList;
                        if (cursor.isNull(_cursorIndexOfSceneIdList)) {
                            _tmpSceneIdList = null;
                        } else {
                            _tmpSceneIdList = cursor.getString(_cursorIndexOfSceneIdList);
                        }
                        final String _tmpImg2TxtPrompt;
                        if (cursor.isNull(_cursorIndexOfImg2TxtPrompt)) {
                            _tmpImg2TxtPrompt = null;
                        } else {
                            _tmpImg2TxtPrompt = cursor.getString(_cursorIndexOfImg2TxtPrompt);
                        }
                        final String _tmpUploadResHost;
                        if (cursor.isNull(_cursorIndexOfUploadResHost)) {
                          _tmpUploadResHost = null;
                        } else {
                          _tmpUploadResHost = cursor.getString(_cursorIndexOfUploadResHost);
                        }
                        final String _tmpUploadResHostMap;
                        if (cursor.isNull(_cursorIndexOfUploadResHostMap)) {
                          _tmpUploadResHostMap = null;
                        } else {
                          _tmpUploadResHostMap = cursor.getString(_cursorIndexOfUploadResHostMap);
                        }
                        final String _tmpImageUrls;
                        if (cursor.isNull(_cursorIndexOfImageUrls)) {
                          _tmpImageUrls = null;
                        } else {
                          _tmpImageUrls = cursor.getString(_cursorIndexOfImageUrls);
                        }
                        final String _tmpDownloadUrl;
                        if (cursor.isNull(_cursorIndexOfDownloadUrl)) {
                          _tmpDownloadUrl = null;
                        } else {
                          _tmpDownloadUrl = cursor.getString(_cursorIndexOfDownloadUrl);
                        }
                        final String _tmpImageDetectionAppId;
                        if (cursor.isNull(_cursorIndexOfImageDetectionAppId)) {
                          _tmpImageDetectionAppId = null;
                        } else {
                          _tmpImageDetectionAppId = cursor.getString(_cursorIndexOfImageDetectionAppId);
                        }
                        final int _tmpImageDetectionResult;
                        _tmpImageDetectionResult = cursor.getInt(_cursorIndexOfImageDetectionResult);
                        final String _tmpImageDetectionResultMessage;
                        if (cursor.isNull(_cursorIndexOfImageDetectionResultMessage)) {
                          _tmpImageDetectionResultMessage = null;
                        } else {
                          _tmpImageDetectionResultMessage = cursor.getString(_cursorIndexOfImageDetectionResultMessage);
                        }
                        _result = new DraftRecord(_tmpId,_tmpProjectId,_tmpTaskId,_tmpTaskJson,_tmpSubmitPrompt,_tmpSceneIdList,_tmpImg2TxtPrompt,_tmpUploadResHost,_tmpUploadResHostMap,_tmpImageUrls,_tmpDownloadUrl,_tmpImageDetectionAppId,_tmpImageDetectionResult,_tmpImageDetectionResultMessage);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed on each run; the statement must stay usable for
                    // the next re-run.
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Hands the pooled statement back once the Callable is garbage-collected; this is
                // the only place it is released.
                statement.release();
            }
        });
    }
}
