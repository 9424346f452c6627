/*
 * Copies the upload to a fresh timestamped PNG, points imageOutput2 at that copy, and may fill
 * uploadImagePath2 with a second copied image. All work runs synchronously, and finishedCb runs
 * once at the end, after uploadType is set to 1.
 */
package com.dranonix.art.generator.repository.aidreamTask.taskHandler.image.preprocess

import com.dranonix.art.generator.manager.ProjectManager
import app.files.FileUtils

/**
 * 将上传图复制为新的 dict 文件，并按需准备第二张上传图（IP Adapter 用）
 */
class CopyUploadImagePreprocessor<T> : DetectPreprocessHandler<T>() {

    override fun runAsync(finishedCb: Runnable) {
        val dictPath = ProjectManager.getInstance().getCropImagePath("dict_1_" + System.currentTimeMillis() + ".png")
        FileUtils.copyFilePath(imageOutput2.uploadImagePath, dictPath)
        imageOutput2.uploadImagePath = dictPath

        val ipAdapterImageDraw = taskData?.ipAdapterImage
        // An explicit ipAdapterImage in the task takes priority; the style's ipAdapter setting is
        // read only when it is null.
        if (ipAdapterImageDraw != null) {
            val iPadp = ProjectManager.getInstance().getIpAdapterPath(ipAdapterImageDraw)
            val dstPath = ProjectManager.getInstance().getCropImagePath("dict_2_" + System.currentTimeMillis() + ".png")
            FileUtils.copyFilePath(iPadp, dstPath)
            imageOutput2.uploadImagePath2 = dstPath
        } else {
            val ipAdapter = taskData?.dreamStyleItem?.ipAdapter
            if (ipAdapter != null && ipAdapter.isUseUserInputToCN) {
                val dstPath = ProjectManager.getInstance().getCropImagePath("dict_2_" + System.currentTimeMillis() + ".png")
                // Reads uploadImagePath after it was reassigned above, so the source is the dict_1
                // copy, not the original upload.
                FileUtils.copyFilePath(imageOutput2.uploadImagePath, dstPath)
                imageOutput2.uploadImagePath2 = dstPath
            }
        }
        imageOutput2.uploadType = 1
        finishedCb.run()
    }
}
