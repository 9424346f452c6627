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

import q2.e_2;

import s2.j_2;
import s2.k;

/**
 * Room database with four prompt-history tables of identical shape (id, prompt, modifyTime); each
 * table has its own DAO, created lazily.
 */
public final class PromptBase_Impl extends PromptBase {
  /**
   * Volatile so the unlocked null check in the accessor sees a fully constructed DAO published by
   * another thread.
   */
  private volatile Text2ArtHistoryPromptDao _text2ArtHistoryPromptDao;

  private volatile Img2ImgHistoryPromptDao _img2ImgHistoryPromptDao;

  private volatile OtherHistoryPromptDao _otherHistoryPromptDao;

  private volatile Pix2PixHistoryPromptDao _pix2PixHistoryPromptDao;

  @Override
  public void clearAllTables() {
    // Deleting every row can block for a long time, so calling this on the main thread fails
    // straight away.
    super.assertNotMainThread();
    final j_2 _db = super.getOpenHelper().s0();
    try {
      // The four deletes run in one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.l("DELETE FROM `text_art_history_prompt`");
      _db.l("DELETE FROM `img_img_history_prompt`");
      _db.l("DELETE FROM `other_history_prompt`");
      _db.l("DELETE FROM `pix_pix_history_prompt`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after endTransaction because it cannot run inside an open transaction;
      // it writes the WAL contents back into the main file.
      _db.v0("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is not allowed inside a transaction, so it only runs when none is active; it
      // shrinks the file after the mass delete.
      if (!_db.F0()) {
        _db.l("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views exist, so both maps are empty; only these four tables are watched
    // for invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "text_art_history_prompt","img_img_history_prompt","other_history_prompt","pix_pix_history_prompt");
  }

  @Override
  protected k createOpenHelper(DatabaseConfiguration config) {
    // Schema version 1. The two hashes passed after this delegate are checked against the identity
    // hash stored on disk when the database is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(j_2 _db) {
        _db.l("CREATE TABLE IF NOT EXISTS `text_art_history_prompt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prompt` TEXT NOT NULL, `modifyTime` INTEGER NOT NULL)");
        _db.l("CREATE TABLE IF NOT EXISTS `img_img_history_prompt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prompt` TEXT NOT NULL, `modifyTime` INTEGER NOT NULL)");
        _db.l("CREATE TABLE IF NOT EXISTS `other_history_prompt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prompt` TEXT NOT NULL, `modifyTime` INTEGER NOT NULL)");
        _db.l("CREATE TABLE IF NOT EXISTS `pix_pix_history_prompt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `prompt` TEXT NOT NULL, `modifyTime` INTEGER NOT NULL)");
        _db.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity hash. It must match the hash passed to RoomOpenHelper,
        // or opening fails with a schema mismatch.
        _db.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2f8dcabc406e1c485dfcaf8c73fc52e2')");
      }

      @Override
      public void dropAllTables(j_2 _db) {
        _db.l("DROP TABLE IF EXISTS `text_art_history_prompt`");
        _db.l("DROP TABLE IF EXISTS `img_img_history_prompt`");
        _db.l("DROP TABLE IF EXISTS `other_history_prompt`");
        _db.l("DROP TABLE IF EXISTS `pix_pix_history_prompt`");
        // mCallbacks may be null when no callbacks were registered; the same null check guards
        // each loop that follows.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).b(_db);
          }
        }
      }

      @Override
      public void onCreate(j_2 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(j_2 _db) {
        // mDatabase must be set before the invalidation tracker and callbacks run, because they
        // may use it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(j_2 _db) {
        q2.b_2.b(_db);
      }

      @Override
      public void onPostMigrate(j_2 _db) {
      }

      // Compares each table's expected columns with the schema found in the database
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(j_2 _db) {
        final HashMap<String, e_2.a_2> _columnsTextArtHistoryPrompt = new HashMap<String, e_2.a_2>(3);
        // The fourth argument is the primary-key position: 1 for id and 0 for the other columns.
        // The third argument, true, means NOT NULL, matching the CREATE TABLE statements.
        _columnsTextArtHistoryPrompt.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTextArtHistoryPrompt.put("prompt", new e_2.a_2("prompt", "TEXT", true, 0, null, 1));
        _columnsTextArtHistoryPrompt.put("modifyTime", new e_2.a_2("modifyTime", "INTEGER", true, 0, null, 1));
        final HashSet<e_2.c_2> _foreignKeysTextArtHistoryPrompt = new HashSet<e_2.c_2>(0);
        final HashSet<e_2.e_3> _indicesTextArtHistoryPrompt = new HashSet<e_2.e_3>(0);
        final e_2 _infoTextArtHistoryPrompt = new e_2("text_art_history_prompt", _columnsTextArtHistoryPrompt, _foreignKeysTextArtHistoryPrompt, _indicesTextArtHistoryPrompt);
        final e_2 _existingTextArtHistoryPrompt = e_2.a(_db, "text_art_history_prompt");
        // Any change to an entity's columns without a matching change to the CREATE statement and
        // this map makes this check fail at open.
        if (!_infoTextArtHistoryPrompt.equals(_existingTextArtHistoryPrompt)) {
          return new RoomOpenHelper.ValidationResult(false, "text_art_history_prompt(com.dranonix.art.generator.bean.prompt.Text2ArtHistoryPrompt).\n"
                  + " Expected:\n" + _infoTextArtHistoryPrompt + "\n"
                  + " Found:\n" + _existingTextArtHistoryPrompt);
        }
        final HashMap<String, e_2.a_2> _columnsImgImgHistoryPrompt = new HashMap<String, e_2.a_2>(3);
        _columnsImgImgHistoryPrompt.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsImgImgHistoryPrompt.put("prompt", new e_2.a_2("prompt", "TEXT", true, 0, null, 1));
        _columnsImgImgHistoryPrompt.put("modifyTime", new e_2.a_2("modifyTime", "INTEGER", true, 0, null, 1));
        final HashSet<e_2.c_2> _foreignKeysImgImgHistoryPrompt = new HashSet<e_2.c_2>(0);
        final HashSet<e_2.e_3> _indicesImgImgHistoryPrompt = new HashSet<e_2.e_3>(0);
        final e_2 _infoImgImgHistoryPrompt = new e_2("img_img_history_prompt", _columnsImgImgHistoryPrompt, _foreignKeysImgImgHistoryPrompt, _indicesImgImgHistoryPrompt);
        final e_2 _existingImgImgHistoryPrompt = e_2.a(_db, "img_img_history_prompt");
        if (!_infoImgImgHistoryPrompt.equals(_existingImgImgHistoryPrompt)) {
          return new RoomOpenHelper.ValidationResult(false, "img_img_history_prompt(com.dranonix.art.generator.bean.prompt.Img2ImgHistoryPrompt).\n"
                  + " Expected:\n" + _infoImgImgHistoryPrompt + "\n"
                  + " Found:\n" + _existingImgImgHistoryPrompt);
        }
        final HashMap<String, e_2.a_2> _columnsOtherHistoryPrompt = new HashMap<String, e_2.a_2>(3);
        _columnsOtherHistoryPrompt.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsOtherHistoryPrompt.put("prompt", new e_2.a_2("prompt", "TEXT", true, 0, null, 1));
        _columnsOtherHistoryPrompt.put("modifyTime", new e_2.a_2("modifyTime", "INTEGER", true, 0, null, 1));
        final HashSet<e_2.c_2> _foreignKeysOtherHistoryPrompt = new HashSet<e_2.c_2>(0);
        final HashSet<e_2.e_3> _indicesOtherHistoryPrompt = new HashSet<e_2.e_3>(0);
        final e_2 _infoOtherHistoryPrompt = new e_2("other_history_prompt", _columnsOtherHistoryPrompt, _foreignKeysOtherHistoryPrompt, _indicesOtherHistoryPrompt);
        final e_2 _existingOtherHistoryPrompt = e_2.a(_db, "other_history_prompt");
        if (!_infoOtherHistoryPrompt.equals(_existingOtherHistoryPrompt)) {
          return new RoomOpenHelper.ValidationResult(false, "other_history_prompt(com.dranonix.art.generator.bean.prompt.OtherHistoryPrompt).\n"
                  + " Expected:\n" + _infoOtherHistoryPrompt + "\n"
                  + " Found:\n" + _existingOtherHistoryPrompt);
        }
        final HashMap<String, e_2.a_2> _columnsPixPixHistoryPrompt = new HashMap<String, e_2.a_2>(3);
        _columnsPixPixHistoryPrompt.put("id", new e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsPixPixHistoryPrompt.put("prompt", new e_2.a_2("prompt", "TEXT", true, 0, null, 1));
        _columnsPixPixHistoryPrompt.put("modifyTime", new e_2.a_2("modifyTime", "INTEGER", true, 0, null, 1));
        final HashSet<e_2.c_2> _foreignKeysPixPixHistoryPrompt = new HashSet<e_2.c_2>(0);
        final HashSet<e_2.e_3> _indicesPixPixHistoryPrompt = new HashSet<e_2.e_3>(0);
        final e_2 _infoPixPixHistoryPrompt = new e_2("pix_pix_history_prompt", _columnsPixPixHistoryPrompt, _foreignKeysPixPixHistoryPrompt, _indicesPixPixHistoryPrompt);
        final e_2 _existingPixPixHistoryPrompt = e_2.a(_db, "pix_pix_history_prompt");
        if (!_infoPixPixHistoryPrompt.equals(_existingPixPixHistoryPrompt)) {
          return new RoomOpenHelper.ValidationResult(false, "pix_pix_history_prompt(com.dranonix.art.generator.bean.prompt.Pix2PixHistoryPrompt).\n"
                  + " Expected:\n" + _infoPixPixHistoryPrompt + "\n"
                  + " Found:\n" + _existingPixPixHistoryPrompt);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2f8dcabc406e1c485dfcaf8c73fc52e2", "d2bd31fd230fa0a883b5e70e30c3b542");
    // The database name and context from the configuration are passed through unchanged, and the
    // open callback is attached before the helper is built.
    final k.b_2 _sqliteConfig = k.b_2.a(config.a).c(config.b).b(_openCallback).a();
    final k _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<p2.a_2> getAutoMigrations(
      final Map<Class<Object>, Object> autoMigrationSpecsMap) {
    // There are no auto-migrations, so an empty list is returned and no migration specs are
    // required.
    return Arrays.asList();
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(Text2ArtHistoryPromptDao.class, Text2ArtHistoryPromptDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Img2ImgHistoryPromptDao.class, Img2ImgHistoryPromptDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OtherHistoryPromptDao.class, OtherHistoryPromptDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(Pix2PixHistoryPromptDao.class, Pix2PixHistoryPromptDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Text2ArtHistoryPromptDao text2ArtHPDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating one.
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
