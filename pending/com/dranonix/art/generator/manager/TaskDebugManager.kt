package com.dranonix.art.generator.manager

import android.util.Log
import com.dranonix.art.generator.App
import model.DraftRecord
import repository.TaskDebugRepository

class TaskDebugManager(private val taskDebugRepository: TaskDebugRepository) {

    fun saveTaskDebug(taskDebug: DraftRecord) {
        taskDebugRepository.insert(taskDebug)
    }

    /**
     * Returns null when no record exists for this project.
     */
    fun getTaskDebug(projectId: Long): DraftRecord? = taskDebugRepository.findByProjectId(projectId)

    fun getRepository(): TaskDebugRepository = taskDebugRepository

    fun updateTaskDebug(taskDebug: DraftRecord) {
        Log.e("qwe123456", "updateTaskDebugData: ")
        taskDebugRepository.update(taskDebug)
    }

    companion object {
        /**
         * Built on first access with the application context, so it does not hold a UI context.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TaskDebugManager(TaskDebugRepository(App.appContext))
        }
        @get:JvmName("instance") val instance: TaskDebugManager
            get() = instanceLazy.value

        @JvmStatic
        fun getInstance(): TaskDebugManager = instance
    }
}
