package com.dranonix.art.generator.manager;

import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.utils.AppDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.FileUtils;
import app.files.JsonUtils;
import typetoken.TypeToken;

/**
 * Singleton that holds AI abstract drafts, loaded lazily from a JSON file in the config directory
 * the first time they are requested.
 */
public class AiAbstractDraftManager {
    private static final AiAbstractDraftManager instance = new AiAbstractDraftManager();
    private List<AiAbstractDraft> drafts;


    public static AiAbstractDraftManager getInstance() {
        return instance;
    }

    private String getConfigPath() {
        return AppDirectories.getInstance().getConfigDir() + "aiAbstractConfig.json";
    }

    /**
     * A missing file or any parse failure leaves drafts as an empty list, so callers never see
     * null after a load.
     */
    private synchronized void loadDrafts() {
        String configPath = getConfigPath();
        if (!new File(configPath).exists()) {
            drafts = new ArrayList();
            return;
        }
        try {
            ArrayList<AiAbstractDraft> t = JsonUtils.fromJson(FileUtils.readFileAsString(configPath), new TypeToken<ArrayList<AiAbstractDraft>>() {
            });
            drafts = t;

        } catch (Exception e) {
            e.printStackTrace();
            drafts = new ArrayList<>();
        }
    }

    public String getDraftDirectory() {
        // The directory is created on demand, so callers can write into the returned path right
        // away.
        String dirPath = AppDirectories.getInstance().getAppInnerDir() + "aiAbstract";
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Lazy load; the null check is outside the synchronized loadDrafts, so two first calls may
     * both load.
     */
    public List<AiAbstractDraft> getDrafts() {
        if (drafts == null) {
            loadDrafts();
        }
        return drafts;
    }

}
