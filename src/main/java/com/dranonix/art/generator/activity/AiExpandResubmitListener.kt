/*
 * Handles the cancel and resubmit choices of the upload-error popup for an AI expand draft. Cancel
 * deletes the draft's project and reloads the project list. Resubmit reloads the stored project
 * and submits its expand task data again under the draft's group id. Both run in coroutines on the
 * main dispatcher, and only storage work moves to IO.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft
import com.dranonix.art.generator.bean.project.BaseProject
import com.dranonix.art.generator.dialog.TaskUploadErrorResumbitPopup
import com.dranonix.art.generator.helper.AiExpandTaskController
import com.dranonix.art.generator.helper.ProjectTaskHelper
import com.dranonix.art.generator.manager.AiExpandProjectManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AiExpandResubmitListener(
    private val draft: AiExpandDraft,
    private val activity: MainActivity
) : TaskUploadErrorResumbitPopup.Callback2 {

    override fun onCancel() {
        CoroutineScope(Dispatchers.Main).launch {
            activity.showLoading()
            // The list reload and hiding of the loader wait until this IO deletion returns, so the
            // reloaded list is built after the delete.
            withContext(Dispatchers.IO) {
                ProjectTaskHelper.deleteProject(draft)
            }
            MainActivity.getProjectView(activity)?.reloadProjects()
            activity.hideLoading()
        }
    }

    override fun onResubmit() {
        CoroutineScope(Dispatchers.Main).launch {
            // If no project is stored under the draft id, the elvis returns from the launch and
            // nothing is resubmitted.
            val project = withContext(Dispatchers.IO) {
                AiExpandProjectManager.getInstance().loadProjectById(draft.id)
            } ?: return@launch

            AiExpandTaskController {
                openCurrentDraft(activity, it)
            }.submitWithGroupId(project.aiExpandTaskData,draft.groupId)
        }
    }

    /**
     * Only AI dream drafts are opened, and a null or any other project type from the controller is
     * ignored.
     */
    private fun openCurrentDraft(activity: MainActivity, draft: BaseProject?) {
        if (draft is AiDreamDraft) {
            MainActivity.openDreamDraftFromLive(activity, draft)
        }
    }
}
