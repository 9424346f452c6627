/*
 * Holds one MV draft as a loading task, with public fields that Jackson fills from and writes back
 * to JSON, and getters marked @JsonIgnore that are derived rather than stored. Status checks,
 * folder lookups and draft removal all go through the MvProjectManager singleton, keyed by id, so
 * the draft keeps no task status of its own. Timing and cost come from fields set when the object
 * is built: submitTime and pointsDemand.
 */
package com.dranonix.art.generator.bean.aidream;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.manager.MvProjectManager;

import java.io.File;
import java.util.List;

import app.task5.FeatureType;

public class MvDraft extends BaseProject implements ILoading4Bean {

    public long id;

    public String thumbnail;

    public long editTime;

    public String projectName;

    public String projectJsonName;

    public Integer[] sceneIdList;

    public List<String> taskIds;

    public int taskState = 1;
    /**
     * 任务积分需求
     */
    public int pointsDemand = BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.IMG_TO_IMG);
    public int submitState = 1;
    public boolean comfyUI = false;
    /**
     * Starts as the time the object was built; a stored value from JSON replaces it, and timeOut
     * measures elapsed time from it.
     */
    public long submitTime = System.currentTimeMillis();

    public boolean needNotice;

    @Override
    @JsonIgnore
    public long getProjectId() {
        return id;
    }

    @Override
    @JsonIgnore
    public Integer[] getSceneIdList() {
        // A null or empty array falls back to one element holding the ordinal of IMG_TO_IMG, so
        // callers get at least one scene id.
        if (sceneIdList == null || sceneIdList.length == 0) {
            return new Integer[]{FeatureType.IMG_TO_IMG.ordinal()};
        }
        return sceneIdList;
    }

    @Override
    @JsonIgnore
    public boolean isFail() {
        // Each status check asks the manager about this id at call time, so the result can change
        // between calls without this object changing.
        return MvProjectManager.getInstance().isTaskCompleted(id);
    }

    @Override
    @JsonIgnore
    public boolean isSuccess() {
        return MvProjectManager.getInstance().isTaskPending(id);
    }

    @Override
    @JsonIgnore
    public boolean timeOut() {
        // The limit is inclusive: with a 60000 ms wait limit, a draft submitted exactly 60000 ms
        // ago already counts as timed out.
        return (System.currentTimeMillis() - submitTime) >= ILoading4Bean.Companion.getMAX_WAIT_TIME();
    }

    @Override
    @JsonIgnore
    public boolean isProcessing(){
        return MvProjectManager.getInstance().isTaskRunning(id);
    }

    @Override
    @JsonIgnore
    public boolean isIllegal(){
        return MvProjectManager.getInstance().isTaskIllegal(id);
    }

    @Override
    @JsonIgnore
    public String getBaseProjectId() {
        return String.valueOf(id);
    }

    @Override
    @JsonIgnore
    public String getLoadingTaskId() {
        // Returns "" rather than null when there are no task ids; only the first id is ever
        // reported.
        if (taskIds == null || taskIds.isEmpty()) {
            return "";
        }
        return taskIds.get(0);
    }

    @Override
    public boolean isComfyUITask() {
        return this.comfyUI;
    }

    @Override
    public boolean isRandomProject() {
        return false;
    }

    @JsonIgnore
    public String getProjectPath() {
        // The folder is the manager's root plus the numeric id, for example id 42 gives
        // "<root>/42".
        return MvProjectManager.getInstance().getProjectRootDir()
                + File.separator + id;
    }

    @JsonIgnore
    public String getUsedProjectPath() {
        String usedProjectPath = getProjectPath();
        File projectPathFile = new File(usedProjectPath);
        // This getter creates the folder on disk if it is missing, so the JSON file path it
        // returns can be written at once.
        if (!projectPathFile.exists() || projectPathFile.isFile()) {
            projectPathFile.mkdirs();
        }
        return usedProjectPath
                + File.separator
                + projectJsonName;
    }

    public String getUsedThumbPath() {
        return MvProjectManager.getInstance().getProjectDir(id)
                + File.separator
                + thumbnail;
    }

    @Override
    @JsonIgnore
    public int getSwitchChannelCardDemand() {
        // Reports pointsDemand, which starts from the billing config's cost for IMG_TO_IMG unless
        // JSON supplies a stored value.
        return pointsDemand;
    }

    @Override
    @JsonIgnore
    public int getLoadingProjectType(){
        return 2;
    }

    @Override
    public long getUpdateTime() {
        return editTime;
    }

    @Override
    public String toString() {
        return "MvDraft{" +
                "id=" + id +
                ", thumbnail='" + thumbnail + '\'' +
                ", editTime=" + editTime +
                ", projectJsonName='" + projectJsonName + '\'' +
                ", taskState=" + taskState +
                '}';
    }

    @Override
    public void deleteProject() {
        super.deleteProject();
    }

    @Override
    @JsonIgnore
    public void abandonProject() {
        // Abandoning removes the draft through the manager by id, whereas deleteProject leaves
        // removal to BaseProject.
        MvProjectManager.getInstance().deleteDraft(id);
    }
}
