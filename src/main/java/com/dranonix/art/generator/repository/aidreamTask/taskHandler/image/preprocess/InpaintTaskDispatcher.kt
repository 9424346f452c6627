/*
 * For inpaint-edit TaskData only, adds the hair-mask step followed by the inpaint-mask step, which
 * reads the hair step's output.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import app.pipeline.StepPipeline
import com.dranonix.art.generator.repository.taskData.TaskData

class InpaintTaskDispatcher<T:Any>:StepPipeline<T>() {
    override fun buildSteps(data: T) {
        if(data is TaskData&&data.isInpaintEditTask){
            addStep(HairMaskPreprocessor()).addStep(InpaintMaskPreprocessor())
        }
    }
}
