/*
 * Persisted draft of a profile project, which reports its numeric id as the base project id and
 * its edit time as the update time. Its folder is the manager's profile directory plus the id, and
 * getUsedProjectPath creates that folder on demand before adding the JSON file name. Accessors
 * marked JsonIgnore are left out of Jackson output.
 */
package com.dranonix.art.generator.bean.aiprofile;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.manager.AiProfileProjectManager;

import java.io.File;

/**
 * Ai定妆项目草稿
 */
public class AiProfileDraft extends BaseProject {
    public long id;
    public String thumbnail;
    public String uploadImg;
    public long editTime;

    public boolean isAllDelete = false;
    public boolean isAllReport = false;
    public boolean hasReportingFile = false;

    public int taskState = 1;
    /**
     * 项目json数据文件名
     */
    public String projectJsonName;
    /**
     * 人物特征
     */
    public String twinsPath;
    /**
     *  "submitState": 1 // 草稿态 2 已生成
     */
    public int submitState = 1;

    @Override
    public void deleteProject() {
        super.deleteProject();
    }

    @Override
    @JsonIgnore
    public String getBaseProjectId() {
        // Jackson skips this getter, so the id is written only through the numeric field.
        return String.valueOf(id);
    }

    @Override
    public long getUpdateTime() {
        return editTime;
    }

    @Override
    public boolean isRandomProject() {
        return false;
    }

    /**
     * Returns twinsPath when it is set; a null or empty value falls back to uploadImg.
     */
    @JsonIgnore
    public String getDisplayTwinsPath() {
        if (!TextUtils.isEmpty(twinsPath)) {
            return twinsPath;
        }
        return uploadImg;
    }

    @JsonIgnore
    public String getProjectPath() {
        return AiProfileProjectManager.getInstance().getAiProfileDir() + File.separator + id;
    }

    @JsonIgnore
    public String getUsedProjectPath() {
        String projectPath = getProjectPath();
        File projectDir = new File(projectPath);
        // Creates the directory when it is missing or when a plain file occupies its name, so the
        // JSON path returned below sits in a real folder; the mkdirs result is not checked.
        if (!projectDir.exists() || projectDir.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            projectDir.mkdirs();
        }
        return projectPath + File.separator + projectJsonName;
    }

    @Override
    public String toString() {
        return "AiProfileDraft{" +
                "id=" + id +
                ", thumbnail='" + thumbnail + '\'' +
                ", uploadImg='" + uploadImg + '\'' +
                ", editTime=" + editTime +
                ", projectJsonName='" + projectJsonName + '\'' +
                ", taskState=" + taskState +
                '}';
    }
}
