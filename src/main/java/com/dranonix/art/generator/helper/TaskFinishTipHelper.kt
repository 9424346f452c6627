package com.dranonix.art.generator.helper

import app.files.KvStore

/**
 * The "your work is done" tip the main screen shows once: the kind (1 and 3 dream results,
 * 2 and 4 other projects; 0 none) and the project id, recorded when a task finishes in the
 * background and cleared once offered.
 */
object TaskFinishTipHelper {
    private const val KEY_TYPE = "task_finish_tip_type"
    private const val KEY_PROJECT = "task_finish_tip_project"

    @JvmStatic
    fun setFinishTip(type: Int, projectId: Long) {
        KvStore.getInstance().putInt(KEY_TYPE, type)
        KvStore.getInstance().putLong(KEY_PROJECT, projectId)
    }

    @JvmStatic
    fun getFinishTip(): Pair<Int, Long> =
        Pair(KvStore.getInstance().getIntOrDefault(KEY_TYPE, 0), KvStore.getInstance().getLong(KEY_PROJECT))

    @JvmStatic
    fun clear() {
        KvStore.getInstance().putInt(KEY_TYPE, 0)
        KvStore.getInstance().putLong(KEY_PROJECT, 0L)
    }
}
