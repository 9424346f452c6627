/*
 * Makes sure a TaskData has a mask image before it moves on. A mask file that is given and decodes
 * is reused; otherwise a mask is generated from the source image and saved as PNG. The mask path
 * ends up in imageInput.maskPath and in imageOutput.uploadImagePath2. Inputs that are not TaskData
 * pass through untouched.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import android.graphics.Bitmap
import app.generator.task.BaseTaskHandler
import app.generator.task.TaskErrorCode
import app.mask.MaskCompositor
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.repository.taskData.ImageInput
import com.dranonix.art.generator.repository.taskData.ImageOutput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.FileUtils

class MaskPreprocessHandler<T : Any> : BaseTaskHandler<T>() {

    override fun accept(resultData: T) {
        if (resultData !is TaskData) {
            forwardToNext(resultData)
            return
        }

        val taskType = resultData.taskType
        val imageInput = resultData.imageInput
        val imageOutput = resultData.imageOutput

        ensureMask(taskType, imageInput, imageOutput)

        forwardToNext(resultData)
    }

    private fun ensureMask(taskType: Int, imageInput: ImageInput, imageOutput: ImageOutput?) {
        val maskPath = imageInput.maskPath
        // Decoded at 640 to check that the file is usable; the bitmap itself is recycled
        // afterwards, and only its path is kept.
        var loadedMask = maskPath?.let { BitmapUtil.decodeScaled(it, 640f) }

        // No usable mask given: generate one from the image and save it
        if (maskPath == null || loadedMask == null) {
            val sourceBitmap = BitmapUtil.decodeScaled(imageInput.imagePath, 640f)
            // Maps task type to the compositor's mask mode: 8 becomes 2, 10 becomes 6, and any
            // other type becomes 9.
            val mode = when (taskType) {
                8 -> 2
                10 -> 6
                else -> 9
            }

            loadedMask = MaskCompositor.generateMask(mode, sourceBitmap)
            BitmapUtil.recycle(sourceBitmap)

            // Saves a timestamped PNG in the crop image directory; its path replaces
            // imageInput.maskPath, so later handlers read the generated mask.
            val savePath = ProjectManager.getInstance().getCropImagePath(
                System.currentTimeMillis().toString() + "mask.png"
            )
            FileUtils.saveBitmap(loadedMask, savePath, 100, Bitmap.CompressFormat.PNG)
            imageInput.maskPath = savePath
        }

        // When a mask bitmap exists, its path is published as the second upload image; a null mask
        // reports a decode error instead.
        loadedMask?.let {
            imageOutput?.uploadImagePath2 = imageInput.maskPath
            BitmapUtil.recycle(it)
        } ?: notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
    }
}
