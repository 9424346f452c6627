/*
 * Keeps the list of AI abstract drafts in one JSON config file, and stores each draft's cover
 * image and template JSON as separate files. The list is read from the file on the first getDrafts
 * call and then kept in memory. createDraft writes the two files, puts the draft at the front of
 * the list and rewrites the whole config. Every method that touches the list is synchronized on
 * the one eagerly built instance, so loads, creates and saves do not interleave.
 */
package com.dranonix.art.generator.manager;

import android.graphics.Bitmap;

import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.utils.AppDirectories;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.FileUtils;
import app.files.JsonUtils;
import typetoken.TypeToken;

public class AiAbstractDraftManager {
    private static final AiAbstractDraftManager instance = new AiAbstractDraftManager();
    /**
     * Null until the first getDrafts. If the config file is missing, or any exception is thrown
     * while reading or parsing it, this becomes an empty list instead.
     */
    private List<AiAbstractDraft> drafts;


    public static AiAbstractDraftManager getInstance() {
        return instance;
    }

    private String getConfigPath() {
        // The file name is appended to the config directory string as is; no separator is added.
        return AppDirectories.getInstance().getConfigDir() + "aiAbstractConfig.json";
    }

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
            // A parse failure is only logged. The empty list that replaces the parsed data is what
            // the next saveDrafts writes back to the file.
            e.printStackTrace();
            drafts = new ArrayList<>();
        }
    }

    public String getDraftDirectory() {
        // The directory is created on demand on each call. The returned path has no trailing
        // separator.
        String dirPath = AppDirectories.getInstance().getAppInnerDir() + "aiAbstract";
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * Lazy load; the null check and the load run under the same lock, so the drafts load once.
     */
    public synchronized List<AiAbstractDraft> getDrafts() {
        if (drafts == null) {
            loadDrafts();
        }
        return drafts;
    }

    /** Writes the draft list to the config file. */
    public synchronized void saveDrafts() {
        // Serializes the entire list each time. Going through getDrafts loads the list first if
        // nothing has been read yet.
        FileUtils.writeString(JsonUtils.toJson(getDrafts()), getConfigPath());
    }

    /** A new draft of the template: its cover (JPEG) and project JSON in the draft directory, listed first. */
    public synchronized AiAbstractDraft createDraft(Bitmap thumbnail, P5JSTemplate template, boolean isRandomProject) {
        AiAbstractDraft draft = new AiAbstractDraft();
        // One timestamp serves as id, edit time and file-name stem. For example, an id of 1700
        // gives thumb_1700.jpg and project_1700.json.
        draft.id = System.currentTimeMillis();
        draft.editTime = draft.id;
        draft.thumbnail = "thumb_" + draft.id + ".jpg";
        draft.projectJsonName = "project_" + draft.id + ".json";
        draft.isRandomProject = isRandomProject;
        // Both files are written before the draft joins the list. Inserting at index 0 puts the
        // newest draft first in the saved order.
        com.dranonix.art.generator.utils.FileUtils.saveBitmap(thumbnail, draft.getUsedThumbPath(), 80, Bitmap.CompressFormat.JPEG);
        FileUtils.writeString(JsonUtils.toJson(template), draft.getUsedProjectPath());
        getDrafts().add(0, draft);
        saveDrafts();
        return draft;
    }
}
