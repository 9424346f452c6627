package model

/**
 * One row of the debug table alvibex_task_debug (room/AppDatabase): what a generation task sent and got
 * back, kept per project for the debug screen.
 */
data class DraftRecord(
    val id: Int,
    val projectId: Long,
    val taskId: String?,
    val taskJson: String?,
    val submitPrompt: String?,
    val sceneIdList: String?,
    val img2TxtPrompt: String?,
    val uploadResHost: String?,
    val uploadResHostMap: String?,
    val imageUrls: String?,
    val downloadUrl: String?,
    val imageDetectionAppId: String?,
    val imageDetectionResult: Int,
    val imageDetectionResultMessage: String?
)
