/*
 * Derives display data from a TaskData. buildImageInfo copies the image paths and picks a
 * width/height ratio from the first matching task condition. That ratio comes either from the real
 * pixel size of an image file or from RatioHelper applied to resultAspect. getFaceBounds handles
 * only a single detected face. It merges the pixel bounds of the jaw arc from JawEllipseBuilder
 * with the face rect, pads the result by 5% of the image size, and returns it normalized and
 * clamped to 0–1.
 */
package com.dranonix.art.generator.helper

import android.text.TextUtils
import com.dranonix.art.generator.bean.aidream.ImageInfo
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.repository.taskData.TaskType
import com.dranonix.art.generator.utils.BitmapUtil
import app.colormap.JawEllipseBuilder
import kotlin.math.max
import kotlin.math.min

/**
 * 任务图片信息与人脸框计算
 */
object ImageCropHelper {

    /**
     * 根据任务数据构建图片信息
     * 
     * @param taskData 任务数据，包含图片路径和裁剪信息
     * @return ImageInfo 构建好的图片信息对象，taskData 为 null 时返回 null
     */
    @JvmStatic
    fun buildImageInfo(taskData: TaskData?): ImageInfo? {
        // A null task gives null.
        taskData ?: return null
        
        val imageInfo: ImageInfo
        // An empty or null input path falls to the else branch, which sets only the ratio from
        // resultAspect.
        if (!TextUtils.isEmpty(taskData.imageInput.imagePath)) {
            // 有图片路径的情况
            imageInfo = ImageInfo()
            imageInfo.imagePath = taskData.imageInput.imagePath
            imageInfo.imageCropPath = taskData.imageOutput.cropImagePath
            
            // 计算实际显示比例
            val ratio = when {
                // 需要预处理时按上传图尺寸计算
                taskData.needDreamPreAction() -> {
                    // The first matching branch wins, so a task that needs pre-action uses the
                    // uploaded image even if it is also free-ratio. For a 1080×1920 upload the
                    // ratio is 0.5625; the 1f factor makes the division floating-point, because
                    // integer division would give 0.
                    val outputWHByUploadImage: IntArray = BitmapUtil.getImageSize(taskData.imageOutput.uploadImagePath) // 直接读真实尺寸
                    1f * outputWHByUploadImage[0] / outputWHByUploadImage[1]
                }
                
                // 自由比例模式
                taskData.isFreeRatio -> {
                    // Free ratio reads the size of the input image rather than the uploaded one.
                    val outputWHByUploadImage: IntArray = BitmapUtil.getImageSize(taskData.imageInput.imagePath)
                    1f * outputWHByUploadImage[0] / outputWHByUploadImage[1]
                }
                
                // 头像类型
                TaskType.isHeadIconType(taskData.taskType) -> {
                    // The head-icon and CnFace branches both take the ratio from resultAspect
                    // instead of from an image file.
                    RatioHelper.valueOf(
                        taskData.extraArgsInput.resultAspect
                    )
                }
                
                // CnFace 类型
                taskData.isCnFaceType -> {
                    RatioHelper.valueOf(
                        taskData.extraArgsInput.resultAspect
                    )
                }
                
                // 其他类型
                else -> {
                    // Any other type reads the uploaded image, just like the pre-action branch.
                    val outputWHByUploadImage: IntArray = BitmapUtil.getImageSize(taskData.imageOutput.uploadImagePath) // 直接读真实尺寸
                    1f * outputWHByUploadImage[0] / outputWHByUploadImage[1]
                }
            }
            imageInfo.actualRatio = ratio
        } else {
            // 无图片路径的情况，使用结果宽高比
            imageInfo = ImageInfo()
            imageInfo.actualRatio = RatioHelper.valueOf(taskData.extraArgsInput.resultAspect)
        }
        
        return imageInfo
    }

