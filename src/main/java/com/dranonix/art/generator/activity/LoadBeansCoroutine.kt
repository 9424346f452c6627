/*
 * Refills the activity's beans from an array of task ids, resolving each through
 * LoadingBeanResolver. Entries that are not Long, and ids without a bean, are skipped.
 */
package com.dranonix.art.generator.activity

import com.dranonix.art.generator.manager.LoadingBeanResolver
import java.io.Serializable

internal fun AiDreamLoading4Activity.loadBeans(ids: Serializable) {
    // Input that is not an array leaves beans as it was, without clearing it.
    if (ids is Array<*>) {
        beans.clear()
        for (id in ids) {
            val taskId = id as? Long
            if (taskId is Long) {
                val bean = LoadingBeanResolver.INS.getILoading4Bean(taskId)
                if (bean != null) {
                    beans.add(bean)
                }
            }
        }
    }
}
