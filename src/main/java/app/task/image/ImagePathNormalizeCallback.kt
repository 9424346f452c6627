/*
 * A task-chain step that copies the image of a TaskData into the crop cache. When that returns a
 * different, non-empty path, it stores the path in a copy of imageInput, and it always forwards
 * the input.
 */
package app.task.image

import android.text.TextUtils
import app.generator.task.BaseTaskHandler
import com.dranonix.art.generator.helper.CropPathResolver
import com.dranonix.art.generator.repository.taskData.TaskData

// 用处理后的新路径替换 TaskData 中的图片路径
class ImagePathNormalizeCallback<T> : BaseTaskHandler<T>() {
    override fun accept(resultData: T) {
        if (resultData is TaskData) {
            // 从 TaskData 中获取 imageInput
            val td = resultData
            val src = td.imageInput.imagePath ?: ""
            val dest = CropPathResolver.copyIntoCropCache(src)
            // An empty or unchanged result leaves the original path in place.
            if (!TextUtils.isEmpty(dest) && dest != src) {
                // 直接更新 imageInput 的 imagePath
                td.imageInput = td.imageInput.copy(imagePath = dest)
            }
        }
        forwardToNext(resultData)
    }
}
