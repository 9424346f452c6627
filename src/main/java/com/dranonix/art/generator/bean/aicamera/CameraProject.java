/*
 * Serializable camera session state holding the chosen style, entry flag, task error code and a
 * linked AiDreamDraft. It shares its source image location with CameraDraft by delegating to that
 * class's static path builder with the same id.
 */
package com.dranonix.art.generator.bean.aicamera;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;

import java.io.Serializable;

import app.generator.task.TaskErrorCode;

public class CameraProject implements Serializable {
    /**
     * 工程id
     */
    public long id;
    /**
     * 选择的风格滤镜
     */
    public String cameraStyleId;

    public boolean enterSavePreview;

    public TaskErrorCode taskErrorCode;
    public AiDreamDraft aiDreamDraft;

    @JsonIgnore
    public String getTaskSaveSrcPath() {
        return CameraDraft.getTaskSaveSrcPath(id);
    }
}
