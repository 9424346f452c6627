/*
 * Keeps one SpStore per preferences name, creating it on the first request and reusing it after
 * that. The single manager is created lazily by getInstance, and its constructor creates the
 * default store at once.
 */
package prefs;

import java.util.LinkedHashMap;
import java.util.Map;

public class PreferencesManager {

    private static PreferencesManager instance = null;
    private String prefsName = "com.dranonix.art.generatorSpUtil";
    /**
     * Maps each name to its store in insertion order, so the default store is always the first
     * entry.
     */
    private Map<String, SpStore> stores = new LinkedHashMap<>();

    private PreferencesManager() {
        initDefault();
    }

    public static PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager();
        }
        return instance;
    }

    private void initDefault() {
        createStore(prefsName);
    }

    private SpStore createStore(String name) {
        SpStore store = new SpStore(name);
        stores.put(name, store);
        return store;
    }

    /**
     * A miss creates and caches the store, so repeated calls with the same name return the same
     * object.
     */
    public SpStore getStore(String name) {
        SpStore store = stores.get(name);
        if (store == null) {
            return createStore(name);
        }
        return store;
    }

    public SpStore getDefaultStore() {
        return getStore(prefsName);
    }

}
