/*
 * Camera-feature draft, a BaseProject that tracks a submitted image task through two integer
 * codes, submitState and taskState. The status predicates read those codes. Paths for the project
 * JSON and the result image sit in CameraProjectManager's per-id folder. The thumbnail resolves
 * through MvProjectManager instead.
 */
package com.dranonix.art.generator.bean.aicamera;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.manager.CameraProjectManager;
import com.dranonix.art.generator.manager.MvProjectManager;

import java.io.File;

public class CameraDraft extends BaseProject {
    public long id;
    public long editTime;
    public String updateImagePath;
    /**
     * With these defaults (submit 0, task 1) a new draft reports isLoading true, and reports
     * neither success nor failure.
     */
    public int submitState = 0;
    public int taskState = 1;
    public int sec = -1;
    public String cameraId;
    public String thumbnail;
    /**
     * 工程json文件名称
     */
    public String projectJsonName;

    @Override
    @JsonIgnore
    public String getBaseProjectId() {
        return String.valueOf(id);
    }

    @JsonIgnore
    public String getProjectPath() {
        // One folder per draft, named by its id, under the camera projects directory.
        return CameraProjectManager.getInstance().getProjectsDir() + File.separator + id;
    }

    @Override
    public boolean isRandomProject() {
        return false;
    }

    @JsonIgnore
    public String getUsedProjectPath() {
        //不加id 路径不对
        String path = getProjectPath();
        File file = new File(path);
        // Created on first access so the JSON can be written straight into it; the mkdirs result
        // is not checked.
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + File.separator + projectJsonName;
    }

    @Override
    public long getUpdateTime() {
        return editTime;
    }

    @Override
    public void deleteProject() {
        super.deleteProject();
    }

    public String getUsedThumbPath() {
        // Resolved through MvProjectManager's project directory, unlike the JSON and source image
        // paths, which use CameraProjectManager.
        return MvProjectManager.getInstance().getProjectDir(id) + File.separator + thumbnail;
    }

    @JsonIgnore
    public boolean isSuccess() {
        return taskState == 0;
    }

    @JsonIgnore
    public boolean isFail() {
        // Either code at 2 or 3 means failure. For example, taskState 1 with submitState 2 is
        // failed and, by isLoading's exclusion, not loading.
        return taskState == 2 || taskState == 3 || submitState == 2 || submitState == 3;
    }

    /**
     * 加载中
     */
    @JsonIgnore
    public boolean isLoading() {
        return taskState == 1 && submitState != 2 && submitState != 3;
    }

    @JsonIgnore
    public String getTaskSaveSrcPath() {
        return getTaskSaveSrcPath(id);
    }

    @JsonIgnore
    public static String getTaskSaveSrcPath(long draftId) {
        // Static so CameraProject can compute the same path from an id alone; draft 42 gives
        // "ai_dream_pic42.png" inside that draft's folder.
        File file = new File(CameraProjectManager.getInstance().getProjectDir(draftId), "ai_dream_pic" + draftId + ".png");
        return file.getAbsolutePath();
    }
}
