package com.dranonix.art.generator.activity

import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft
import com.dranonix.art.generator.manager.AiExpandProjectManager
import kotlin.jvm.internal.Ref

/**
 * The result drafts of one AI-expand submission (the draft's group), as the project list opens
 * them: their ids, or null when the group is empty (the draft is then reopened for editing).
 */
internal fun AiExpandDraft.getResultTaskIds(): LongArray? {
    val ids = Ref.ObjectRef<LongArray?>()
    val found = collectAiExpandProjects(this, Ref.BooleanRef().apply { element = true }, Ref.BooleanRef().apply { element = true }, ids)
    return if (found) ids.element else null
}

/** No draft of the group is still generating (task state 1). */
internal fun AiExpandDraft.isAllTaskFinished(): Boolean {
    val group = AiExpandProjectManager.getInstance().findGroupDrafts(this)
    if (group.isEmpty()) return false
    return group.all { AiExpandProjectManager.getInstance().loadProject(it)?.taskState != 1 }
}
