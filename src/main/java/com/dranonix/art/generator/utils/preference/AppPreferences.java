package com.dranonix.art.generator.utils.preference;

import com.tencent.mmkv.MMKV;

import app.files.KvStore;

/**
 * The app's key-value preferences (the AI-create flow's counters and switches), kept in the same
 * MMKV store as KvStore.
 */
public class AppPreferences {
    private static final AppPreferences INSTANCE = new AppPreferences();

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    public MMKV getPrefs() {
        // KvStore starts MMKV on first use.
        KvStore.getInstance();
        return MMKV.defaultMMKV();
    }
}
