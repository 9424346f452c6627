/*
 * Builds the task-handling chain in a fixed order: submit check, login check, storage check, image
 * resize, then mask copy; the shown checks forward only when they pass.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.state;

import app.pipeline.StepPipeline;

public class TaskHandlerPipeline<T> extends StepPipeline<T> {

    @Override
    protected void buildSteps(T task) {
        addStep(new TaskSubmitState<>())
                .addStep(new TokenRefreshTaskState<>())
                .addStep(new MemoryCheckState<>())
                .addStep(new ImageResizeHandler<>())
                .addStep(new MaskCopyHandler<>());
    }
}
