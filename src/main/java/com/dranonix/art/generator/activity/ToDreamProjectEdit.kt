/*
 * Routes a tap on an AI dream project to the matching action. The draft is loaded on the IO
 * dispatcher. The submit state, then the draft's state code, picks the action: a toast while
 * uploading, a resubmit, an upload followed by the save page, a relaunch of the dream flow, or the
 * recreate screen. On the upload path, the loading indicator shown here is hidden only after the
 * callback is posted to the main thread and the activity is still alive.
 */
package com.dranonix.art.generator.activity

import android.content.Intent
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.enterActivityHelper.EnterSavePreviewActivityHelper
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.AiDreamDraftHelper
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun toDreamProjectEdit(info: AiDreamProjectInfo, activity: MainActivity) {
    val draft = withContext(Dispatchers.IO) { ProjectManager.getInstance().getDraft(info.id) }
    // If no draft exists for the id, nothing happens.
    draft?.let {
        when (info.submitState) {
            // still uploading
            0 -> {
                ToastUtils.showResToast(R.string.tosat_task_uploading)
            }

            2 -> {
                MainActivity.resubmitDreamProject(activity, info, it)
            }

            else -> when (it.stateCode) {
                0 -> {
                    if (it.needUploadProject()) {
                        activity.showLoading()
                        AiDreamDraftHelper.asyncUploadAiDreamDraft(it) { postDraftOpen(activity, it) }
                    } else {
                        EnterSavePreviewActivityHelper.openSavePage(activity, it)
                    }
                }

                1, 2, 4 -> {
                    // The dream flow starts only when the notice manager allows it.
                    if (ProvisionalNoticeManager.instance.canShowTextArtNotice(activity)) {
                        AiDreamLaunchHelper(activity).setDraft(it).start()
                    }
                }

                3 -> {
                    val intent = Intent(activity, DreamRecreateActivity::class.java)
                    intent.putExtra("INPUT_FROM_ERROR_DREAM", it.id)
                    activity.startActivity(intent)
                }
            }
        }
    }
}

private fun postDraftOpen(activity: MainActivity, draft: AiDreamDraft) {
    // Moves to the main thread before touching the activity's UI.
    ThreadUtils.postToMainThread { openDraftIfAllowed(activity, draft) }
}

private fun openDraftIfAllowed(activity: MainActivity, draft: AiDreamDraft) {
    // If the activity is gone, this returns without opening the page or hiding the loading
    // indicator.
    if (activity.isActivityGone()) {
        return
    }
    EnterSavePreviewActivityHelper.openSavePage(activity, draft)
    activity.hideLoading()
}
