/*
 * Describes one AI expand draft as a loadable project, with identity, scale and ratio codes,
 * source image, timing, download and censor fields. All its file paths come from the draft
 * directory that the expand project manager returns for id. Its processing, fail and success
 * checks also ask that manager by id, so those states live there rather than in this object.
 * JsonIgnore keeps the derived getters out of serialized JSON.
 */
package com.dranonix.art.generator.bean.aiexpand

import android.graphics.RectF
import app.media.MediaSaver
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.bean.aidream.ILoading4Bean
import com.dranonix.art.generator.bean.project.BaseProject
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.helper.ProjectTaskHelper
import com.dranonix.art.generator.manager.AiExpandProjectManager
import com.dranonix.art.generator.repository.taskData.TaskConsumeTimeOutput
import app.task5.FeatureType
import java.io.File

class AiExpandDraft : BaseProject(), ILoading4Bean, Cloneable {

    @AiExpandStateCode
    var stateCode: Int = 0

    @JsonIgnore
    var taskConsumeTimeOutput: TaskConsumeTimeOutput? = null

    /**
     * Draft key: the directory, the file names and the manager state lookups below all depend on
     * it.
     */
    var id = 0L

    /**
     * Code from AiExpandScaleType, defaulting to the 1.5x factor; turn it into a factor with
     * AiExpandScaleType.valueOf.
     */
    var scaleTypeCode = AiExpandScaleType.SCALE_150

    var reportId: String? = null

    var ratioTypeCode: Int = 0

    var taskId = ""

    var srcImagePath: String? = null
    var editTime = 0L
    var downloadTime = 0L
    var downloadFailTime = 0
    var groupId = 0L
    var downloadFail = false
    var downloadCdnFail = false
    var enPrompt: String? = null
    var needNotice = false

    var submitState = 1

    var srcNormalizedRectInExpand: RectF? = null

    var reportState = -1

    var expandType = 0

    @JsonIgnore
    override fun getLoadingProjectType(): Int {
        // Fixed project type code for the loading list; it never depends on the draft's state.
        return 3
    }

    @JsonIgnore
    override fun getLoadingTaskId(): String {
        return taskId
    }

    override fun isComfyUITask(): Boolean {
        return true
    }

    @JsonIgnore
    override fun getProjectId(): Long {
        return id
    }

    @JsonIgnore
    override fun getSceneIdList(): Array<Int> {
        // Reports the single comfy UI expand feature by its enum ordinal, so reordering
        // FeatureType changes the value.
        return arrayOf(
            FeatureType.AI_EXPAND_COMFY_UI.ordinal
        )
    }

    override fun getResultPath(): String? {
        return getExpandImgPath()
    }

    @JsonIgnore
    override fun getSwitchChannelCardDemand(): Int {
        // The point cost is looked up from billing config on each call and is not stored on the
        // draft.
        return BillingConfigManager.pointsForTaskType(FeatureType.AI_EXPAND_COMFY_UI)
    }

    override fun clone(): Any {
        return super<BaseProject>.clone()
    }

    override fun getUpdateTime(): Long {
        return editTime
    }

    override fun getBaseProjectId(): String {
        return id.toString()
    }

    override fun generateXmpInfo(): List<MediaSaver.ExtraData> {
        // The !! throws NullPointerException if the helper builds no metadata for this draft.
        return mutableListOf(
            ProjectTaskHelper.buildExpandMeta(this)!!
        )
    }

    @JsonIgnore
    fun getExpandImgPath(): String {
        // For id 42 this yields the draft directory plus "expand42.jpg"; getResultPath returns
        // this same path.
        return AiExpandProjectManager.getInstance()
            .getDraftDir(id) + File.separator + "expand${id}.jpg"
    }

    @JsonIgnore
    fun getThumbPath(): String {
        return AiExpandProjectManager.getInstance()
            .getDraftDir(id) + File.separator + "$id.webp"
    }

    @JsonIgnore
    fun getUsedProjectPath(): String {
        return AiExpandProjectManager.getInstance()
            .getDraftDir(id) + File.separator + "$id.json"
    }

    @JsonIgnore
    override fun isProcessing(): Boolean {
        return AiExpandProjectManager.getInstance().isDraftProcessing(id)
    }

    @JsonIgnore
    override fun isFail(): Boolean {
        val draftId = id
        return AiExpandProjectManager.getInstance().isDraftFail(draftId)
    }

    @JsonIgnore
    override fun isSuccess(): Boolean {
        return AiExpandProjectManager.getInstance().isDraftSuccess(id)
    }

    /**
     * True only for state codes 4 and 2; any other code, including the default 0, needs no query.
     */
    @JsonIgnore
    fun needQueryDraft() = stateCode == 4 || stateCode == 2

    @JsonIgnore
    override fun abandonProject() {
        AiExpandProjectManager.getInstance().abandonGroup(this)
    }

    @JsonIgnore
    override fun timeOut(): Boolean {
        // Measures elapsed time from submitTime, which is set when the object is built, and times
        // out once that reaches MAX_WAIT_TIME.
        return System.currentTimeMillis() - submitTime >= ILoading4Bean.MAX_WAIT_TIME
    }

    var imgCensorConclusionJson: String? = null

    val taskCommitTime = System.currentTimeMillis()

    var imageUrl: String = ""

    var imgCensorConclusion: Int = 1

    val submitTime = System.currentTimeMillis()

    @JsonIgnore
    override fun isIllegal(): Boolean {
        return isIllegalResult()
    }

    @JsonIgnore
    fun isIllegalResult(): Boolean {
        // Only conclusion 2 counts as illegal; the default 1 does not.
        return imgCensorConclusion == 2
    }
}
