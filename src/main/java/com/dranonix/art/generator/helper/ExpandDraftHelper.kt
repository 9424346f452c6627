/*
 * Saves an expand draft, possibly null, by passing it to AiExpandProjectManager.restoreProject
 * with the second argument false.
 */
package com.dranonix.art.generator.helper

import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft
import com.dranonix.art.generator.manager.AiExpandProjectManager

class ExpandDraftHelper {
    companion object {
        @JvmStatic
        fun saveDraft(
            aiExpandProject: AiExpandDraft?
        ) {
            AiExpandProjectManager.getInstance().restoreProject(aiExpandProject, false)
        }
    }
}
