/*
 * Declares loading the gray-scale config, reading the stored judge number, and checking per type
 * whether a notice is shown.
 */
package com.dranonix.art.generator.repository.noticeboard

import com.dranonix.art.generator.bean.noticeboard.GrayScaleNoticeBoardConfig

interface NoticeBoardRepository {
    suspend fun loadConfig(): GrayScaleNoticeBoardConfig
    fun getJudgeNum(): Int
    fun isNoticeEnabled(config: GrayScaleNoticeBoardConfig?, isCnChannel: Boolean, type: Int, mode: Int): Boolean
}
