/*
 * Assembles the ordered preprocessing steps for an image task from its TaskData. Cropping always
 * comes first. Unless the type is 3, the inpaint sub-pipeline, optional cutout and upload-copy
 * steps, and then one type-specific group are appended in that order.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import android.text.TextUtils
import app.pipeline.StepPipeline
import com.dranonix.art.generator.bean.aidream.extra.IpAdapterExtraData
import com.dranonix.art.generator.repository.taskData.TaskData
import image.hatmask.HatMaskPreprocessor
import imagetask.SfNameImageTask

class ImagePreprocessDispatcher<T:Any> : StepPipeline<T>() {
    override fun buildSteps(data: T) {
        addStep(CropPreprocessHandler())
        if (data is TaskData) {
            // create requested preprocess handler here
            addTaskSteps(data)
        }
    }

    private fun addTaskSteps(data: TaskData) {
        // Type 3 keeps only the crop step added in buildSteps.
        if (data.taskType == 3) {
            return
        }
        addStep(InpaintTaskDispatcher())
        addPreActionStep(data)
        addIpAdapterStep(data)
        addTaskTypeSteps(data)
    }

    private fun addPreActionStep(data: TaskData) {
        if(!TextUtils.isEmpty(data.dreamStyleItem.preActionId)){
            addStep(ReplaceCutoutPreprocessor())
        }
    }

    private fun addIpAdapterStep(data: TaskData) {
        // Either an IpAdapterExtraData draft or a non-empty ipAdapterImage adds the copy step,
        // once.
        if(data.draftTaskExtraData is IpAdapterExtraData||!TextUtils.isEmpty(data.ipAdapterImage)){
            addStep(CopyUploadImagePreprocessor())
        }
    }

    /**
     * Task types not listed add no step; types 2, 8, 9 and 10 add two steps, mask before result.
     */
    private fun addTaskTypeSteps(data: TaskData) {
        when(data.taskType){
            6 -> {
                addStep(MaskPreprocessTask())
            }
            2, 8, 9, 10 -> {
                addStep(MaskPreprocessHandler())
                addStep(ResultImageHandler())
            }
            5 -> {
                addStep(QrCodeImageTask())
            }
            7->{
                addStep(HatMaskPreprocessor())
            }
            12->{
                addStep(SfNameImageTask())
            }
            else->{}
        }
    }
}
