/*
 * Produces two name images, one per background, and hands both paths to the upload output.
 * loadResultData must run before runAsync so that the task's name input is known. runAsync loads
 * the first image and starts the second load only after the first result arrives. Both results
 * feed a collector that fires the finish callback once it holds two paths, and a failure of either
 * load reports a download error instead.
 */
package imagetask

import android.text.TextUtils
import androidx.core.util.Consumer
import app.generator.task.TaskErrorCode
import com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess.DetectPreprocessHandler
import com.dranonix.art.generator.repository.taskData.SfNameInput
import com.dranonix.art.generator.repository.taskData.TaskData
import nameimage.NameImageLoader

class SfNameImageTask<T> : DetectPreprocessHandler<T>() {
    /**
     * Default input, used until loadResultData receives a TaskData.
     */
    private var nameInput: SfNameInput = SfNameInput()

    override fun loadResultData(resultData: T) {
        super.loadResultData(resultData)
        if (resultData is TaskData) {
            nameInput = resultData.sfNameInput
        }
    }

    override fun runAsync(finishedCb: Runnable) {
        // Collects both name images and finishes once the second one arrives.
        val loopImages =
            object : Consumer<String> {
                private val paths = mutableListOf<String>()

                override fun accept(nameImagePath: String) {
                    // Empty paths are ignored, so they never count toward the two that are needed.
                    if (!TextUtils.isEmpty(nameImagePath)) {
                        synchronized(paths) {
                            paths.add(nameImagePath)
                            // The callback runs exactly once, when the second non-empty path
                            // arrives. Paths keep arrival order, and uploadType is set to 1 for
                            // the pair.
                            if (paths.size == 2) {
                                imageOutput2.uploadImagePath = paths[0]
                                imageOutput2.uploadImagePath2 = paths[1]
                                imageOutput2.uploadType = 1
                                finishedCb.run()
                            }
                        }
                    }
                }
            }

        NameImageLoader.load(nameInput.name, nameInput.bgName1, nameInput.fontName, {
            loopImages.accept(it)
            // The collector is passed directly, so the second result goes straight to accept and
            // no further load is chained.
            NameImageLoader.load(
                nameInput.name,
                nameInput.bgName2,
                nameInput.fontName,
                loopImages
            ) { notifyStatus(TaskErrorCode.DOWNLOAD_OTHER_RES_ERROR) }
        }) { notifyStatus(TaskErrorCode.DOWNLOAD_OTHER_RES_ERROR) }
    }
}
