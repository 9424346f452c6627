package com.dranonix.art.generator.event;

import com.dranonix.art.generator.bean.aidream.AiDreamProject;

/** The finished project of the dream task taskId. */
public class DreamResultEvent {
    public final String taskId;
    public final AiDreamProject project;

    public DreamResultEvent(String taskId, AiDreamProject project) {
        this.taskId = taskId;
        this.project = project;
    }
}
