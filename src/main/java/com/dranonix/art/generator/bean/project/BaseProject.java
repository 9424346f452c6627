/*
 * Supplies defaults that project kinds override: no-op delete, zero update time, empty id, result
 * path and XMP list, and not random. JsonIgnore keeps these getters out of JSON.
 */
package com.dranonix.art.generator.bean.project;

import app.media.MediaSaver;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.PersistentCounter;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class BaseProject implements Serializable, Cloneable {
    private static final String MMKV_KEY_ALBUM_SAVE_SEQ = "BaseProjectGetAlbumSavePath";
    private static final PersistentCounter seqGenerator = new PersistentCounter(MMKV_KEY_ALBUM_SAVE_SEQ);

    @JsonIgnore
    public void deleteProject() {}

    @JsonIgnore
    public long getUpdateTime() {
        return 0L;
    }

    @JsonIgnore
    public String getBaseProjectId() {
        return "";
    }

    @JsonIgnore
    public List<MediaSaver.ExtraData> generateXmpInfo() {
        return Collections.emptyList();
    }

    @JsonIgnore
    public String getResultPath() {
        return "";
    }

    @JsonIgnore
    public String getAlbumSavePath() {
        // The name joins the DCIM dir, the prefix, the id and the counter reading with no
        // separators, so id abc with a counter reading of 7 gives AI_Generative_Art-abc7.png in
        // that directory.
        return AppDirectories.getInstance().getDcimDir() + "AI_Generative_Art-" + getBaseProjectId() + seqGenerator.getAndIncrement() + ".png";
    }

    @JsonIgnore
    public boolean isRandomProject() {
        return false;
    }
}
