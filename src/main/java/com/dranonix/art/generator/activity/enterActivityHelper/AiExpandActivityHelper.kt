/*
 * Opens AiExpandResultSelectActivity with the caller's from-type, a starting project id and an
 * optional id array. Callers chain the with-methods and then call start.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.content.Context
import android.content.Intent
import com.dranonix.art.generator.activity.save.aiexpand.AiExpandResultSelectActivity

class AiExpandActivityHelper(private val activity: Context,private val fromType:Int) {

    private var projectId: Long = 0L
    private var projectIds: LongArray? = null

    fun withProjectId(projectId: Long): AiExpandActivityHelper {
        this.projectId = projectId
        return this
    }
   
    fun withProjectIds(projectIds: LongArray?): AiExpandActivityHelper {
        this.projectIds = projectIds
        return this
    }

    fun start() {
        val intent = Intent(activity, AiExpandResultSelectActivity::class.java)
        intent.putExtra("fromActivity",fromType)
        intent.putExtra("initialProjectId", projectId)
        // Without an array the list extra is left out entirely, while projectId is always sent, as
        // 0 if it was never set.
        projectIds?.let {
            intent.putExtra("aiExpandProjectIdList", it)
        }
        activity.startActivity(intent)
    }
}
