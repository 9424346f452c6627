/*
 * Holds a saved AI expand project with its source image, scale, ratio and expand type codes, task
 * state and task data. Its image and thumbnail paths use the same directory and file names as
 * AiExpandDraft does for the same id. A nonzero id marks it as a real project.
 */
package com.dranonix.art.generator.bean.aiexpand

import android.graphics.RectF
import android.text.TextUtils
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.bean.project.BaseProject
import com.dranonix.art.generator.manager.AiExpandProjectManager
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData
import com.dranonix.art.generator.utils.BitmapUtil
import java.io.File

class AiExpandProject() : BaseProject(), Cloneable {

    var id = 0L
    var taskId: String? = null
    var srcImagePath: String? = null

    var scaleTypeCode = AiExpandScaleType.SCALE_150

    var expandType = 0

    var ratioTypeCode: Int = 0

    var taskState = 1
    var srcNormalizedRectInExpand: RectF? = null

    var aiExpandTaskData: AiExpandTaskData? = null

    var editTime = 0L
    var taskCommitTime = 0L

    @JsonIgnore
    fun isProject(): Boolean {
        return id != 0L
    }

    @JsonIgnore
    fun getSrcImageWh(): IntArray {
        // Reads the size from the file at srcImagePath on every call rather than caching it.
        return BitmapUtil.getBitmapSize(srcImagePath)
    }

    /**
     * Copies ids, codes, path, state and times; srcNormalizedRectInExpand and aiExpandTaskData
     * stay null in the new object.
     */
    constructor(aiExpandProject: AiExpandProject) : this() {
        this.taskId = aiExpandProject.taskId
        this.expandType = aiExpandProject.expandType
        this.ratioTypeCode = aiExpandProject.ratioTypeCode
        this.scaleTypeCode = aiExpandProject.scaleTypeCode
        this.id = aiExpandProject.id
        this.editTime = aiExpandProject.editTime
        this.srcImagePath = aiExpandProject.srcImagePath
        this.taskState = aiExpandProject.taskState
        this.taskCommitTime = aiExpandProject.taskCommitTime
    }

    public override fun clone(): Any {
        return super<BaseProject>.clone()
    }

    @JsonIgnore
    override fun getBaseProjectId(): String {
        return id.toString()
    }

    @JsonIgnore
    fun getExpandImgPath(): String {
        return AiExpandProjectManager.getInstance()
            .getDraftDir(id) + File.separator + "expand${id}.jpg"
    }

    @JsonIgnore
    fun getImplicitKey(): String {
        return try {
            // A null or empty taskId yields an empty key.
            val taskId = this.taskId ?: return ""
            if (!TextUtils.isEmpty(taskId)) {
                // Strips the fixed prefix and keeps the first 8 characters, so "abcdefghij" gives
                // "abcdefgh". A remainder shorter than 8 characters makes substring throw, and the
                // catch turns that into an empty string.
                val index = taskId.replace("gzy_textart_Alvibex_", "").substring(0, 8)
                index
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    @JsonIgnore
    fun getThumbPath(): String {
        return AiExpandProjectManager.getInstance()
            .getDraftDir(id) + File.separator + "$id.webp"
    }

    @JsonIgnore
    override fun getUpdateTime(): Long {
        return editTime
    }
}
