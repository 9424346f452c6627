/*
 * Returns a path to an image inside an aiDreamImageCrop folder, copying it elsewhere to a new
 * timestamped PNG when needed; an empty string means the copy failed.
 */
package com.dranonix.art.generator.helper

import com.dranonix.art.generator.manager.ProjectManager
import app.files.FileUtils
import java.io.File

/**
 * 编辑图源路径解析：源图不在 aiDreamImageCrop 目录下时复制到裁剪缓存目录，
 * 返回缓存路径；复制失败返回空串。
 */
object CropPathResolver {

    @JvmStatic
    fun copyIntoCropCache(path: String): String {
        val dirs: Array<String> = path.split(File.separator.toRegex())
            .dropLastWhile { it.isEmpty() }.toTypedArray()
        // 来源已经在 aiDreamImageCrop 子目录下，跳过 copy；否则需要 copy。
        return if (dirs.size > 2 && dirs[dirs.size - 2] == "aiDreamImageCrop") {
            path
        } else {
            val dstPath = ProjectManager.getInstance()
                .getCropImagePath("crop" + System.currentTimeMillis() + ".png")
            if (FileUtils.copyFilePath(path, dstPath)) dstPath else ""
        }
    }
}
