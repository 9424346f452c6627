/*
 * Prepares hair-recoloring data for inpaint-edit tasks. For TaskData in ReplaceHairColor mode,
 * accept runs hair detection on the source image and stores a normalized upload rectangle on
 * aiHairDetectOutput. When the user drew a custom mask, it also crops that mask to the rectangle,
 * blends it and records the saved path. Later steps read aiHairDetectOutput, so this handler has
 * to run before them.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import app.generator.task.BaseTaskHandler
import com.dranonix.art.generator.detect.hair.AIHairDetectHelper
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapBlendUtil
import com.dranonix.art.generator.utils.BitmapUtil
import java.io.File

class HairMaskPreprocessor<T:Any> : BaseTaskHandler<T>(){

    override fun accept(resultData: T) {
        if(resultData is TaskData){
            detectHairColoring(resultData)
        }
        // Forwarded in every case, including non-TaskData input and ignored modes, so the chain
        // never stops in this handler.
        forwardToNext(resultData)
    }

    private fun detectHairColoring(data: TaskData){
        // A null inpaintEditInput also returns here, which is what lets the later non-null
        // assertions hold.
        if(data.inpaintEditInput?.inpaintMode != "ReplaceHairColor"){
            return
        }
        val imagePath = data.imageInput.imagePath
        val userUIMaskPath =
            if (data.inpaintEditInput!!.useUserCustomMask) data.inpaintEditInput!!.userUIMaskPath
            else null

        val detectResult = AIHairDetectHelper.getHairColoringDetectResultBean(imagePath)
        // Stored even without a custom mask; its coordinates are fractions of the image, since
        // renderHeadHairMask multiplies them by pixel sizes.
        data.aiHairDetectOutput.minSquareRectOfHeadAndHairAndUserCustom.set(
            AIHairDetectHelper.calcAIHairUploadArea(imagePath, userUIMaskPath, detectResult)
        )

        if (data.inpaintEditInput!!.useUserCustomMask) {
            data.aiHairDetectOutput.detectAndCustomMaskPath = renderHeadHairMask(
                imagePath,
                userUIMaskPath,
                data.aiHairDetectOutput.minSquareRectOfHeadAndHairAndUserCustom
            )
        }

        detectResult.release()
    }

    private fun renderHeadHairMask(
        srcPath: String?,
        userMaskImagePath: String?,
        maskRect: RectF
    ): String? {
        val imageSize = BitmapUtil.decodeImageSize(srcPath)
        val imageWidth = imageSize[0]
        val imageHeight = imageSize[1]

        val maskBitmap = BitmapUtil.decodeScaledBitmap(
            userMaskImagePath, imageWidth, imageHeight,
            BitmapUtil.ScaleType.FIT_XY
        )
        if (!BitmapUtil.isValidBitmap(maskBitmap)) {
            return null
        }

        // The output is square, sized from the rectangle width only; e.g. width 0.5 on a 1000 px
        // wide image gives 500x500.
        val targetSize = (maskRect.width() * imageWidth).toInt()
        val outputBitmap = Bitmap.createBitmap(targetSize, targetSize, maskBitmap.config)

        val canvas = Canvas(outputBitmap)
        val srcRect = Rect(0, 0, maskBitmap.width, maskBitmap.height)
        // The full-size mask is shifted so the rectangle origin lands at the canvas corner; e.g.
        // left 0.25, top 0.1 on 1000x800 gives (-250, -80, 750, 720), and everything outside the
        // square is clipped.
        val destRect = RectF(
            -maskRect.left * imageWidth, -maskRect.top * imageHeight,
            (1f - maskRect.left) * imageWidth,
            (1f - maskRect.top) * imageHeight
        )
        canvas.drawBitmap(maskBitmap, srcRect, destRect, null)

        val blended = BitmapBlendUtil.applyEffect(outputBitmap, true)
        val outputPath = buildHairMaskPath("ReplaceHairColor")


        val saved = BitmapUtil.saveBitmap(blended, "jpg", outputPath)
        BitmapUtil.recycleBitmap(blended)
        BitmapUtil.recycleBitmap(maskBitmap)

        // A failed save falls back to the unprocessed user mask; null comes back only when the
        // mask could not be decoded.
        return if (saved) outputPath else userMaskImagePath
    }

    /**
     * Builds a new directory name from the current time; called here with ReplaceHairColor, so the
     * file is mask.jpg.
     */
    private fun buildHairMaskPath(inpaintMode: String): String {
        return if (inpaintMode == "AIRemove") {
            AppDirectories.getInstance().imagesDir + File.separator +
                    System.currentTimeMillis() + File.separator + "mask_remove.jpg"
        } else {
            AppDirectories.getInstance().imagesDir + File.separator +
                    System.currentTimeMillis() + File.separator + "mask.jpg"
        }
    }
}
