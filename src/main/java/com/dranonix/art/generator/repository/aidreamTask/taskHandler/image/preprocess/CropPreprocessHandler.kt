/*
 * Prepares the task's source image for upload by decoding it, bringing it to the aspect ratio the
 * crop settings ask for, and writing two JPEG files: a cropped copy and an upload copy. accept
 * first copies the task's input, detection and output objects into fields. It then runs cropImage,
 * which passes both paths to a callback that records them in the shared ImageOutput and forwards
 * the task. On a decode or write failure only an error status is sent, and the task is not
 * forwarded.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import app.files.FileUtils
import app.generator.task.BaseTaskHandler
import app.generator.task.TaskErrorCode
import com.dranonix.art.generator.bean.aidream.AiDreamProject
import com.dranonix.art.generator.helper.FaceCropper
import com.dranonix.art.generator.helper.MaxResolutionHelper
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.repository.taskData.DetectOutput
import com.dranonix.art.generator.repository.taskData.ImageInput
import com.dranonix.art.generator.repository.taskData.ImageOutput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.BitmapUtil
import kotlin.math.abs

class CropPreprocessHandler<T : Any> : BaseTaskHandler<T>() {
    /**
     * These fields are replaced from each TaskData in loadTaskData, so they hold the state of the
     * task being handled now; a non-TaskData input leaves whatever values they had before.
     */
    private var imageInput = ImageInput()
    private var detectOutput = DetectOutput()
    private var imageOutput = ImageOutput()
    private var faceRedraw = false

    /**
     * Side length in pixels of the upload image when face redraw is off; loadTaskData overwrites
     * it with 640 for every TaskData.
     */
    private var targetSize = 1080f

    override fun accept(resultData: T) {
        loadTaskData(resultData)

        // Records the results and then always forwards; an empty cropPath leaves imageOutput
        // untouched, but the task still moves on.
        val callback: (String, String) -> Unit = { cropPath: String, uploadPath: String ->
            if (!TextUtils.isEmpty(cropPath)) {
                imageOutput.cropImagePath = cropPath
                imageOutput.uploadImagePath = uploadPath
                // Face redraw tasks are marked as upload type 2, and all others as type 1.
                if (resultData is TaskData && resultData.isFaceRedraw) {
                    imageOutput.uploadType = 2
                } else {
                    imageOutput.uploadType = 1
                }
            }

            forwardResult(resultData)
        }
        // Without an image path nothing is cropped; the callback gets empty strings and the task
        // is forwarded with its output unchanged.
        if (!TextUtils.isEmpty(imageInput.imagePath)) {
            cropImage(callback)
        } else {
            callback(imageInput.imagePath.orEmpty(), imageInput.imagePath.orEmpty())
        }
    }

    private fun forwardResult(resultData: T) {
        forwardToNext(resultData)
    }

    private fun loadTaskData(resultData: T) {
        if (resultData is TaskData) {
            imageInput = resultData.imageInput
            imageOutput = resultData.imageOutput
            detectOutput = resultData.detectOutput
            targetSize = computeTargetSize(resultData)
            faceRedraw = resultData.isFaceRedraw
        }
    }

    /**
     * Returns a fixed 640 whatever the task holds.
     */
    private fun computeTargetSize(taskData: TaskData): Float {
        return 640f
    }

    /**
     * Decodes the image, fits it to the requested ratio, then writes the crop file and the upload
     * file; the callback runs only when both writes succeed.
     */
    private fun cropImage(callback: (String, String) -> Unit) {
        val imagePath = imageInput.imagePath
        // Face redraw keeps the full-size decode; otherwise decoding is capped at the maximum
        // resolution from MaxResolutionHelper.
        val bitmap =
            if (faceRedraw) {
                BitmapUtil.decodeLargeFile(imagePath)
            } else {
                BitmapUtil.decodeForUpload(
                    imagePath,
                    MaxResolutionHelper.getMaxResolution().toFloat(), true, false
                )
            }

        if (!BitmapUtil.isValid(bitmap)) {
            notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
            return
        }

        if (!BitmapUtil.isValid(bitmap)) {
            notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
            return
        }

        // crop for ai model
        val aiRatio = imageInput.cropAspect
        val cropType = imageInput.cropType
        val expectedRatio = AiDreamProject.getImageUploadRatio(aiRatio)
        var resultBitmap: Bitmap? = bitmap
        // Reshaping happens only when a ratio is set (not -1) and the current ratio differs from
        // the expected one by more than 0.01. For example, 1000x800 against 1.0 gives 1.25 - 1.0 =
        // 0.25, so cropType decides, while 1000x1000 is left as it is.
        if (aiRatio != -1
            && abs((bitmap.width * 1.0f / bitmap.height - expectedRatio).toDouble()) > 0.01
        ) {
            // Type 1 crops, 2 pads with black, 3 pads with a blurred fill, 4 crops or scales using
            // the detected face points, and 5 pads with white; any other value keeps the bitmap as
            // decoded.
            when (cropType) {
                1 -> resultBitmap =
                    BitmapUtil.cropToRatio(resultBitmap, expectedRatio, true)

                2 -> resultBitmap =
                    BitmapUtil.padToRatio(resultBitmap, expectedRatio, Color.BLACK, true)

                3 -> resultBitmap =
                    BitmapUtil.blurPadToRatio(resultBitmap, expectedRatio, true)

                4 -> resultBitmap =
                    FaceCropper.cropFaceOrScale(resultBitmap, detectOutput.ptFaceArr)

                5 -> resultBitmap =
                    BitmapUtil.padToRatio(resultBitmap, expectedRatio, Color.WHITE, true)

                else -> {}
            }
        }

        if (!BitmapUtil.isValid(resultBitmap)) {
            notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
            return
        }
        // The saved crop is cut again to RatioHelper's ratio for aiRatio, separately from the
        // upload bitmap, which keeps resultBitmap's shape.
        val cropped = BitmapUtil.cropToRatio(resultBitmap, RatioHelper.valueOf(aiRatio), false)

        // Both file names embed the current time, and their different prefixes keep the two files
        // apart even within the same millisecond.
        val cropPath = ProjectManager.getInstance().getCropImagePath(
            "dict_crop_handler_" + System.currentTimeMillis() +
                    ".jpg"
        )
        var result = FileUtils.writeBitmap(cropped, cropPath)

        // Face redraw uploads resultBitmap at its own size; otherwise it is resized to targetSize
        // on both sides, which gives 640x640.
        val ouploadImageBitmap: Bitmap?
        if (faceRedraw) {
            ouploadImageBitmap = resultBitmap
        } else {
            ouploadImageBitmap = BitmapUtil.resizeBitmap(resultBitmap, targetSize.toInt(), targetSize.toInt())
        }
        val uploadPath = ProjectManager.getInstance().getCropImagePath(
            "dict_" + System.currentTimeMillis() +
                    ".jpg"
        )
        // The && writes the upload file only if the crop write succeeded, so result ends true only
        // when both writes did.
        result = result && FileUtils.writeBitmap(ouploadImageBitmap, uploadPath)

        BitmapUtil.recycle(ouploadImageBitmap)

        BitmapUtil.recycle(cropped)
        BitmapUtil.recycle(resultBitmap)
        if (!result) {
            notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
            return
        }

        callback(cropPath, uploadPath)
    }
}