    /**
     * 获取人脸外框坐标（人脸轮廓与人脸框的并集，外扩 5%）
     * 
     * @param taskData 任务数据，包含人脸检测结果和图片信息
     * @return Array<Float> 归一化外框坐标 [left, top, right, bottom]，如果无人脸或非单人脸则返回null
     */
    @JvmStatic
    fun getFaceBounds(taskData: TaskData?): Array<Float>? {
        // A null task or detect output gives null, as does a missing face array or an empty input
        // path.
        val detectOutput = taskData?.detectOutput ?: return null
        
        // 获取人脸检测结果
        val faceArr = detectOutput.ptFaceArr ?: return null
        
        // 检查图片路径
        if (TextUtils.isEmpty(taskData.imageInput.imagePath)) return null
        
        // Holds the pixel size as [width, height], read from the input image file.
        val bitmapSize:IntArray = BitmapUtil.getImageSize(taskData.imageInput.imagePath)
        // Zero faces or more than one face gives null.
        val faceCount = faceArr.faceCount
        
        // 只处理单人脸情况
        if (faceCount != 1) return null
        
        // 使用faceRect字段获取人脸框坐标
        val faceRect: FloatArray = faceArr.faces[0].faceRect
        
        // 计算外框坐标，使用faceRect确保人脸框在外框内
        // 外框扩展5%并做边界检查
        val expandRatio = 0.05f
        // Padding in pixels: 5% of each side, so a 1000×800 image gets 50 horizontally and 40
        // vertically.
        val expandX = bitmapSize[0] * expandRatio
        val expandY = bitmapSize[1] * expandRatio

        //更新外框矩形
        val landmarks = faceArr.faces[0].landmarks
        // The loop below reads the result as alternating x and y values.
        val floats = JawEllipseBuilder.buildJawArc(landmarks, bitmapSize[0], bitmapSize[1])

        // The minimums start at the image size and the maximums at 0, so the first point sets
        // them. Values are truncated to whole pixels. If the arc is empty, the face rect alone
        // decides the bounds in the min and max calls below.
        var shrinkWid = bitmapSize[0].toFloat()
        var shrinkHei = bitmapSize[1].toFloat()
        var shirnkRigth = 0f
        var shrinkBottom = 0f
        floats.forEachIndexed { index, fl ->
            run {
                if (index % 2 == 0){
                    if (fl < shrinkWid){
                        shrinkWid = fl.toInt().toFloat()
                    }
                    if (fl > shirnkRigth){
                        shirnkRigth = fl.toInt().toFloat()
                    }
                }else{
                    if (fl < shrinkHei){
                        shrinkHei= fl.toInt().toFloat()
                    }
                    if (fl > shrinkBottom){
                        shrinkBottom = fl.toInt().toFloat()
                    }
                }
            }
        }

        // Union of the arc bounds and the face rect; faceRect is multiplied by the image size
        // here.
        val extendLeft = min(shrinkWid, (faceRect[0] * bitmapSize[0]))
        val extendTop = min(shrinkHei, (faceRect[1] * bitmapSize[1]))
        val extendRight = max(shirnkRigth, (faceRect[2] * bitmapSize[0]))
        val extendBottom = max(shrinkBottom, (faceRect[3] * bitmapSize[1]))
        // 外扩后的外框坐标
        val x = (extendLeft - expandX)
        val y = (extendTop - expandY)
        val right = (extendRight + expandX)
        val bottom = (extendBottom + expandY)
        
        // 确保坐标在图片范围内
        val safeX = max(0.0, (x / bitmapSize[0]).toDouble()).toFloat()
        val safeY = max(0.0, (y / bitmapSize[1]).toDouble()).toFloat()
        val safeRight = min(1.0, (right / bitmapSize[0]).toDouble()).toFloat()
        val safeBottom = min(1.0, (bottom / bitmapSize[1]).toDouble()).toFloat()
        
        return arrayOf(safeX, safeY, safeRight, safeBottom)
    }
}
