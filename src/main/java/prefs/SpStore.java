/*
 * Wraps one named private SharedPreferences file, obtained through KvStore with App.appContext, in
 * typed getters and setters. Each setter opens its own editor, puts a single value and calls
 * apply.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranonix.art.generator.App;

import app.files.KvStore;

public class SpStore {
    private String name;
    private SharedPreferences prefs;

    SpStore(String name) {
        this.name = name;
        // App.appContext is read here, so it must be set before the first store is built.
        this.prefs = KvStore.getInstance().getSharedPreferences(App.appContext, name, Context.MODE_PRIVATE);
    }

    /**
     * Each getter returns defValue when the key is absent.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    public void putBoolean2(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt2(String key, Integer value) {
        // The value is unboxed for putInt, so it must not be null.
        this.prefs.edit().putInt(key, value).apply();
    }

    public void putLong2(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    public void putString2(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

}
