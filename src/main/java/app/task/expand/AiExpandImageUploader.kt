/*
 * Prepares an AI expand task for upload. It downsizes the source image to a JPEG, records the
 * upload path, upload type and img2tex flag on the task's image output, then hands the task to the
 * next handler.
 */
package app.task.expand

import android.graphics.Bitmap
import app.generator.task.BaseTaskHandler
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData
import com.dranonix.art.generator.utils.BitmapUtil

class AiExpandImageUploader : BaseTaskHandler<AiExpandTaskData>() {

    private val MAX_SIZE = 1024 // 最大尺寸限制
    private val JPEG_QUALITY = 85 // JPEG 压缩质量

    override fun accept(resultData: AiExpandTaskData) {
        val imageOutput = resultData.imageOutput

        // 处理图片路径：缩放并保存到上传目录
        imageOutput.uploadImagePath = uploadResizedImage(resultData.imagePath)
        
        // 设置上传类型
        imageOutput.uploadType = 1
        
        // 添加 img2tex 标记
        imageOutput.needImg2Tex = true

        // The task is forwarded even when resizing failed, in which case the upload path is the
        // original image path.
        forwardToNext(resultData)
    }

    // 缩放原图并保存到上传路径，返回该路径
    private fun uploadResizedImage(srcImagePath: String): String {
        // 按最大尺寸加载位图
        val originalBitmap: Bitmap? = BitmapUtil.loadBitmap(srcImagePath, MAX_SIZE, MAX_SIZE)
        if (!BitmapUtil.isValidBitmap(originalBitmap)) {
            return srcImagePath // 加载失败使用原图
        }

        // 生成上传路径
        val outputPath = ProjectManager.getInstance().getCropImagePath(
            "${System.currentTimeMillis()}/image.jpg"
        )

        // 保存为 JPG
        BitmapUtil.saveBitmapToFile(originalBitmap, "JPG", outputPath, JPEG_QUALITY)


        // 释放位图
        BitmapUtil.recycleBitmap(originalBitmap)

        return outputPath
    }
}
