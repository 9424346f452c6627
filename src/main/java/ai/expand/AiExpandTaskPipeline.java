/*
 * Builds the AI image-expand pipeline by chaining three steps in order: AiExpandHandler, then
 * AiExpandImageUploader, then ImageExpandUploader.
 */
package ai.expand;

import com.dranonix.art.generator.repository.taskData.AiExpandTaskData;

import app.pipeline.StepPipeline;
import app.task.AiExpandHandler;
import app.task.ImageExpandUploader;
import app.task.expand.AiExpandImageUploader;

/**
 * AI 扩图任务 Pipeline
 */
public class AiExpandTaskPipeline extends StepPipeline<AiExpandTaskData> {
    @Override
    protected void buildSteps(AiExpandTaskData data) {
        addStep(new AiExpandHandler())
                .addStep(new AiExpandImageUploader())
                .addStep(new ImageExpandUploader());
    }
}
