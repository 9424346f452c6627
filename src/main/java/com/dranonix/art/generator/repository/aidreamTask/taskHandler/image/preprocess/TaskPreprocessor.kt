/*
 * Prepares two images for each TaskData: a general crop of the source and a task-specific upload
 * image. accept decodes the source within 1600x1600 and saves it, and CropCallback stores that
 * path as cropImagePath and calls preprocess. preprocess picks a sizing or masking method by task
 * type. UploadCallback then stores the upload path, both mask paths and upload type 1 before
 * forwarding. Each step reports DECODE_IMAGE_ERROR instead of calling its callback when decoding
 * or writing fails, so a failed task is not forwarded.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import app.files.FileUtils
import app.generator.task.BaseTaskHandler
import app.generator.task.TaskErrorCode
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.repository.taskData.AIHairOutput
import com.dranonix.art.generator.repository.taskData.ImageInput
import com.dranonix.art.generator.repository.taskData.InpaintEditInput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.BitmapBlendUtil
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.Logger
import com.dranonix.art.generator.utils.RectUtils
import java.io.File
import kotlin.math.min

class TaskPreprocessor<T : Any> : BaseTaskHandler<T>() {
    override fun accept(resultData: T) {
        if (resultData is TaskData) {
            val imageInput = resultData.imageInput
            cropSource(imageInput.imagePath, CropCallback(resultData, imageInput))
        } else {
            forwardToNext(resultData)
        }
    }

    /**
     * The decode is bounded to 1600x1600; the bitmap is recycled on both branches, and the
     * callback receives only the file path.
     */
    private fun cropSource(imagePath: String?, callback: (String) -> Unit) {
        val bitmap = BitmapUtil.decodeBitmap(imagePath, 1600, 1600)
        val cropPath = ProjectManager.getInstance().getCropImagePath(
            "crop${System.currentTimeMillis()}.png"
        )

        // Both an invalid decode and a failed write end here; because || short-circuits, nothing
        // is written for an invalid bitmap.
        if (!BitmapUtil.isValid(bitmap) || !FileUtils.writeBitmap(bitmap, cropPath)) {
            BitmapUtil.recycle(bitmap)
            notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
            return
        }

        BitmapUtil.recycle(bitmap)
        callback(cropPath)
    }

    /**
     * Type 2 inpaint edits go to cropInpaint, which needs inpaintEditInput to be non-null. Types
     * 18 and 19 crop the hair region, and type 20 allows up to 2000 px. Every other type,
     * including plain type 2, uses 640 px.
     */
    private fun preprocess(data: TaskData, callback: (String) -> Unit) {
        when (data.taskType) {
            2 -> {
                if (data.isInpaintEditTask) {
                    cropInpaint(
                        data.imageInput.imagePath,
                        data.imageInput.maskPath,
                        data.inpaintEditInput!!,
                        callback
                    )
                } else cropToSize(data.imageInput.imagePath, 640, callback)
            }

            18, 19 -> {
                cropHairRegion(
                    data.imageInput.imagePath,
                    data.aiHairDetectOutput,
                    callback
                )
            }

            20 -> {
                cropToSize(
                    data.imageInput.imagePath,
                    2000,
                    callback
                )
            }

            else -> {
                cropToSize(
                    data.imageInput.imagePath,
                    640,
                    callback
                )
            }
        }
    }

    private fun cropInpaint(
        imagePath: String?,
        maskPath: String?,
        data: InpaintEditInput,
        callback: (String) -> Unit
    ) {
        // Background and sky replacement use the user's mask only when useUserCustomMask is set,
        // and otherwise a 2000 px copy. Clothes replacement always uses 2000 px, and other modes
        // use 640 px.
        when (data.inpaintMode) {
            "ReplaceBackground", "ReplaceSky" -> {
                if (data.useUserCustomMask) {
                    cropWithUserMask(imagePath, maskPath, callback)
                } else {
                    cropToSize(imagePath, 2000, callback)
                }
            }

            "ReplaceClothes" -> {
                cropToSize(imagePath, 2000, callback)
            }

            else -> {
                cropToSize(imagePath, 640, callback)
            }
        }
    }

    private fun cropToSize(
        imagePath: String?,
        maxSize: Int,
        callback: (String) -> Unit
    ) {
        // Decodes with maxSize bounds first; the second decode runs only when the result is still
        // larger on a side, for example 800x600 for maxSize 640.
        val source = BitmapUtil.decodeBitmap(imagePath, maxSize, maxSize)
        val cropPath: String = TempPathFactory.getPath()

        val cropped = if (source.width > maxSize || source.height > maxSize) {
            BitmapUtil.recycle(source)
            BitmapUtil.decodeResized(imagePath, maxSize, maxSize, false)
        } else {
            source
        }

        if (!FileUtils.writeBitmap(cropped, cropPath)) {
            BitmapUtil.recycle(cropped)
            notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
            return
        }

        // The callback runs before the bitmap is recycled, but it receives only the path, so later
        // steps read the written file.
        callback(cropPath)
        BitmapUtil.recycle(cropped)
    }

    private fun cropWithUserMask(
        imagePath: String?,
        maskPath: String?,
        callback: (String) -> Unit
    ) {
        try {
            val source = BitmapUtil.decodeBitmap(imagePath, 2000, 2000)
            if (BitmapUtil.isInvalid(source)) {
                BitmapUtil.recycle(source)
                notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
                return
            }
            val mask = BitmapUtil.decodeBitmap(maskPath, 2000, 2000)
            if (BitmapUtil.isInvalid(mask)) {
                BitmapUtil.recycle(source)
                BitmapUtil.recycle(mask)
                notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
                return
            }

            // FIT_XY stretches the mask to exactly the source size so the blend lines up pixel for
            // pixel; the original mask is recycled only if scaleBitmap returned a different
            // bitmap.
            val scaledMask =
                BitmapUtil.scaleBitmap(mask, source.width, source.height, BitmapUtil.ScaleType.FIT_XY, false)
            if (scaledMask != mask) {
                BitmapUtil.recycle(mask)
            }

            // A plain white bitmap with the source's size and config is the second layer that
            // BitmapBlendUtil.applyBlend mixes with the source under the scaled mask.
            val substitution = Bitmap.createBitmap(
                source.width,
                source.height,
                source.config
            ).also {
                Canvas(it).drawColor(android.graphics.Color.WHITE)
            }
            val blended = BitmapBlendUtil.applyBlend(source, substitution, scaledMask, true)
            val cropPath: String = TempPathFactory.getPath()

            val written = BitmapUtil.saveJpeg(blended, "JPG", cropPath)
            BitmapUtil.recycle(blended)

            if (written) {
                callback(cropPath)
            } else {
                BitmapUtil.recycle(source)
                notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
            }
        } catch (t: Exception) {
            Logger.logError(tag, "", t)
            notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
        }
    }

    private fun cropHairRegion(
        imagePath: String?,
        aiHairOutput: AIHairOutput,
        callback: (String) -> Unit
    ) {
        val source = BitmapUtil.decodeLargeFile(imagePath)
        // Copies the head-and-hair rect so the task's own rect is not changed;
        // RectUtils.scaleRectNonUniform then maps the copy against the source's width and height.
        val bounds = RectF(aiHairOutput.minSquareRectOfHeadAndHairAndUserCustom)
        RectUtils.scaleRectNonUniform(
            bounds,
            source.width,
            source.height,
            0f,
            0f
        )

        // The smaller scale makes the region's longer side 1024 px and keeps its ratio. For a
        // 512x400 region, the scales are 2.0 and 2.56, so 2.0 is used and the output is 1024x800.
        val widthScale = 1024f / bounds.width()
        val heightScale = 1024f / bounds.height()
        val uniformScale = min(widthScale, heightScale)

        val scaledWidth = (bounds.width() * uniformScale).toInt()
        val scaledHeight = (bounds.height() * uniformScale).toInt()

        val cropped = Bitmap.createBitmap(
            scaledWidth,
            scaledHeight,
            source.config
        )

        val canvas = Canvas(cropped)
        // The canvas is filled black before the region is drawn.
        canvas.drawColor(Color.BLACK)

        // roundOut enlarges the float bounds to whole pixels, and that region is drawn stretched
        // over the whole output bitmap.
        val src = Rect().also { bounds.roundOut(it) }
        val dst = Rect(0, 0, cropped.width, cropped.height)

        canvas.drawBitmap(source, src, dst, null)
        BitmapUtil.recycle(source)

        val cropPath: String = TempPathFactory.getPath()
        val written = BitmapUtil.saveJpeg(cropped, "jpg", cropPath)
        BitmapUtil.recycle(cropped)

        // When the write fails, an error status is reported instead of the callback, so the task
        // is not forwarded.
        if (written) {
            callback(cropPath)
        } else {
            notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
        }
    }


    /**
     * Each path sits in a folder named by the current time in milliseconds, and the file is always
     * named image.jpg.
     */
    private object TempPathFactory {
        fun getPath(): String {
            return ProjectManager.getInstance()
                .getCropImagePath(
                    File.separator + System.currentTimeMillis() + File.separator + "image.jpg"
                )
        }
    }

    /**
     * Casts back to T without a check: the callbacks keep the task typed as Any, and it is the
     * same object that accept received.
     */
    private fun forwardResult(resultData: Any) {
        forwardToNext(resultData as T)
    }

    /**
     * Forms a function-typed callback chain: CropCallback runs after the source crop and starts
     * preprocess, and its nested UploadCallback runs after the upload image is written and
     * forwards the task.
     */
    private inner class CropCallback(
        private val resultData: Any,
        private val imageInput: ImageInput
    ) : (String) -> Unit {
        override fun invoke(cropPath: String) {
            (resultData as TaskData).imageOutput.cropImagePath = cropPath
            preprocess(resultData, UploadCallback(resultData, imageInput))
        }

        private inner class UploadCallback(
            private val resultData: Any,
            private val imageInput: ImageInput
        ) : (String) -> Unit {
            /**
             * Both mask paths are copied from the input even when the chosen preprocessing step
             * did not use a mask.
             */
            override fun invoke(uploadPath: String) {
                (resultData as TaskData).imageOutput.uploadImagePath = uploadPath
                (resultData as TaskData).imageOutput.uploadImagePath2 = imageInput.maskPath
                (resultData as TaskData).imageOutput.uploadImagePath3 = imageInput.maskPath2

                (resultData as TaskData).imageOutput.uploadType = 1
                forwardResult(resultData)
            }
        }
    }
}
