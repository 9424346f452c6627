/*
 * Mirrors the progress of an AI Dream task into a per-project debug record held by
 * TaskDebugManager. saveDraft writes the first record for a project: 0, the project id, ten empty
 * strings, 1, then one more empty string. Every update method fetches the record by project id,
 * builds a whole new DraftRecord that copies each stored field except the ones it sets, and hands
 * that to updateTaskDebug. Updates therefore depend on a record for that project already being
 * stored; without one they return without writing anything.
 */
package com.dranonix.art.generator.helper

import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.manager.TaskDebugManager
import com.dranonix.art.generator.utils.JsonUtils
import model.DraftRecord
import app.attrs.BuildFlags

/**
 * Keeps debug records of AI Dream tasks keyed by project id. Every call does nothing unless
 * BuildFlags.DEFAULT_FLAG equals BuildFlags.ONE.
 */
object AiDreamDraftStoreKt {

    @JvmStatic
    fun saveDraft(aiDreamDraft: AiDreamDraft) {
        if (BuildFlags.DEFAULT_FLAG != BuildFlags.ONE) {
            return
        }
        // Only the project id is taken from the draft. The 1 in the thirteenth position is the
        // value that updateTaskStatus later overwrites with a status.
        val debugData = DraftRecord(
            0, aiDreamDraft.getProjectId(), "", "", "", "", "", "", "", "",
            "", "",
            1, ""
        )
        TaskDebugManager.getInstance().saveTaskDebug(debugData)
    }

    @JvmStatic
    fun updateResultUrl(projectId: Long, url: String?) {
        if (BuildFlags.DEFAULT_FLAG != BuildFlags.ONE) {
            return
        }
        // A null url leaves the record untouched rather than clearing the stored download url.
        if (url == null) return

        val debugManager = TaskDebugManager.getInstance()
        val debugData = debugManager.getTaskDebug(projectId)
        if (debugData != null) {
            // The record is rebuilt positionally: url takes the eleventh argument, the slot read
            // back as downloadUrl, and every other argument is copied from the stored record.
            // Argument order must match the DraftRecord constructor exactly.
            val newDebugData = DraftRecord(
                debugData.id,
                projectId,
                debugData.taskId,
                debugData.taskJson,
                debugData.submitPrompt,
                debugData.sceneIdList,
                debugData.img2TxtPrompt,
                debugData.uploadResHost,
                debugData.uploadResHostMap,
                debugData.imageUrls,
                url,
                debugData.imageDetectionAppId,
                debugData.imageDetectionResult,
                debugData.imageDetectionResultMessage
            )
            debugManager.updateTaskDebug(newDebugData)
        }
    }

    @JvmStatic
    fun updateTaskStatus(projectId: Long, taskId: String?, status: Int, error: String?) {
        if (BuildFlags.DEFAULT_FLAG != BuildFlags.ONE) {
            return
        }
        // Both taskId and error must be non-null, so a status change reported without an error
        // message is dropped entirely.
        if (taskId == null || error == null) return

        val debugManager = TaskDebugManager.getInstance()
        val debugData = debugManager.getTaskDebug(projectId)
        if (debugData != null) {
            // The first eleven arguments are copied. taskId, status and error fill the last three
            // positions, the slots read back as imageDetectionAppId, imageDetectionResult and
            // imageDetectionResultMessage, while the stored taskId field keeps its value.
            val newDebugData = DraftRecord(
                debugData.id,
                projectId,
                debugData.taskId,
                debugData.taskJson,
                debugData.submitPrompt,
                debugData.sceneIdList,
                debugData.img2TxtPrompt,
                debugData.uploadResHost,
                debugData.uploadResHostMap,
                debugData.imageUrls,
                debugData.downloadUrl,
                taskId,
                status,
                error
            )
            debugManager.updateTaskDebug(newDebugData)
        }
    }

