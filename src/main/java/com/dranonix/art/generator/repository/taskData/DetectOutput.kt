package com.dranonix.art.generator.repository.taskData

import android.graphics.Bitmap
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.detect.data.PTFaceArr
import gender.GenderResult

/**
 * 人脸检测结果
 */
data class DetectOutput(
    var ptFaceArr: PTFaceArr? = null,
    @field:JsonIgnore var detectBitmap: Bitmap? = null,
    @field:JsonIgnore var ageGenderRaceGlass: GenderResult? = null
)
