/*
 * Turns the age, gender and race detection result into a JSON string on the request data. isMale
 * maps to gender 1, and anything else maps to 0.
 */
package app.request.builder

import com.dranonix.art.generator.http.request.ClassificationInfo
import com.dranonix.art.generator.repository.taskData.TaskData
import app.files.JsonUtils

/**
 * 分类信息请求构建器
 *
 * 从检测结果中提取性别/年龄/种族分类信息，序列化后写入请求数据
 */
class ClassificationRequestBuilder<T> : RequestBuilderBase<T>() {

    override fun buildRequest(taskData: TaskData) {
        val request = taskData.aiDreamRequestData
        // With no detection result, the request's classificationInfo keeps its earlier value.
        val detectRst = taskData.detectOutput.ageGenderRaceGlass ?: return

        val classificationInfo = ClassificationInfo().apply {
            age = detectRst.age
            gender = if (detectRst.isMale) 1 else 0
            race = detectRst.race
        }
        request.classificationInfo = JsonUtils.toJson(classificationInfo)
    }
}