    @JvmStatic
    fun updateImageUrls(projectId: Long, urls: MutableList<String>?) {
        if (BuildFlags.DEFAULT_FLAG != BuildFlags.ONE) {
            return
        }
        // A null list is ignored, but an empty list still overwrites imageUrls with its JSON form.
        if (urls == null) return

        val debugManager = TaskDebugManager.getInstance()
        val debugData = debugManager.getTaskDebug(projectId)
        if (debugData != null) {
            // The list is serialized to a JSON string for imageUrls. If JsonUtils.toJson returns
            // null, the field becomes an empty string.
            val newDebugData = DraftRecord(
                debugData.id,
                projectId,
                debugData.taskId,
                debugData.taskJson,
                debugData.submitPrompt,
                debugData.sceneIdList,
                debugData.img2TxtPrompt,
                debugData.uploadResHost,
                debugData.uploadResHostMap,
                JsonUtils.toJson(urls) ?: "",
                debugData.downloadUrl,
                debugData.imageDetectionAppId,
                debugData.imageDetectionResult,
                debugData.imageDetectionResultMessage
            )
            debugManager.updateTaskDebug(newDebugData)
        }
    }

    @JvmStatic
    fun updateSubmitUrl(projectId: Long, url: String?) {
        if (BuildFlags.DEFAULT_FLAG != BuildFlags.ONE) {
            return
        }
        if (url == null) return

        val debugManager = TaskDebugManager.getInstance()
        val debugData = debugManager.getTaskDebug(projectId)
        if (debugData != null) {
            // url replaces the seventh argument, the slot read back as img2TxtPrompt, and every
            // other field is carried over.
            val newDebugData = DraftRecord(
                debugData.id,
                projectId,
                debugData.taskId,
                debugData.taskJson,
                debugData.submitPrompt,
                debugData.sceneIdList,
                url,
                debugData.uploadResHost,
                debugData.uploadResHostMap,
                debugData.imageUrls,
                debugData.downloadUrl,
                debugData.imageDetectionAppId,
                debugData.imageDetectionResult,
                debugData.imageDetectionResultMessage
            )
            debugManager.updateTaskDebug(newDebugData)
        }
    }

    @JvmStatic
    fun saveSubmittedTask(
        projectId: Long,
        taskId: String?,
        sceneIdList: Array<Int>?,
        submitPrompt: String?,
        uploadResHost: String?,
        uploadResHostMap: MutableMap<String?, Int?>?
    ) {
        if (BuildFlags.DEFAULT_FLAG != BuildFlags.ONE) {
            return
        }
        // taskId and submitPrompt are required. A null uploadResHost, or a serialization that
        // returns null, is stored as an empty string instead.
        if (taskId == null || submitPrompt == null) return

        val debugManager = TaskDebugManager.getInstance()
        val debugData = debugManager.getTaskDebug(projectId)
        if (debugData != null) {
            // Five fields change at once: taskId, submitPrompt, uploadResHost, and sceneIdList and
            // uploadResHostMap, which are both stored as JSON text. The rest come from the stored
            // record.
            val newDebugData = DraftRecord(
                debugData.id,
                projectId,
                taskId,
                debugData.taskJson,
                submitPrompt,
                JsonUtils.toJson(sceneIdList) ?: "",
                debugData.img2TxtPrompt,
                uploadResHost ?: "",
                JsonUtils.toJson(uploadResHostMap) ?: "",
                debugData.imageUrls,
                debugData.downloadUrl,
                debugData.imageDetectionAppId,
                debugData.imageDetectionResult,
                debugData.imageDetectionResultMessage
            )
            debugManager.updateTaskDebug(newDebugData)
        }
    }

    @JvmStatic
    fun updateTaskJson(projectId: Long, taskJson: String) {
        if (BuildFlags.DEFAULT_FLAG != BuildFlags.ONE) {
            return
        }

        // taskJson is non-null by type, so unlike the other updates there is no early return on
        // the input itself.
        val debugManager = TaskDebugManager.getInstance()
        val debugData = debugManager.getTaskDebug(projectId)
        if (debugData != null) {
            val newDebugData = DraftRecord(
                debugData.id,
                projectId,
                debugData.taskId,
                taskJson,
                debugData.submitPrompt,
                debugData.sceneIdList,
                debugData.img2TxtPrompt,
                debugData.uploadResHost,
                debugData.uploadResHostMap,
                debugData.imageUrls,
                debugData.downloadUrl,
                debugData.imageDetectionAppId,
                debugData.imageDetectionResult,
                debugData.imageDetectionResultMessage
            )
            debugManager.updateTaskDebug(newDebugData)
        }
    }
}
