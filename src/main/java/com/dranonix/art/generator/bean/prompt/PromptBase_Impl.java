/*
 * Implements a Room database that keeps four prompt-history tables of identical shape: an
 * autoincrement `id`, a non-null `prompt` text and a non-null integer `modifyTime`.
 * `createOpenHelper` wires a `RoomOpenHelper` whose delegate creates, drops and validates those
 * tables and passes open, create and destructive-migration events to registered callbacks.
 * `onOpen` records the opened database and starts invalidation tracking over the same four table
 * names. Four accessor methods each lazily build one DAO bound to this database. `clearAllTables`
 * empties every table in one transaction and then compacts the file.
 */
package com.dranonix.art.generator.bean.prompt;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class PromptBase_Impl extends PromptBase {
  /**
   * Cached DAO that stays null until the first `text2ArtHPDao` call. It is volatile so a thread
   * reading it outside the lock sees a fully published reference.
   */
  private volatile Text2ArtHistoryPromptDao _text2ArtHistoryPromptDao;

  private volatile Img2ImgHistoryPromptDao _img2ImgHistoryPromptDao;

  private volatile OtherHistoryPromptDao _otherHistoryPromptDao;

  private volatile Pix2PixHistoryPromptDao _pix2PixHistoryPromptDao;

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the deletes, checkpoint and VACUUM below all
    // block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction, so either every table is emptied or, if any delete
      // throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `text_art_history_prompt`");
      _db.execSQL("DELETE FROM `img_img_history_prompt`");
      _db.execSQL("DELETE FROM `other_history_prompt`");
      _db.execSQL("DELETE FROM `pix_pix_history_prompt`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in `finally` rolls it back when `setTransactionSuccessful` was
      // never reached, so no transaction is left open.
      super.endTransaction();
      // A full WAL checkpoint moves pending log pages into the main file before compaction. VACUUM
      // runs only when no outer transaction is still open, since SQLite rejects VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views. The tracker
    // observes the four tables by the names given here, which must match the names used in
    // `createAllTables`.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "text_art_history_prompt","img_img_history_prompt","other_history_prompt","pix_pix_history_prompt");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate's argument 1 is the schema version. The first trailing string is the identity
    // hash and must equal the value written into `room_master_table` in `createAllTables`; the
    // second is passed as the legacy hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `IF NOT EXISTS` makes each create a no-op when the table is already present.
        // AUTOINCREMENT keeps ids from being reused after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `text_art_history_prompt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prompt` TEXT NOT NULL, `modifyTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `img_img_history_prompt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prompt` TEXT NOT NULL, `modifyTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `other_history_prompt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prompt` TEXT NOT NULL, `modifyTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `pix_pix_history_prompt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prompt` TEXT NOT NULL, `modifyTime` INTEGER NOT NULL)");
        // The master table holds one row with a fixed id. INSERT OR REPLACE overwrites that row
        // rather than adding a duplicate, so a later open can compare the stored hash with the
        // expected one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2f8dcabc406e1c485dfcaf8c73fc52e2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: all four tables are dropped first, and only then is each
        // registered callback told, in list order.
        _db.execSQL("DROP TABLE IF EXISTS `text_art_history_prompt`");
        _db.execSQL("DROP TABLE IF EXISTS `img_img_history_prompt`");
        _db.execSQL("DROP TABLE IF EXISTS `other_history_prompt`");
        _db.execSQL("DROP TABLE IF EXISTS `pix_pix_history_prompt`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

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
        // The database is stored and the invalidation tracker is initialised before user callbacks
        // run, so those callbacks already see a tracked, usable database.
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
        // Clears any FTS sync triggers before a migration runs; none of the four tables shown is
        // FTS.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each table's expected columns with the schema found in the database
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each `Column` takes the name, type, not-null flag, primary-key position (1 for `id`, 0
        // otherwise), default value and a created-from marker. The tables are checked in order,
        // and the first mismatch returns at once with expected and found text, so later tables are
        // not read.
        final HashMap<String, TableInfo.Column> _columnsTextArtHistoryPrompt = new HashMap<String, TableInfo.Column>(3);
        _columnsTextArtHistoryPrompt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTextArtHistoryPrompt.put("prompt", new TableInfo.Column("prompt", "TEXT", true, 0, null, 1));
        _columnsTextArtHistoryPrompt.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTextArtHistoryPrompt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTextArtHistoryPrompt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTextArtHistoryPrompt = new TableInfo("text_art_history_prompt", _columnsTextArtHistoryPrompt, _foreignKeysTextArtHistoryPrompt, _indicesTextArtHistoryPrompt);
        final TableInfo _existingTextArtHistoryPrompt = TableInfo.read(_db, "text_art_history_prompt");
        if (!_infoTextArtHistoryPrompt.equals(_existingTextArtHistoryPrompt)) {
          return new RoomOpenHelper.ValidationResult(false, "text_art_history_prompt(com.dranonix.art.generator.bean.prompt.Text2ArtHistoryPrompt).\n"
                  + " Expected:\n" + _infoTextArtHistoryPrompt + "\n"
                  + " Found:\n" + _existingTextArtHistoryPrompt);
        }
        final HashMap<String, TableInfo.Column> _columnsImgImgHistoryPrompt = new HashMap<String, TableInfo.Column>(3);
        _columnsImgImgHistoryPrompt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsImgImgHistoryPrompt.put("prompt", new TableInfo.Column("prompt", "TEXT", true, 0, null, 1));
        _columnsImgImgHistoryPrompt.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImgImgHistoryPrompt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImgImgHistoryPrompt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImgImgHistoryPrompt = new TableInfo("img_img_history_prompt", _columnsImgImgHistoryPrompt, _foreignKeysImgImgHistoryPrompt, _indicesImgImgHistoryPrompt);
        final TableInfo _existingImgImgHistoryPrompt = TableInfo.read(_db, "img_img_history_prompt");
        if (!_infoImgImgHistoryPrompt.equals(_existingImgImgHistoryPrompt)) {
          return new RoomOpenHelper.ValidationResult(false, "img_img_history_prompt(com.dranonix.art.generator.bean.prompt.Img2ImgHistoryPrompt).\n"
                  + " Expected:\n" + _infoImgImgHistoryPrompt + "\n"
                  + " Found:\n" + _existingImgImgHistoryPrompt);
        }
        final HashMap<String, TableInfo.Column> _columnsOtherHistoryPrompt = new HashMap<String, TableInfo.Column>(3);
        _columnsOtherHistoryPrompt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOtherHistoryPrompt.put("prompt", new TableInfo.Column("prompt", "TEXT", true, 0, null, 1));
        _columnsOtherHistoryPrompt.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOtherHistoryPrompt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOtherHistoryPrompt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOtherHistoryPrompt = new TableInfo("other_history_prompt", _columnsOtherHistoryPrompt, _foreignKeysOtherHistoryPrompt, _indicesOtherHistoryPrompt);
        final TableInfo _existingOtherHistoryPrompt = TableInfo.read(_db, "other_history_prompt");
        if (!_infoOtherHistoryPrompt.equals(_existingOtherHistoryPrompt)) {
          return new RoomOpenHelper.ValidationResult(false, "other_history_prompt(com.dranonix.art.generator.bean.prompt.OtherHistoryPrompt).\n"
                  + " Expected:\n" + _infoOtherHistoryPrompt + "\n"
                  + " Found:\n" + _existingOtherHistoryPrompt);
        }
        final HashMap<String, TableInfo.Column> _columnsPixPixHistoryPrompt = new HashMap<String, TableInfo.Column>(3);
        _columnsPixPixHistoryPrompt.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPixPixHistoryPrompt.put("prompt", new TableInfo.Column("prompt", "TEXT", true, 0, null, 1));
        _columnsPixPixHistoryPrompt.put("modifyTime", new TableInfo.Column("modifyTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPixPixHistoryPrompt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPixPixHistoryPrompt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPixPixHistoryPrompt = new TableInfo("pix_pix_history_prompt", _columnsPixPixHistoryPrompt, _foreignKeysPixPixHistoryPrompt, _indicesPixPixHistoryPrompt);
        final TableInfo _existingPixPixHistoryPrompt = TableInfo.read(_db, "pix_pix_history_prompt");
        if (!_infoPixPixHistoryPrompt.equals(_existingPixPixHistoryPrompt)) {
          return new RoomOpenHelper.ValidationResult(false, "pix_pix_history_prompt(com.dranonix.art.generator.bean.prompt.Pix2PixHistoryPrompt).\n"
                  + " Expected:\n" + _infoPixPixHistoryPrompt + "\n"
                  + " Found:\n" + _existingPixPixHistoryPrompt);
        }
        // Reached only when all four tables matched their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2f8dcabc406e1c485dfcaf8c73fc52e2", "d2bd31fd230fa0a883b5e70e30c3b542");
    // The platform helper is built through the configured factory with the database name and the
    // Room callback. Opening it therefore drives create, migrate, validate and open through the
    // delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
    // No automatic migrations are declared, so moving past version 1 needs manual migrations or
    // destructive fallback.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation needs; all four
    // implementations report their own list.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(Text2ArtHistoryPromptDao.class, Text2ArtHistoryPromptDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Img2ImgHistoryPromptDao.class, Img2ImgHistoryPromptDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OtherHistoryPromptDao.class, OtherHistoryPromptDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Pix2PixHistoryPromptDao.class, Pix2PixHistoryPromptDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Text2ArtHistoryPromptDao text2ArtHPDao() {
    // Double-checked locking: the unsynchronised read handles the common case, and the second null
    // test inside the lock stops two threads from each building a DAO.
    if (_text2ArtHistoryPromptDao != null) {
      return _text2ArtHistoryPromptDao;
    } else {
      synchronized(this) {
        if(_text2ArtHistoryPromptDao == null) {
          _text2ArtHistoryPromptDao = new Text2ArtHistoryPromptDao_Impl(this);
        }
        return _text2ArtHistoryPromptDao;
      }
    }
  }

  @Override
  public Img2ImgHistoryPromptDao img2ImgHPDao() {
    // Same lazy, lock-guarded construction as `text2ArtHPDao`, here for the image-to-image DAO.
    if (_img2ImgHistoryPromptDao != null) {
      return _img2ImgHistoryPromptDao;
    } else {
      synchronized(this) {
        if(_img2ImgHistoryPromptDao == null) {
          _img2ImgHistoryPromptDao = new Img2ImgHistoryPromptDao_Impl(this);
        }
        return _img2ImgHistoryPromptDao;
      }
    }
  }

  @Override
  public OtherHistoryPromptDao otherHPDao() {
    // Same lazy, lock-guarded construction, cached in `_otherHistoryPromptDao`.
    if (_otherHistoryPromptDao != null) {
      return _otherHistoryPromptDao;
    } else {
      synchronized(this) {
        if(_otherHistoryPromptDao == null) {
          _otherHistoryPromptDao = new OtherHistoryPromptDao_Impl(this);
        }
        return _otherHistoryPromptDao;
      }
    }
  }

  @Override
  public Pix2PixHistoryPromptDao pix2PixHPDao() {
    // Same lazy, lock-guarded construction, cached in `_pix2PixHistoryPromptDao`.
    if (_pix2PixHistoryPromptDao != null) {
      return _pix2PixHistoryPromptDao;
    } else {
      synchronized(this) {
        if(_pix2PixHistoryPromptDao == null) {
          _pix2PixHistoryPromptDao = new Pix2PixHistoryPromptDao_Impl(this);
        }
        return _pix2PixHistoryPromptDao;
      }
    }
  }
}
