/*
 * Adds model downloads to a task's download list. The base model is queued when the provider
 * reports it is not ready. Two face model files are queued when face detection is requested and
 * the face models are still not ready after loadCore() and prepare(). Input that is not TaskData,
 * or that has a null download input, queues nothing. The data is always passed to the next handler
 * afterwards.
 */
package app.download3

import app.generator.task.BaseTaskHandler
import com.dranonix.art.generator.helper.ModelFiles
import com.dranonix.art.generator.manager.ServiceLocator
import com.dranonix.art.generator.repository.taskData.DownloadResItem
import com.dranonix.art.generator.repository.taskData.TaskData

/**
 * Queues the base model and, if the task requests face detection, the face models for download.
 */
class FaceDownloadStep<T> : BaseTaskHandler<T>() {
    override fun accept(resultData: T) {
        // The safe cast gives null for any other type, so all three inputs below become null and
        // nothing is queued.
        val taskData = resultData as? TaskData
        val downloadInput = taskData?.downloadResInput
        val detectInput = taskData?.detectInput
        val inpaintEditInput = taskData?.inpaintEditInput

        if (downloadInput != null) {
            // A new provider is created for every check and path, so each call asks ModelFiles
            // again instead of reusing one instance.
            if (!ModelFiles.createProvider().isModelReady()) {
                downloadInput.downloadResItems.add(
                    DownloadResItem(
                        ModelFiles.createProvider().getModelPath(),
                        ModelFiles.createProvider().getModelUrl(),
                        null,
                    )
                )
            }

            // Readiness is checked once before and once after loadCore() and prepare(), so the
            // face files are queued only if they are still not ready after preparation.
            if (detectInput?.needFaceDetect == true && !ModelFiles.createProvider().isFaceReady()) {
                ServiceLocator.getService().loadCore()
                ModelFiles.createProvider().prepare()
                if (!ModelFiles.createProvider().isFaceReady()) {
                    // Both face files are added together, path 1 before path 0, so this case
                    // always adds two entries.
                    downloadInput.downloadResItems.add(
                        DownloadResItem(
                            ModelFiles.createProvider().modelPath1(),
                            ModelFiles.createProvider().modelUrl1(),
                            null,
                        )
                    )
                    downloadInput.downloadResItems.add(
                        DownloadResItem(
                            ModelFiles.createProvider().modelPath0(),
                            ModelFiles.createProvider().modelUrl0(),
                            null,
                        )
                    )
                }
            }
        }
        // Runs on every path, including when nothing was queued, so the chain always continues.
        forwardToNext(resultData)
    }
}
