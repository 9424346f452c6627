/*
 * Turns the result Intent of a crop or doodle screen into one media object and acts on it.
 * parseMediaExtra checks four extras in a fixed order and returns the first match.
 * handleCropResult, reached through onActivityResult only for request code 14, passes that
 * object's path and ratio to the lineart entry builder. submitTaskFromIntent turns the same object
 * into a style task. The object keeps no state, so its public methods can be called in any order.
 */
package com.dranonix.art.generator.helper

import android.content.Intent
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import app.crop.SimpleCropParams
import app.task2.TaskBuilder
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.ReferenceModeConstant
import com.dranonix.art.generator.bean.config.ControlModeItem
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * 裁剪/涂鸦结果处理工具.
 */
object CropResultHandler {

    /** 解析结果后通过 [EnterActivityHelper] 进入对应页面. */
    private fun handleCropResult(hostActivity: ViewModelActivity, data: Intent) {
        // Returns null when none of the four extras is set, and then nothing is started.
        val cropMedia = parseMediaExtra(data)
        // A ControlModeItem result still starts the screen, but with an empty source path and crop
        // type 0, because getImagePath and getAspectType have no branch for it.
        if (cropMedia != null) {
            // Mode 14 is lineart: the lineart tab opens on the picked image.
            EnterActivityHelper.lineart()
                .withSource(getImagePath(cropMedia))
                .withCropType(getAspectType(cropMedia))
                .withControlWeight(ReferenceModeConstant.postureIntensityRangeBean.defaultValue)
                .build()
                .start(hostActivity)
        }
    }

    /**
     * Every parsed media type gets the same style name, SD_Photographic.
     */
    private fun toTaskData(media: Any): TaskData {
        return TaskBuilder.buildStyleTask(media, "SD_Photographic")
    }

    /** 根据材质类型获取裁切比例. */
    private fun getAspectType(media: Any?): Int {
        // Three media types carry a ratio. ControlModeItem and unknown types get 0.
        if (media is CropImageResultBean) {
            return media.cropRatio
        }
        if (media is SimpleCropParams) {
            return media.aspectType
        }
        if (media is DemoMediaItem) {
            return media.croppedAspectType
        }
        return 0
    }

    /** 按 Intent 携带的 extra key 依次匹配对应的材质类型. */
    private fun parseMediaExtra(data: Intent): Any? {
        // The first non-empty extra wins, so this order sets priority: an Intent that carries both
        // cropImageResultBean and demoItem yields only the CropImageResultBean.
        if (!TextUtils.isEmpty(data.getStringExtra("cropImageResultBean"))) {
            return JSON.parseObject(
                data.getStringExtra("cropImageResultBean"),
                CropImageResultBean::class.java
            )
        }
        if (!TextUtils.isEmpty(data.getStringExtra("demoItem"))) {
            return JSON.parseObject(
                data.getStringExtra("demoItem"),
                DemoMediaItem::class.java
            )
        }
        if (!TextUtils.isEmpty(data.getStringExtra("doodlePath"))) {
            val doodlePath = data.getStringExtra("doodlePath")
            // A doodle result without an aspectType extra falls back to 4. For example, doodlePath
            // "/a.png" alone gives SimpleCropParams("/a.png", 4), and handleCropResult then passes
            // source "/a.png" and crop type 4.
            val aspectType = data.getIntExtra("aspectType", 4)
            return SimpleCropParams(doodlePath, aspectType)
        }
        if (!TextUtils.isEmpty(data.getStringExtra("postureStyleItem"))) {
            return JSON.parseObject(
                data.getStringExtra("postureStyleItem"),
                ControlModeItem::class.java
            )
        }
        return null
    }

    /** 根据材质类型获取裁切后的图片路径. */
    private fun getImagePath(media: Any?): String {
        // parseMediaExtra never returns a String, so this branch serves only other callers.
        // ControlModeItem falls through to an empty path.
        if (media is String) {
            return media
        }
        if (media is CropImageResultBean) {
            return media.cropImagePath
        }
        if (media is SimpleCropParams) {
            return media.imageCropPath
        }
        if (media is DemoMediaItem) {
            return media.taskImageLocalPath
        }
        return ""
    }

    /** 接收并处理裁切相关的 result. */
    fun onActivityResult(hostActivity: ViewModelActivity, data: Intent, requestCode: Int) {
        // Other request codes are ignored. The result code is not a parameter here, so this path
        // never checks it.
        if (requestCode == 14) {
            handleCropResult(hostActivity, data)
        }
    }

    /** 转发 onActivityResult 的结果. */
    fun forwardActivityResult(
        hostActivity: ViewModelActivity,
        requestCode: Int,
        result: Int,
        data: Intent
    ) {
        // Passes all four values on unchanged, including the result code that onActivityResult
        // does not receive.
        LineartActivityHelper.onActivityResult(hostActivity, requestCode, result, data)
    }

    /** 解析 Intent 中的材质并提交任务. */
    fun submitTaskFromIntent(data: Intent, submitTask: (TaskData) -> Unit) {
        // If no extra matches, submitTask is never called.
        val media = parseMediaExtra(data)
        if (media != null) {
            submitTask(toTaskData(media))
        }
    }
}
