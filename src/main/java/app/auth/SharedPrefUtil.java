/*
 * Reads and writes the SDK's private SharedPreferences file "auth_sdk". Every key is prefixed with
 * "auth_", so "phonescrip" is stored as "auth_phonescrip". The file is opened through the context
 * given to init, or through the app-wide context when init was never called.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

import app.files.AppContext;

/** The login SDK's own settings file; keys are stored under {@link #prefKey}. */
public final class SharedPrefUtil {
    private static final String FILE_NAME = "auth_sdk";
    private static final String KEY_PREFIX = "auth_";
    private static Context context;

    private SharedPrefUtil() {
    }

    /**
     * Each call replaces the context stored before, and that context is used from then on.
     */
    static void init(Context appContext) {
        context = appContext;
    }

    /** The stored name of a caller's key. */
    public static String prefKey(String key) {
        return KEY_PREFIX + key;
    }

    public static int getInt(String key, int defaultValue) {
        return prefs().getInt(prefKey(key), defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(prefKey(key), defaultValue);
    }

    /** Writes each Integer, Long, Boolean or String value under its key; other values are skipped. */
    public static void putAll(Map<String, Object> values) {
        PrefsWriter writer = new PrefsWriter(prefs().edit());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Long) {
                // A Long goes to PrefsWriter.putLong with the caller's raw key, while the other
                // three types are prefixed here.
                writer.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Integer) {
                writer.editor.putInt(prefKey(entry.getKey()), (Integer) value);
            } else if (value instanceof Boolean) {
                writer.editor.putBoolean(prefKey(entry.getKey()), (Boolean) value);
            } else if (value instanceof String) {
                writer.editor.putString(prefKey(entry.getKey()), (String) value);
            }
        }
        // apply writes all the staged entries together, without waiting for the disk. An empty map
        // stages nothing.
        writer.editor.apply();
    }

    private static SharedPreferences prefs() {
        Context c = context != null ? context : AppContext.appContext;
        // MODE_PRIVATE keeps the file readable only by this app.
        return c.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
