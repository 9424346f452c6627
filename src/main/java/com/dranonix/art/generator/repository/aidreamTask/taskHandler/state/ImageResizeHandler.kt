/*
 * Prepares a task's input image as one step in a handler chain. accept copies the image into the
 * workspace folder and points the TaskData at the copy. For image tasks it then resizes that copy
 * in place and hands the same object to the next handler. The TaskData is changed in place, so
 * later handlers see the new path and the resized file.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.state

import android.util.Log
import app.files.FileUtils
import app.generator.task.BaseTaskHandler
import com.dranonix.art.generator.helper.MaxResolutionHelper
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import java.io.File

class ImageResizeHandler<T> : BaseTaskHandler<T>() {

    /**
     * Overwrites the file at the workspace path with its downsampled version, so only the copy
     * changes and the source the user picked keeps its size.
     */
    private fun resizeAndSave(data: TaskData) {
        if (!isImageTask(data) || !AppDirectories.getInstance().isInWorksDir(data.imageInput.imagePath)){
            return
        }
        val resizePath = data.imageInput.imagePath

        // Task type 20 caps at MaxResolutionHelper.getMaxResolution(); any other type would use 4096.
        val targetSize = getTargetSize(data)

        val originalBitmap = BitmapUtil.decodeSampledBitmap(
            resizePath,
            targetSize,
            targetSize
        )

        BitmapUtil.saveBitmap(
            originalBitmap, "jpg",
            resizePath
        )
        BitmapUtil.recycleBitmap(originalBitmap)
    }

    private fun getTargetSize(taskData: TaskData): Int {

        return when (taskData.taskType) {
            20 -> MaxResolutionHelper.getMaxResolution()
            else -> 4096
        }
    }
    /**
     * A copy that fails keeps the original path, and a later resize then leaves that file untouched.
     */
    private fun copyToWorkspace(path:String):String{

        // 若已经在 workSpace 中，直接返回
        if (AppDirectories.getInstance().isInWorksDir(path)) {
            return path
        }

        // imagesDir is joined to "workSpace" with no separator, so it must already end with one
        // for the copy to land inside that folder.
        val  workSpaceDir = AppDirectories.getInstance().imagesDir + "workSpace"
        val targetPath =  workSpaceDir + File.separator + System.currentTimeMillis() + ".png"

        return if (FileUtils.copyFilePath(path, targetPath)) {
            targetPath
        } else {
            Log.e("jdoe copy", "failed")
            path
        }
    }

    private fun isImageTask(taskData: TaskData): Boolean {
        return taskData.taskType == 20
    }

    /**
     * Copying before resizing keeps the resize off the user's original file.
     */
    override fun accept(resultData: T?) {
        val taskData = resultData as? TaskData
        val newImagePath = copyToWorkspace(taskData?.imageInput?.imagePath ?: "")

        if (taskData != null) {
            taskData.imageInput = taskData.imageInput.copy(
                imagePath = newImagePath
            )
            resizeAndSave(taskData)
        }

        // The data is forwarded even when the input is not a TaskData.
        forwardToNext(resultData)
    }
}
