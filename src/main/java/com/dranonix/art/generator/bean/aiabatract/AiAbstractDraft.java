/*
 * Draft record for the abstract-art feature, a BaseProject keyed by a numeric id and ordered by
 * editTime. Its project JSON and thumbnail both resolve as file names directly inside
 * AiAbstractDraftManager's single draft directory.
 */
package com.dranonix.art.generator.bean.aiabatract;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.manager.AiAbstractDraftManager;

import java.io.File;

public class AiAbstractDraft extends BaseProject {
    public long id;
    public long editTime;
    public String thumbnail;

    /**
     * 工程json文件名称
     */
    public String projectJsonName;

    /**
     * 是否批量生成
     */
    public boolean isRandomProject;

    @JsonIgnore
    public String getUsedProjectPath() {
        // No per-draft subfolder is used, so two drafts with the same file name resolve to the
        // same path.
        return AiAbstractDraftManager.getInstance().getDraftDirectory() + File.separator + projectJsonName;
    }

    @Override
    @JsonIgnore
    public String getBaseProjectId() {
        // BaseProject identifies projects by string, so the numeric id is converted here.
        return String.valueOf(id);
    }

    public String getUsedThumbPath() {
        return AiAbstractDraftManager.getInstance().getDraftDirectory() + File.separator + thumbnail;
    }

    @Override
    @JsonIgnore
    public long getUpdateTime() {
        return editTime;
    }

    @Override
    @JsonIgnore
    public void deleteProject() {
        super.deleteProject();
    }

    @Override
    public boolean isRandomProject() {
        return isRandomProject;
    }
}
