/*
 * Resubmits every task of a music-video draft's project from the start: it finds the project on
 * IO, rebuilds its tasks and passes all of their indexes as failed to DreamTaskRunner along with
 * the template data.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.MvDraft
import com.dranonix.art.generator.bean.project.BaseProject
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.manager.MvProjectManager
import app.task2.TaskBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResubmitMvContinue(
    private val activity: MainActivity,
    private val mvDraft: MvDraft
) {

    suspend fun run() {
        val project = withContext(Dispatchers.IO) {
            MvProjectManager.getInstance().findProjectOf(mvDraft)
        } ?: return

        // Rechecked after the IO lookup, since the activity may have finished while this was
        // suspended, and task building takes the activity.
        if (activity.isActivityGone()) return

        val tasks = TaskBuilder.buildMvProjectTasks(activity, project)
        // every task index is passed as failed so that all tasks are resubmitted
        val failIndexes = ArrayList<Int>()
        // For three built tasks, failIndexes becomes [0, 1, 2].
        failIndexes.addAll(tasks.indices)

        DreamTaskRunner {
            openCurrentDraft(activity, it)
        }.submitTasksWithIndexes(tasks, project.mvTemplateData, failIndexes)
    }

    /**
     * Non-dream or null results are ignored.
     */
    private fun openCurrentDraft(activity: MainActivity, draft: BaseProject?) {
        if (draft is AiDreamDraft) {
            MainActivity.openDreamDraftFromLive(activity, draft)
        }
    }
}
