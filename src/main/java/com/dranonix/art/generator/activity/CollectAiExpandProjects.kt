/*
 * Collects the ids of every draft in the AI expand group of the given project and reports, through
 * the two boolean refs, whether all of them are loading or all have failed. The refs are only ever
 * set to false, so the caller must set them to true first. An empty group returns false and leaves
 * every ref untouched.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft
import com.dranonix.art.generator.bean.project.BaseProject
import com.dranonix.art.generator.manager.AiExpandProjectManager
import kotlin.jvm.internal.Ref

internal fun collectAiExpandProjects(
    project: BaseProject,
    allInLoading: Ref.BooleanRef,
    allFailed: Ref.BooleanRef,
    aiExpandProjectIdArray: Ref.ObjectRef<LongArray?>,
): Boolean {
    val group =
        AiExpandProjectManager.getInstance().findGroupDrafts(project as AiExpandDraft)
    if (group.isEmpty()) {
        return false
    }

    var aiExpandProjects = LongArray(group.size)
    for (i in group.indices) {
        aiExpandProjects[i] = group[i].id
        val tempProject = AiExpandProjectManager.getInstance().loadProject(group[i])
        // task state 1 is loading, 2 and 3 count as failed
        if (tempProject?.taskState != 1) {
            allInLoading.element = false
        }

        if (tempProject?.taskState != 2 && tempProject?.taskState != 3) {
            allFailed.element = false
        }
    }

    aiExpandProjectIdArray.element = aiExpandProjects
    return true
}
