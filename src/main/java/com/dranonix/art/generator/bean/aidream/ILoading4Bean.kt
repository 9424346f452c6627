/*
 * Defines what a pending generation task exposes so loading code can track it: task and project
 * ids, status checks, a timeout, its project kind, and abandonment. The companion names the
 * project kinds and the wait limit.
 */
package com.dranonix.art.generator.bean.aidream

import com.fasterxml.jackson.annotation.JsonIgnore

interface ILoading4Bean {

    fun getLoadingTaskId(): String

    fun getProjectId(): Long

    //loading超时时间 300秒
    fun timeOut(): Boolean

    fun isSuccess(): Boolean

    fun isFail(): Boolean

    fun abandonProject()

    fun isProcessing(): Boolean

    fun isIllegal(): Boolean

    /**
     * Defaults to false, so only implementers that override it report a ComfyUI task.
     */
    fun isComfyUITask(): Boolean { return false }

    fun getLoadingProjectType():Int

    /**
     * Marked for Jackson to leave out of serialization, as is the scene id getter below.
     */
    @JsonIgnore
    fun getSwitchChannelCardDemand(): Int

    @JsonIgnore
    fun getSceneIdList(): Array<Int>


    companion object {
        /* 提示类型
        * 0: 作品
        * 1：形象设定（换脸）
        * 2：MV生成（创建MV工程，loading结束后，创建MV）
        * 3: ai扩图
        * 4: 创建二维码工程
        * */
        const val PROJECT_TYPE_AI_DREAM_DRAFT = 0
        const val PROJECT_TYPE_AI_PROFILE = 1
        const val PROJECT_TYPE_MV_DRAFT = 2
        const val PROJECT_TYPE_AI_EXPAND_DRAFT = 3
        const val PROJECT_TYPE_QRCODE = 4

        // 300000 matches the 300-second timeout noted above when read as milliseconds.
        val MAX_WAIT_TIME = 300000L
    }
}
