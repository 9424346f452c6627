/*
 * Wraps one default MMKV instance behind a lazily created singleton. When MMKV could not start, it
 * falls back silently: reads return the given default, zero, false or an empty set, and writes are
 * dropped. getSharedPreferences moves a named platform preferences file into a matching MMKV store
 * and returns that store.
 */
package app.files;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.HashSet;
import java.util.Set;

public class KvStore {
    // MMKV根目录，为null表示MMKV未初始化成功
    public static volatile String mmkvRootDir;

    private static KvStore instance = null;
    private final MMKV mmkv;

    private KvStore(Context context) {
        if (mmkvRootDir == null) {
            // MMKV.initialize returns its root directory. A null result leaves this instance
            // permanently in fallback mode.
            mmkvRootDir = MMKV.initialize(context);
        }
        if (mmkvRootDir != null) {
            mmkv = MMKV.defaultMMKV();
        } else {
            mmkv = null;
        }
    }

    private boolean isAvailable() {
        return mmkv != null;
    }

    public static KvStore getInstance() {
        // AppContext.appContext matters only on the very first call. After that the existing
        // instance is returned.
        return getInstance(AppContext.appContext);
    }

    /**
     * Double-checked creation: only the first caller's context is used, and later contexts are
     * ignored.
     */
    public static KvStore getInstance(Context context) {
        if (instance == null) {
            synchronized (KvStore.class) {
                if (instance == null) {
                    instance = new KvStore(context);
                }
            }
        }
        return instance;
    }

    /*
     * 代替context.getSharedPreferences()，MMKV可用时返回MMKV实例，
     * 这样不改变现有代码获取值的方式
     * */
    public SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        if (!isAvailable()) {
            // In fallback mode the platform file is returned directly, so context must not be null
            // here.
            return context.getSharedPreferences(name, mode);
        }
        /*
         * 将SharedPreferences中的数据迁移到MMKV，迁移后清空原SharedPreferences
         */
        MMKV mmkvWithID = MMKV.mmkvWithID("SharedPreferences_Migrated_" + name, mode);
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(name, mode);
            if (sp != null) {
                // This runs on every call. It imports whatever the platform file holds now and
                // then clears that file, so later readers of the platform file find it empty.
                mmkvWithID.importFromSharedPreferences(sp);
                sp.edit().clear().apply();
            }
        }
        return mmkvWithID;
    }

    public boolean contains(String key) {
        if (!isAvailable()) {
            return false;
        }
        return mmkv.containsKey(key);
    }

    public float getFloat(String key, float defaultValue) {
        if (!isAvailable()) {
            return defaultValue;
        }
        return mmkv.decodeFloat(key, defaultValue);
    }

    public Integer getInt(String key) {
        if (!isAvailable()) {
            // The result is boxed from a primitive here and in decodeInt, so it is never null.
            return 0;
        }
        return mmkv.decodeInt(key);
    }

    public Integer getIntOrDefault(String key, int value) {
        if (!isAvailable()) {
            return value;
        }
        return mmkv.decodeInt(key, value);
    }


    public long getLong(String key) {
        if (!isAvailable()) {
            return 0;
        }
        return mmkv.decodeLong(key);
    }


    public String getString(String key, String defValue) {
        if (!isAvailable()) {
            return defValue;
        }
        return mmkv.decodeString(key, defValue);
    }

    public Set<String> getStringSet(String key) {
        if (!isAvailable()) {
            return new HashSet<>();
        }
        // An absent key gives a new empty set, the same as fallback mode.
        return mmkv.decodeStringSet(key, new HashSet<>());
    }


    public boolean getBoolean(String key) {
        if (!isAvailable()) {
            return false;
        }
        // An absent key reads as false, the same as when MMKV is unavailable.
        return mmkv.decodeBool(key, false);
    }

    public void putFloat(String key, float values) {
        if (!isAvailable()) {
            return;
        }
        mmkv.encode(key, values);
    }

    public void putInt(String key, int values) {
        if (!isAvailable()) {
            return;
        }
        mmkv.encode(key, values);
    }

    public void putLong(String key, long values) {
        if (!isAvailable()) {
            return;
        }
        mmkv.encode(key, values);
    }

    public void putString(String key, String values) {
        if (!isAvailable()) {
            return;
        }
        mmkv.encode(key, values);
    }

    public void putStringSet(String key, Set<String> values) {
        if (!isAvailable()) {
            return;
        }
        mmkv.encode(key, values);
    }

    public void putBoolean(String key, boolean values) {
        if (!isAvailable()) {
            return;
        }
        mmkv.encode(key, values);
    }

}
