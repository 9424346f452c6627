/*
 * Deletes a music-video draft's project on IO while the loader is shown, then reloads the project
 * list and hides the loader.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.bean.aidream.MvDraft
import com.dranonix.art.generator.helper.ProjectTaskHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResubmitMvDelete(
    private val activity: MainActivity,
    private val mvDraft: MvDraft
) {

    suspend fun run() {
        if (activity.isActivityGone()) return

        activity.showLoading()
        withContext(Dispatchers.IO) {
            ProjectTaskHelper.deleteProject(mvDraft)
        }

        // Rechecked because the activity may have finished during the suspended delete, in which
        // case the reload and hiding are skipped.
        if (activity.isActivityGone()) return

        MainActivity.getProjectView(activity)?.reloadProjects()
        activity.hideLoading()
    }
}
