/*
 * Turns generation settings into the values a request needs: a canvas width/height array taken
 * from the SDXL or the standard ratio table, a JSON string of age, gender and race, control-model
 * names looked up by integer id, and a step index for the denoising value. Every method is
 * @JvmStatic and keeps no state. The two name tables share their ids, but only the SDXL table maps
 * 15 and 16, and id 7 has a different suffix in each.
 */
package com.dranonix.art.generator.helper

import com.dranonix.art.generator.http.request.ClassificationInfo
import com.dranonix.art.generator.renderModel.RatioHelper
import com.dranonix.art.generator.repository.taskData.TaskData
import app.files.JsonUtils
import gender.GenderResult

object GenerationParamHelper {

    @JvmStatic
    fun getCanvasSize(aspectType: Int, isSdxl: Boolean): IntArray {
        // The flag alone picks the table, so the same aspectType can give different sizes for SDXL
        // and non-SDXL.
        return if (isSdxl) {
            RatioHelper.ratioType2XlWhArray(aspectType)
        } else {
            RatioHelper.getCanvasResolution(aspectType)
        }
    }

    @JvmStatic
    fun serializeClassification(ageGenderRaceGlass: GenderResult): String {
        val classificationInfo = ClassificationInfo()
        classificationInfo.age = ageGenderRaceGlass.age
        // The boolean becomes 1 for male and 0 otherwise, because the classification JSON carries
        // gender as a number.
        classificationInfo.gender = if (ageGenderRaceGlass.isMale) 1 else 0
        classificationInfo.race = ageGenderRaceGlass.race
        return JsonUtils.toJson(classificationInfo)
    }

    @JvmStatic
    fun getControlModelName(controlModel: Int): String {
        // The ids are not in sequence (14 is openpose_real, -1 is tile), and any unmapped id
        // yields an empty string rather than an error.
        return when (controlModel) {
            0 -> "openpose_gesture"
            1 -> "openpose_anime"
            14 -> "openpose_real"
            5 -> "lineart_anime"
            6 -> "lineart_real"
            3 -> "lineart_other"
            2 -> "scribble"
            7 -> "scribble_other"
            9 -> "depth_depth"
            8 -> "depth_other"
            11 -> "canny_canny"
            10 -> "canny_other"
            13 -> "softedge_softedge"
            12 -> "softedge_other"
            -1 -> "tile"
            else -> ""
        }
    }

    @JvmStatic
    fun getSdxlControlModelName(controlModel: Int): String {
        return when (controlModel) {
            0 -> "sdxl_openpose_gesture"
            1 -> "sdxl_openpose_anime"
            14 -> "sdxl_openpose_real"
            5 -> "sdxl_lineart_anime"
            6 -> "sdxl_lineart_real"
            3 -> "sdxl_lineart_other"
            2 -> "sdxl_scribble"
            7 -> "sdxl_scribble_pidinet"
            9 -> "sdxl_depth_depth"
            8 -> "sdxl_depth_other"
            11 -> "sdxl_canny_canny"
            10 -> "sdxl_canny_other"
            13 -> "sdxl_softedge_softedge"
            12 -> "sdxl_softedge_other"
            -1 -> "sdxl_tile"
            // These two ids exist only in the SDXL table; the other method returns an empty string
            // for them.
            15 -> "sdxl_faceid"
            16 -> "sdxl_ipadapter"
            else -> ""
        }
    }

    // 1-based position of the last weight equal to the denoising value, 3 if none matches
    @JvmStatic
    fun getDenoisingStep(taskData: TaskData): Int {
        val denoising = taskData.imageInput.denoising
        var result = 3
        // The loop never breaks, so a later equal entry overwrites an earlier one; for example, if
        // entries 2 and 4 both equal the denoising value, the result is 4.
        for (i in 1..DreamStyleHelper.getStrengthLevels().size) {
            if (DreamStyleHelper.getStrengthLevels()[i - 1] == denoising) {
                result = i
            }
        }
        return result
    }
}
