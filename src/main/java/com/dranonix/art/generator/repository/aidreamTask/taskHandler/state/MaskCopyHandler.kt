/*
 * Moves an inpainting mask into the workspace before later handlers use it. When the result is a
 * TaskData with inpaint input, the mask path is swapped for a timestamped .jpg copy, and the data
 * is forwarded in every case.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.state

import android.util.Log
import app.files.FileUtils
import app.generator.task.BaseTaskHandler
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.AppDirectories
import java.io.File

/**
 * Mask 复制 Handler
 * 职责:将 Mask 文件复制到 workspace
 */
class MaskCopyHandler<T> : BaseTaskHandler<T>() {

    override fun accept(resultData: T?) {
        if (resultData is TaskData) {
            val inpaintEditInput = resultData.inpaintEditInput
            if (inpaintEditInput != null) {
                val originalMaskPath = inpaintEditInput.userUIMaskPath
                val newMaskPath = copyMaskToWorkspace(originalMaskPath)

                // copy() keeps every other inpaint field and swaps only the mask path on the
                // shared TaskData.
                resultData.inpaintEditInput = inpaintEditInput.copy(
                    userUIMaskPath = newMaskPath
                )
            }
        }

        forwardToNext(resultData)
    }

    /**
     * 将 Mask 文件复制到 workspace
     */
    private fun copyMaskToWorkspace(path: String?): String? {
        // 已经在 workspace 中,直接返回
        if (AppDirectories.getInstance().isInWorksDir(path)) {
            return path
        }

        val workSpaceDir = AppDirectories.getInstance().imagesDir + "workSpace"
        val targetPath = workSpaceDir + File.separator + System.currentTimeMillis() + ".jpg"

        return if (FileUtils.copyFilePath(path, targetPath)) {
            targetPath
        } else {
            Log.e("jdoe copy", "failed")
            // On failure the original path stays in place, so later steps read the user's file
            // directly.
            path
        }
    }
}
