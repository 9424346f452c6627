/*
 * Queues the render source archive and a makeup model file when they are missing from the app's
 * files directory. It does this for TaskData and TaskAiProfileData alike. Local paths and server
 * URLs are built from the same relative names. Any other input passes through, and the data is
 * always forwarded.
 */
package app.download3

import app.api.ServerConfig
import app.generator.task.BaseTaskHandler
import com.dranonix.art.generator.App
import com.dranonix.art.generator.repository.taskData.DownloadResItem
import com.dranonix.art.generator.repository.taskData.TaskAiProfileData
import com.dranonix.art.generator.repository.taskData.TaskData
import java.io.File

/**
 * Ensures makeup render assets are present before continuing the pipeline.
 */
class MakeupDownloadStep<T> : BaseTaskHandler<T>() {
    override fun accept(resultData: T) {
        // Only the two task data types supply a download list; any other type gives null and skips
        // queuing.
        val downloadInput = when (resultData) {
            is TaskData -> resultData.downloadResInput
            is TaskAiProfileData -> resultData.downloadResInput
            else -> null
        }

        if (downloadInput != null) {
            val appFilesDir = App.appContext.filesDir.toString()
            val separator = File.separator

            // The archive is saved as lib_render_src.zip next to this directory, and the directory
            // is passed as the item's third argument, for example files/lib_render_src.zip with
            // files/lib_render_src.
            val renderSrcDir = "${appFilesDir}${separator}lib_render_src"
            val renderSrcUrl = ServerConfig.getApiUrl("lib_render_src.zip")

            val makeupModelPath = "${appFilesDir}${separator}model${separator}vnn${separator}1111111111.dat"
            // The URL path is joined with File.separator, the same as the local model path.
            val makeupModelUrl = ServerConfig.getApiUrl("model${separator}vnn${separator}1111111111.dat")

            // isDirectory is false both when the path is missing and when it is a plain file, so
            // either case queues the archive.
            if (!File(renderSrcDir).isDirectory) {
                downloadInput.downloadResItems.add(
                    DownloadResItem(
                        "$appFilesDir${separator}lib_render_src.zip",
                        renderSrcUrl,
                        renderSrcDir,
                    )
                )
            }

            // This item uses the two-argument constructor, so unlike the archive it gives no
            // target directory.
            if (!File(makeupModelPath).exists()) {
                downloadInput.downloadResItems.add(DownloadResItem(makeupModelPath, makeupModelUrl))
            }
        }

        forwardToNext(resultData)
    }
}
