package com.dranonix.art.generator.bean.project;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.manager.GenerativeProjectManager;

import java.io.File;

import app.files.FileUtils;

/**
 * Project whose files live in their own directory, holding the result image and a JSON config;
 * static helpers derive those paths from the id alone.
 */
public class GenerativeProject extends BaseProject {
    @JsonIgnore
    public static final String PREFIX = "AI_Generative_Art-";
    @JsonIgnore
    private static final String IMAGE_NAME = "result.png";
    @JsonIgnore
    private static final String CONFIG_NAME = "info.json";

    public String projectID;
    public String thumbnail = IMAGE_NAME;
    /**
     * Stored as a double, so the millisecond time is kept as a floating value when serialized.
     */
    public double createDate = System.currentTimeMillis();
    public double lastModifiedDate;
    /**
     * Public field that is serialized; the getter below only reads it back.
     */
    public boolean isRandomProject;

    public static String getProjectConfigPath(String projectID) {
        return getProjectPath(projectID) + File.separator + CONFIG_NAME;
    }

    private static String getProjectPath(String projectID) {
        // String.valueOf turns a null id into the text "null" instead of failing here.
        return GenerativeProjectManager.getInstance().getGenerativeDir(String.valueOf(projectID));
    }

    public static String getThumbnailPath(String projectID) {
        return getProjectPath(projectID) + File.separator + IMAGE_NAME;
    }

    @Override
    public void deleteProject() {
        // Removes the whole project directory, result image and config included.
        FileUtils.deleteFilePath(getProjectPath(projectID));
    }

    @Override
    @JsonIgnore
    public String getBaseProjectId() {
        return projectID;
    }

    @Override
    public long getUpdateTime() {
        // Cast truncates any fraction; a project never modified reports 0.
        return (long) lastModifiedDate;
    }

    @Override
    public boolean isRandomProject() {
        return isRandomProject;
    }
}
