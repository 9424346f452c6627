package com.dranonix.art.generator.activity

import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo
import com.dranonix.art.generator.dialog.TaskUploadErrorResumbitPopup
import com.dranonix.art.generator.helper.AiDreamSubmitTaskHelper2
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.helper.ProjectTaskHelper
import com.dranonix.art.generator.utils.ThreadUtils

/**
 * Handles the delete and continue choices of the upload-error popup for a dream draft.
 */
class DreamResubmitListener(
    private val draft: AiDreamDraft,
    private val activity: MainActivity,
    private val projectInfo: AiDreamProjectInfo
) : TaskUploadErrorResumbitPopup.Callback2 {

    override fun onCancel() {
        activity.showLoading()
        // Deletion runs on a background thread; the list refresh is posted back to the main
        // thread.
        ThreadUtils.runOnBackground {
            deleteProjectThenRefresh(projectInfo, activity)
        }
    }

    override fun onResubmit() {
        // Pix2Pix drafts go through the points check and submit helper, whose second callback does
        // nothing, instead of the task runner.
        if (draft.isPix2PixDraft) {
            AiDreamSubmitTaskHelper2(activity, {
                openCurrentDraft(activity, it)
            }, {
                // no-op
            }).checkPointsAndSubmit(activity, draft)
            return
        }
        DreamTaskRunner { project ->
            if (project is AiDreamDraft) {
                openCurrentDraft(activity, project)
            }
        }.submitDraft(draft)
    }

    private fun openCurrentDraft(activity: MainActivity, draft: AiDreamDraft) {
        MainActivity.openDreamDraftFromLive(activity, draft)
    }

    /**
     * Deletes projectInfo, not draft, then posts the refresh to the main thread.
     */
    private fun deleteProjectThenRefresh(project: AiDreamProjectInfo, activity: MainActivity) {
        ProjectTaskHelper.deleteProject(project)
        ThreadUtils.postToMainThread {
            refreshAfterDelete(activity)
        }
    }

    private fun refreshAfterDelete(activity: MainActivity) {
        MainActivity.getProjectView(activity)?.reloadProjects()
        activity.hideLoading()
    }

}
