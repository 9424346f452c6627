/*
 * Looks up a draft by id, then loads that draft's project, and returns both as a pair.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.manager.AiProfileProjectManager

/**
 * 从项目ID获取草稿，再获取项目
 */
suspend fun fetchDraftAndProject(aiProfileId: Long): Pair<AiProfileDraft?, AiProfileProject?> {
    val draft = AiProfileProjectManager.getInstance().findDraftById(aiProfileId)
    // The draft lookup must finish first, because the project is loaded from it.
    val project = AiProfileProjectManager.getInstance().loadProject(draft)
    return draft to project
}
