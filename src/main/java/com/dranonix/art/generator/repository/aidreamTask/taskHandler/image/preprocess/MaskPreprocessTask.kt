/*
 * Pipeline step that turns a task's image input into an upload mask padded to the requested crop
 * aspect. The mask comes from the input's mask file when that loads. Otherwise it is composited
 * from the source image and saved, and the saved path is written back to the input. The mask is
 * then centred on a black canvas of the target ratio and written out as the second upload image.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.util.Log
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.repository.taskData.ImageInput
import com.dranonix.art.generator.repository.taskData.ImageOutput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.FileUtils
import app.files.FileUtils as BitmapWriter
import app.mask.MaskCompositor
import app.generator.task.BaseTaskHandler
import app.generator.task.TaskErrorCode

class MaskPreprocessTask<T> : BaseTaskHandler<T>() {

    private fun generateMask(input: ImageInput, output: ImageOutput?) {
        var imageBitmap =
            input.maskPath?.let { BitmapUtil.loadScaledBitmap(it, 640f) }
        // Reached when there is no mask path or its file fails to load. The new mask is saved as
        // PNG and its path stored in maskPath, so later runs load it instead of compositing again.
        if (imageBitmap == null) {
            var loadBitmap = BitmapUtil.loadScaledBitmap(input.imagePath, 640f)
            imageBitmap = MaskCompositor.generateMask(
                13,
                loadBitmap
            )
            // Only the composited mask is needed from here on, so the source bitmap is released.
            BitmapUtil.recycle(loadBitmap)
            val path =
                ProjectManager.getInstance()
                    .getCropImagePath("${System.currentTimeMillis()}mask.png")
            FileUtils.saveBitmap(
                imageBitmap,
                path,
                100,
                Bitmap.CompressFormat.PNG
            )
            input.maskPath = path;
        }

        imageBitmap?.let {
            val imageRatio = it.width.toFloat() / it.height
            val targetRatio = RatioHelper.valueOf(input.cropAspect)
            val targetWidth: Float
            val targetHeight: Float
            // Keeps one side and grows the other to reach the target ratio. Example: a 400x600
            // mask (0.667) with a target of 1.0 keeps the height of 600 and widens to 600x600.
            if (targetRatio > imageRatio) {
                targetHeight = it.height.toFloat()
                targetWidth = targetHeight * targetRatio
            } else {
                targetWidth = it.width.toFloat()
                targetHeight = targetWidth / targetRatio
            }
            // Draws the mask at its own size in the middle of the canvas. In the 600x600 example
            // it spans 100..500 horizontally and 0..600 vertically.
            val dst = RectF(
                (targetWidth - it.width) / 2.0f,
                (targetHeight - it.height) / 2.0f,
                (targetWidth - it.width) / 2.0f + it.width,
                (targetHeight - it.height) / 2.0f + it.height
            )
            Log.e(
                tag,
                "maskBitmap: ${it.width},${it.height},result:${targetWidth.toInt()},${targetHeight.toInt()}"
            )
            var maskBitmap = Bitmap.createBitmap(
                targetWidth.toInt(),
                targetHeight.toInt(),
                Bitmap.Config.ARGB_8888
            )

            //画mask
            val canvas = Canvas(maskBitmap)
            canvas.drawColor(Color.BLACK)
            canvas.drawBitmap(
                it,
                null,
                dst,
                null
            )
            val maskPath =
                "dict_mask_${System.currentTimeMillis()}.jpg"
            val cropImagePath = ProjectManager.getInstance().getCropImagePath(maskPath)
            // Upload fields are set only when the write succeeds; otherwise DECODE_IMAGE_ERROR is
            // reported.
            if (BitmapWriter.writeBitmap(
                    maskBitmap,
                    cropImagePath
                )
            ) {
                output?.uploadImagePath2 = cropImagePath
                output?.uploadType=1
            } else {
                this.notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
            }
            BitmapUtil.recycle(it)
        } ?: this.notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
    }

    /**
     * Data that is not a TaskData passes through untouched. For TaskData the mask is built, and
     * the data is then forwarded even if an error was reported.
     */
    override fun accept(resultData: T) {
        if (resultData !is TaskData) {
            this.forwardToNext(resultData)
            return
        }
        generateMask(resultData.imageInput, resultData.imageOutput)
        this.forwardToNext(resultData)
    }

}
