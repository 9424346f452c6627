/*
 * Holds one shared, lazily filled list of lexicon collections read from a JSON config file in the
 * app's config directory. The first getCollections call triggers the load, and later calls return
 * the cached list. A missing file or a read or parse error leaves an empty list instead of null.
 */
package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.bean.lexicon.LexiconCollection;
import com.dranonix.art.generator.utils.AppDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LexiconCollectionManager {

    private static final LexiconCollectionManager instance = new LexiconCollectionManager();

    private List<LexiconCollection> collections;

    public static LexiconCollectionManager getInstance() {
        return instance;
    }

    public List<LexiconCollection> getCollections() {
        // The unsynchronized null check is only a fast path; loadCollections checks again under
        // the lock, so concurrent first calls load the file once.
        if (collections == null) {
            loadCollections();
        }
        return collections;
    }

    public synchronized void loadCollections() {
        if (collections != null)
            return;
        String configFilePath = getConfigFilePath();
        File configFile = new File(configFilePath);
        // The empty list is cached, so a config file created later is not read until the process
        // restarts.
        if (!configFile.exists()) {
            collections = new ArrayList<>();
            return;
        }
        try {
            String jsonStr = app.files.FileUtils.readFileAsString(configFilePath);
            collections = app.files.JsonUtils.fromJson(jsonStr, new typetoken.TypeToken<ArrayList<LexiconCollection>>() {
            });
        } catch (Exception e) {
            // Any read or JSON failure is logged and treated as no collections.
            e.printStackTrace();
            collections = new ArrayList<>();
        }
    }

    private String getConfigFilePath() {
        return AppDirectories.getInstance().getConfigDir() + "aiDreamCollectionConfig.json";
    }

}
