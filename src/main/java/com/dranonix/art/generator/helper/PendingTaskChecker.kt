package com.dranonix.art.generator.helper

import com.dranonix.art.generator.manager.ProjectManager
import event.ProjectTypeValue
import org.greenrobot.eventbus.EventBus

/**
 * After start-up polling begins: when some dream projects are still waiting for their submit or
 * their result, the project list is told to refresh so their state shows.
 */
object PendingTaskChecker {
    @JvmStatic
    fun check() {
        val hasPending = ProjectManager.getInstance().getProjectInfos().any { it.submitState == 0 || ProjectTaskHelper.isPending(it) }
        if (hasPending) {
            EventBus.getDefault().post(ProjectTypeValue(1))
        }
    }
}
