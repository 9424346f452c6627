/*
 * Loads the draft and project on the IO dispatcher. Back on the caller's context, it publishes
 * them to the view model and refreshes the screen.
 */
package com.dranonix.art.generator.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在后台加载项目数据，完成后更新 LiveData 并刷新 UI
 */
suspend fun loadProjectData(activity: AiProfileProjectDetailActivity, aiProfileId: Long) {
    val (draft, project) = withContext(Dispatchers.IO) {
        fetchDraftAndProject(aiProfileId)
    }

    // LiveData is only updated when both lookups return values, but the display refresh below runs
    // either way.
    if (draft != null && project != null) {
        activity.vm.draftLiveData.value = draft
        activity.vm.projectLiveData.value = project
    }

    // 刷新 UI
    activity.updateDisplay()
}
