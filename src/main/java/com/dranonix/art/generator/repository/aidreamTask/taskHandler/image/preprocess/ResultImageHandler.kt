/*
 * Handles tasks that already have a result image and a mask. It copies the image, scaled down to
 * fit 640x640, to a new PNG-named file and sets that file as the upload image, with the mask as
 * the second upload image. It runs on the DetectPreprocessHandler flow, so the task is forwarded
 * only when runAsync calls finishedCb.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import android.text.TextUtils
import app.files.FileUtils
import app.generator.task.TaskErrorCode
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.utils.BitmapUtil

class ResultImageHandler<T : Any> : DetectPreprocessHandler<T>() {
    override fun runAsync(finishedCb: Runnable) {
        val taskData = this.taskData
        if (taskData != null) {
            // Both paths are required; if either is empty, a decode error is reported and the task
            // is not forwarded.
            if (TextUtils.isEmpty(taskData!!.imageInput.maskPath)
                || TextUtils.isEmpty(
                    taskData!!.imageInput.imagePath
                )
            ) {
                notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
            } else {
                // The crop path points at the original image file, not at a copy.
                taskData!!.imageOutput.cropImagePath = taskData!!.imageInput.imagePath
                val source = BitmapUtil.decodeBitmap(
                    taskData!!.imageOutput.cropImagePath,
                    640,
                    640
                )
                var success = false
                if (BitmapUtil.isValid(source)) {
                    val cropPath = ProjectManager.getInstance().getCropImagePath(
                        "res_pic_" + System.currentTimeMillis() + ".png"
                    )
                    val writeSuccess = FileUtils.writeBitmap(source, cropPath)
                    if (writeSuccess) {
                        taskData!!.imageOutput.uploadImagePath = cropPath
                        taskData!!.imageOutput.uploadImagePath2 = taskData!!.imageInput.maskPath
                        // Upload type 1 is set together with both upload paths, and only after the
                        // write succeeded.
                        taskData!!.imageOutput.uploadType = 1
                        success = true
                    } else {
                        notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
                    }
                    BitmapUtil.recycle(source)
                } else {
                    notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
                }
                // The task is forwarded only when decode and write succeeded; otherwise only an
                // error status is reported.
                if (success) {
                    finishedCb.run()
                }
            }
        }
    }
}
