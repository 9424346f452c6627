/*
 * Room database class for two tables: one keyed by projectId and one debug log with an
 * autoincrement id. It builds a single DAO lazily and clears both tables in one transaction. It
 * also builds the open helper, whose delegate creates, drops and validates the schema at version
 * 5. On open it stores the database handle and starts invalidation tracking, and each lifecycle
 * hook passes on to any registered callbacks. Room compares the identity hash stored in
 * room_master_table with the one given to RoomOpenHelper when it opens the file.
 */
package com.dranonix.art.generator.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import alvibex.db.TaskDebugDao;
import alvibex.db.TaskDebugDaoImpl;
import alvibex.db.AlvibexDatabase;
import alvibex.db.AlvibexDatabaseImpl;

/**
 * Room database implementation for the tables ai_dream_project_other and alvibex_task_debug.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO; volatile so a value written inside the synchronized block in getDao is visible to
  // threads that read it without the lock.
  private volatile TaskDebugDao aiDreamDao;

  @Override
  public TaskDebugDao getDao() {
    // Double-checked locking: the unlocked read is the fast path, and the second null check inside
    // the lock stops two racing threads from each creating a TaskDebugDaoImpl, so one instance
    // serves this database.
    if (aiDreamDao != null) {
      return aiDreamDao;
    } else {
      synchronized(this) {
        if(aiDreamDao == null) {
          aiDreamDao = new TaskDebugDaoImpl(this);
        }
        return aiDreamDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed in the
    // builder, before any data is touched.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or, if a delete
      // throws, neither change commits.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ai_dream_project_other`");
      _db.execSQL("DELETE FROM `alvibex_task_debug`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block ends the transaction even when a delete throws; only a transaction
      // marked successful commits.
      super.endTransaction();
      // A full WAL checkpoint writes logged changes back into the main database file before VACUUM
      // compacts it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open, for example when this call is nested inside one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are mapped, so the tracker watches only the two named tables and
    // notifies observers after writes to either.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ai_dream_project_other","alvibex_task_debug");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 5 is the schema version; the identity hash passed after the delegate must equal the
    // value createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // projectId is the primary key, so a second row with the same projectId conflicts instead
        // of adding a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ai_dream_project_other` (`projectId` INTEGER NOT NULL, `usePromptId` INTEGER NOT NULL, PRIMARY KEY(`projectId`))");
        // Every debug column is NOT NULL, so inserts must supply non-null values; AUTOINCREMENT
        // keeps ids from deleted rows from being reused.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `alvibex_task_debug` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `projectId` INTEGER NOT NULL, `taskId` TEXT NOT NULL, `taskJson` TEXT NOT NULL, `submitPrompt` TEXT NOT NULL, `sceneIdList` TEXT NOT NULL, `img2TxtPrompt` TEXT NOT NULL, `uploadResHost` TEXT NOT NULL, `uploadResHostMap` TEXT NOT NULL, `imageUrls` TEXT NOT NULL, `downloadUrl` TEXT NOT NULL, `imageDetectionAppId` TEXT NOT NULL, `imageDetectionResult` INTEGER NOT NULL, `imageDetectionResultMessage` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // room_master_table holds a single row with id 42; INSERT OR REPLACE overwrites it instead
        // of failing when it already exists.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7458944b7fd1c19260148a9d85f0bc19')");
      }

      // Used for destructive migration: drops both tables, then calls onDestructiveMigration on
      // each registered callback.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ai_dream_project_other`");
        _db.execSQL("DROP TABLE IF EXISTS `alvibex_task_debug`");
        // mCallbacks may be null, so each callback loop checks it before iterating.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables when the file is first created, and only notifies callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the handle first, then sets up invalidation tracking on it, and only then
        // notifies callbacks, so they run against a fully initialised database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // FTS sync triggers are dropped before migrations; this schema creates no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: with no FTS tables or views, nothing needs recreating after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table's expected columns, foreign keys and indices with what is read from
      // the file; the first mismatch returns an invalid result whose message shows both, and Room
      // then fails the open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAiDreamProjectOther = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are name, type, not-null flag, primary-key position (1 for the key, 0
        // otherwise), default value and a created-from flag.
        _columnsAiDreamProjectOther.put("projectId", new TableInfo.Column("projectId", "INTEGER", true, 1, null, 1));
        _columnsAiDreamProjectOther.put("usePromptId", new TableInfo.Column("usePromptId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAiDreamProjectOther = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAiDreamProjectOther = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAiDreamProjectOther = new TableInfo("ai_dream_project_other", _columnsAiDreamProjectOther, _foreignKeysAiDreamProjectOther, _indicesAiDreamProjectOther);
        // TableInfo.read inspects the real table, so a column added, renamed or retyped outside a
        // migration makes the equality check fail.
        final TableInfo _existingAiDreamProjectOther = TableInfo.read(_db, "ai_dream_project_other");
        if (!_infoAiDreamProjectOther.equals(_existingAiDreamProjectOther)) {
          return new RoomOpenHelper.ValidationResult(false, "ai_dream_project_other(com.dranonix.art.generator.room.bean.AiDreamProjectOtherMessage).\n"
                  + " Expected:\n" + _infoAiDreamProjectOther + "\n"
                  + " Found:\n" + _existingAiDreamProjectOther);
        }
        // These fourteen columns must match the CREATE TABLE statement in createAllTables one for
        // one; changing only one side breaks validation on the next open.
        final HashMap<String, TableInfo.Column> _columnsAlvibexTaskDebug = new HashMap<String, TableInfo.Column>(14);
        _columnsAlvibexTaskDebug.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAlvibexTaskDebug.put("projectId", new TableInfo.Column("projectId", "INTEGER", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("taskId", new TableInfo.Column("taskId", "TEXT", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("taskJson", new TableInfo.Column("taskJson", "TEXT", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("submitPrompt", new TableInfo.Column("submitPrompt", "TEXT", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("sceneIdList", new TableInfo.Column("sceneIdList", "TEXT", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("img2TxtPrompt", new TableInfo.Column("img2TxtPrompt", "TEXT", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("uploadResHost", new TableInfo.Column("uploadResHost", "TEXT", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("uploadResHostMap", new TableInfo.Column("uploadResHostMap", "TEXT", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("imageUrls", new TableInfo.Column("imageUrls", "TEXT", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("imageDetectionAppId", new TableInfo.Column("imageDetectionAppId", "TEXT", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("imageDetectionResult", new TableInfo.Column("imageDetectionResult", "INTEGER", true, 0, null, 1));
        _columnsAlvibexTaskDebug.put("imageDetectionResultMessage", new TableInfo.Column("imageDetectionResultMessage", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlvibexTaskDebug = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlvibexTaskDebug = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlvibexTaskDebug = new TableInfo("alvibex_task_debug", _columnsAlvibexTaskDebug, _foreignKeysAlvibexTaskDebug, _indicesAlvibexTaskDebug);
        final TableInfo _existingAlvibexTaskDebug = TableInfo.read(_db, "alvibex_task_debug");
        if (!_infoAlvibexTaskDebug.equals(_existingAlvibexTaskDebug)) {
          return new RoomOpenHelper.ValidationResult(false, "alvibex_task_debug(com.dranonix.art.generator.room.bean.TaskDebug).\n"
                  + " Expected:\n" + _infoAlvibexTaskDebug + "\n"
                  + " Found:\n" + _existingAlvibexTaskDebug);
        }
        // Reached only when both tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7458944b7fd1c19260148a9d85f0bc19", "a7fd16f675c20aa4302a3c8ef3d54f49");
    // The helper takes the database name from the configuration and this RoomOpenHelper as its
    // callback, so creation, upgrade and open all run through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory from the configuration builds the concrete helper, so the SQLite implementation
    // is chosen in the Room builder, not here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are declared, so an empty list is returned and the spec map is ignored.
    return Arrays.asList();
  }
  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty set: no auto-migration spec classes are required.
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the database and DAO types to the type converters each declares it needs, so Room can
    // check at build time that those converters were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AlvibexDatabase.class, AlvibexDatabaseImpl.requiredConverters());
    _typeConvertersMap.put(TaskDebugDao.class, TaskDebugDaoImpl.requiredConverters());
    return _typeConvertersMap;
  }
}
