/*
 * Finds the loading bean for a project id by asking several project managers in a fixed order and
 * returning the first one that answers.
 */
package com.dranonix.art.generator.manager

import com.dranonix.art.generator.bean.aidream.ILoading4Bean
import com.dranonix.art.generator.bean.aidream.MvDraft
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject

enum class LoadingBeanResolver {
    INS;

    /**
     * The order settles which source wins when more than one knows the id: expand drafts first,
     * then MV drafts, then the first style album of a profile project, then the general draft
     * store.
     */
    fun getILoading4Bean(projectId: Long): ILoading4Bean? {
        return AiExpandProjectManager.getInstance().findDraft(projectId)
            ?: MvProjectManager.getInstance().findDraft(projectId)
            ?: AiProfileProjectManager.getInstance().findProjectById(projectId)?.styleAlbums?.let {
                // A profile project with an album list answers on its own, even when the list is empty
                return if (it.isEmpty()) {
                    null
                } else {
                    it[0]
                }
            }
            ?: ProjectManager.getInstance().getDraft(projectId)
    }
}
