/*
 * Wraps a SharedPreferences editor so long values go under keys mapped by SharedPrefUtil.prefKey;
 * committing is left to the caller.
 */
package app.auth;

import android.content.SharedPreferences;

/**
 * SharedPreferences 写入工具类
 */
public class PrefsWriter {

    public final SharedPreferences.Editor editor;

    public PrefsWriter(SharedPreferences.Editor editor) {
        this.editor = editor;
    }


    public void putLong(final String key, final long value) {
        editor.putLong(SharedPrefUtil.prefKey(key), value);
    }
}
