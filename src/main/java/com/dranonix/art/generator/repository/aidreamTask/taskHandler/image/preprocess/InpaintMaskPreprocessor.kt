/*
 * Sets imageInput.maskPath for inpaint-edit tasks. When a custom mask is requested but its file is
 * missing, accept generates a binary mask from the source image with MaskCompositor; otherwise it
 * takes the UI mask path. resolveMaskPath then picks, by inpaint mode, the raw path, the hair
 * step's detectAndCustomMaskPath, or a blended copy rescaled to a RatioHelper viewport. A failed
 * generation reports an error and stops the chain; every other path forwards.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import app.generator.task.BaseTaskHandler
import app.generator.task.TaskErrorCode
import app.mask.MaskCompositor
import com.dranonix.art.generator.bean.inpaintedit.InpaintModeData
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.repository.taskData.InpaintEditInput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapBlendUtil
import com.dranonix.art.generator.utils.BitmapUtil
import java.io.File

/**
 * 制作蒙版，在HairMaskPreprocessor之后
 */
class   InpaintMaskPreprocessor<T:Any> : BaseTaskHandler<T>() {
    override fun accept(resultData: T) {
        if (resultData is TaskData) {
            val inpaintEditInput = resultData.inpaintEditInput
            val inpaintMode = inpaintEditInput?.inpaintMode
            var maskPath: String? = null
            if (needsUserMask(resultData.inpaintEditInput)) {
                maskPath = createBinaryMask(
                    resultData.inpaintEditInput?.inpaintMode,
                    resultData.imageInput.imagePath
                )
                // Generation failed, so the chain stops here and nothing is forwarded;
                // ReplaceClothes reports NO_HUMAN, every other mode DECODE_IMAGE_ERROR.
                if (maskPath == null) {
                    if (resultData.inpaintEditInput?.inpaintMode == "ReplaceClothes") {
                        notifyStatus(TaskErrorCode.NO_HUMAN)
                    } else {
                        notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
                    }
                    return
                }
            } else {
                maskPath = resultData.inpaintEditInput?.userUIMaskPath
            }
            // Without useUserCustomMask this yields null, so such tasks end with a null maskPath.
            val res = resolveMaskPath(inpaintMode, maskPath, resultData)
            resultData.imageInput.maskPath = res
        }

        forwardToNext(resultData)
    }

    private fun needsUserMask(inpaintEditInput: InpaintEditInput?): Boolean {
        if (inpaintEditInput == null) {
            return false
        }
        // True only when a custom mask was asked for and nothing exists at its path, so an
        // existing user file is never regenerated.
        return inpaintEditInput.useUserCustomMask && !File(inpaintEditInput.userUIMaskPath ?: "").exists()
    }

    private fun createBinaryMask(inpaintMode: String?, imagePath: String?): String? {
        if (imagePath == null){
            return null
        }
        // Null here covers both a missing path and an undecodable image, and accept reports either
        // as a failed generation.
        val bitmap = BitmapUtil.decodeBitmap(imagePath)
            ?: return null

        val maskType = InpaintModeData.getInpaintMaskType(inpaintMode)
        val maskBitmap = MaskCompositor.generateMask(maskType, bitmap)
        // The source is recycled as soon as the mask exists, since only the mask is saved.
        BitmapUtil.recycleBitmap(bitmap)

        val maskPath = buildMaskOutputPath(inpaintMode)
        val success = BitmapUtil.saveBitmap(maskBitmap, "JPG", maskPath)
        BitmapUtil.recycleBitmap(maskBitmap)
        return if (success) maskPath else null
    }

    private fun resolveMaskPath(
        inpaintMode: String?,
        uiMaskPath: String?,
        data: TaskData
    ): String? {
        if (data.inpaintEditInput?.useUserCustomMask != true) {
            return null
        }
        val imagePath = data.imageInput.imagePath
        val imageSize = BitmapUtil.getImageSize(imagePath)
        // An unreadable source size leaves the mask path untouched instead of scaling with a zero
        // dimension.
        if (imageSize[0] == 0 || imageSize[1] == 0) {
            return uiMaskPath
        }

        // ReplaceHairColor takes the path HairMaskPreprocessor rendered, which is null if that
        // step rendered none.
        return when (inpaintMode) {
            null -> uiMaskPath

            "ReplaceHairColor" -> data.aiHairDetectOutput.detectAndCustomMaskPath

            "general" -> uiMaskPath

            "ReplaceClothes" -> {
                // ReplaceClothes treats the mask as at least 2000x2000; e.g. a 1500x1000 image
                // yields 2000x2000 with aspect 1.5.
                generateResizedMask(
                    inpaintMode, uiMaskPath,
                    2000, 2000,
                    imageSize[0], imageSize[1]
                )
            }

            else -> {
                // Reads the same image again, so the mask size equals the image size and the image
                // dimensions pass through unchanged.
                val maskSize = BitmapUtil.getImageSize(imagePath)
                generateResizedMask(
                    inpaintMode, uiMaskPath,
                    maskSize[0], maskSize[1],
                    imageSize[0], imageSize[1]
                )
            }
        }
    }

    private fun generateResizedMask(
        inpaintMode: String?,
        uiMaskPath: String?,
        maskWidth: Int, maskHeight: Int,
        imageWidth: Int, imageHeight: Int
    ): String? {


        // Each side is raised to at least the image side, so the viewport is never computed from a
        // size smaller than the image.
        val actualW = maskWidth.coerceAtLeast(imageWidth)
        val actualH = maskHeight.coerceAtLeast(imageHeight)
        val viewport = RatioHelper.getViewportSize(actualW, actualH, imageWidth.toFloat() / imageHeight)
        var maskBitmap = BitmapUtil.decodeBitmap(uiMaskPath)
        if (BitmapUtil.isInvalidBitmap(maskBitmap)) {
            // An undecodable mask falls back to its original path instead of failing the task.
            return uiMaskPath
        }

        // applyEffect is handed a mutable bitmap, so an immutable decode is copied first.
        if(!maskBitmap.isMutable){
            maskBitmap = BitmapUtil.copyBitmap(maskBitmap,true)
        }
        val resized = BitmapUtil.scaleBitmap(
            BitmapBlendUtil.applyEffect(maskBitmap, true),
            viewport.width, viewport.height,
            BitmapUtil.ScaleType.FIT_XY, true
        )

        val outputPath = buildMaskOutputPath(inpaintMode)
        BitmapUtil.saveBitmap(resized, "JPG", outputPath)
        return outputPath
    }

    /**
     * The directory name is the current time in milliseconds; AIRemove gets mask_remove.jpg and
     * every other mode gets mask.jpg.
     */
    private fun buildMaskOutputPath(inpaintMode: String?): String {
        return if (inpaintMode == "AIRemove") {
            AppDirectories.getInstance().imagesDir + File.separator +
                    System.currentTimeMillis() + File.separator + "mask_remove.jpg"
        } else {
            AppDirectories.getInstance().imagesDir + File.separator +
                    System.currentTimeMillis() + File.separator + "mask.jpg"
        }
    }

    companion object
}
