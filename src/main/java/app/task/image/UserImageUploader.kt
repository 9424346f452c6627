package app.task.image

import android.text.TextUtils
import app.api.ApiRequests
import app.files.FileUtils
import app.generator.task.BaseServerTaskHandler
import app.generator.task.TaskErrorCode
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.repository.taskData.TaskData
import java.io.File

/**
 * Uploads a task's prepared image (imageOutput.uploadImagePath) the way ImageExpandUploader does
 * for AI expand: zipped, XOR-copied to a .raw file, sent to the text-art upload, and the returned
 * URL kept in imageOutput.uploadImageUrl. A task without an image, or whose URL is already set
 * (a QR code), passes straight on.
 */
class UserImageUploader<T> : BaseServerTaskHandler<T>() {

    override fun accept(resultData: T) {
        val task = resultData as? TaskData
        val imageOutput = task?.imageOutput
        val path = imageOutput?.uploadImagePath
        if (imageOutput == null || !TextUtils.isEmpty(imageOutput.uploadImageUrl)
            || TextUtils.isEmpty(path) || !File(path!!).isFile
        ) {
            forwardToNext(resultData)
            return
        }
        val name = "res" + System.currentTimeMillis()
        val zipPath = ProjectManager.getInstance().getTempImagePath("$name.zip")
        val rawPath = ProjectManager.getInstance().getTempImagePath("$name.raw")
        if (!FileUtils.zipFiles(arrayOf(path), zipPath) || !FileUtils.copyFileXor(zipPath, rawPath)) {
            notifyStatus(TaskErrorCode.DECODE_IMAGE_ERROR)
            return
        }
        val start = System.currentTimeMillis()
        ApiRequests.uploadZipTextArtWithProgress(File(rawPath), null) { url, response ->
            FileUtils.deleteFilePath(zipPath)
            FileUtils.deleteFilePath(rawPath)
            if (url.isNullOrEmpty() || response == null || !response.isSuccessful) {
                if (response != null && !response.isSuccessful) {
                    handleResponseError(response)
                } else {
                    notifyStatus(TaskErrorCode.UPLOAD_IMAGE_ERROR)
                }
                return@uploadZipTextArtWithProgress
            }
            val times = task.taskConsumeTimeOutput
            times.appUploadFileTime = maxOf(times.appUploadFileTime, System.currentTimeMillis() - start)
            imageOutput.uploadImageUrl = url
            forwardToNext(resultData)
        }
    }

    override fun onServerResultCode(resultCode: Int) {
        notifyStatus(TaskErrorCode.UPLOAD_IMAGE_ERROR)
    }
}
