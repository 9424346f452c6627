/*
 * Loads the project for an already known draft through the shared project manager. It suspends, so
 * it must run inside a coroutine.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.manager.AiProfileProjectManager

/**
 * 从草稿获取项目
 */
suspend fun fetchProjectFromDraft(draft: AiProfileDraft): AiProfileProject {
    return AiProfileProjectManager.getInstance().loadProject(draft)
}
