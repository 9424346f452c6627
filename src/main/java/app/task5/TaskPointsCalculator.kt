/*
 * Keeps one integer cost per FeatureType in an array indexed by ordinal, filled with fixed
 * defaults at construction. Callers read costs by ordinal or by enum, replace them from a map
 * keyed by ordinal strings, or total them. Every method locks the instance, so updates and reads
 * never interleave.
 */
package app.task5

import com.fasterxml.jackson.annotation.JsonIgnore

//各任务类型对应的点数表
class TaskPointsCalculator {
    /**
     * Size is MAX.ordinal (31), so indices run 0 to 30, and passing MAX or 31 throws
     * ArrayIndexOutOfBoundsException.
     */
    private val limits: IntArray

    init {
        limits = IntArray(FeatureType.MAX.ordinal)
        // Entries not assigned below, such as FLUX_1_T2I, keep 0.
        for (i in 0 until FeatureType.MAX.ordinal) {
            limits[i] = 0
        }
        limits[FeatureType.NONE.ordinal] = 0
        limits[FeatureType.TXT_TO_IMG.ordinal] = 20
        limits[FeatureType.IMG_TO_IMG.ordinal] = 20
        limits[FeatureType.INPAINT.ordinal] = 20
        limits[FeatureType.SDXL_TXT_TO_IMG.ordinal] = 30
        limits[FeatureType.AI_QR_CODE.ordinal] = 40
        limits[FeatureType.LINEART_BEAUTIFY.ordinal] = 20
        limits[FeatureType.LINEART_COLORING.ordinal] = 20
        limits[FeatureType.ART_PHOTOGRAPHY.ordinal] = 40
        limits[FeatureType.AI_EXPAND.ordinal] = 30
        limits[FeatureType.AI_BACKGROUND_BEFORE_CN3_4_0.ordinal] = 20
        limits[FeatureType.AI_CLOTH_BEFORE_CN3_4_0.ordinal] = 20
        limits[FeatureType.AI_SKY_BEFORE_CN3_4_0.ordinal] = 20
        limits[FeatureType.AI_INTERIOR.ordinal] = 20
        limits[FeatureType.FACE_REPAIR.ordinal] = 20
        limits[FeatureType.IMG_TO_TXT.ordinal] = 5

        limits[FeatureType.HIRES.ordinal] = 40
        limits[FeatureType.AI_AVATAR.ordinal] = 40
        limits[FeatureType.IP_ADAPTER.ordinal] = 40
        limits[FeatureType.COMFY_UI.ordinal] = 40
        limits[FeatureType.PROMPT_EXPANSION.ordinal] = 5
        limits[FeatureType.REFERENCE_MODE.ordinal] = 10
        limits[FeatureType.AI_SUNAME.ordinal] = 20
        limits[FeatureType.AI_EXPAND_COMFY_UI.ordinal] = 60
        limits[FeatureType.AI_REMOVE.ordinal] = 30
        limits[FeatureType.AI_HAIR.ordinal] = 40
        limits[FeatureType.SDXL_IMG_TO_IMG.ordinal] = 30
        limits[FeatureType.AI_BACKGROUND.ordinal] = 30
        limits[FeatureType.AI_SKY.ordinal] = 30
        limits[FeatureType.AI_CLOTH.ordinal] = 40
    }

    /**
     * The index equals the ordinal, e.g. getLimit(1) reads TXT_TO_IMG and returns 20 by default.
     */
    @JsonIgnore
    @Synchronized
    fun getLimit(taskTypeId: Int) = limits[taskTypeId]

    @JsonIgnore
    @Synchronized
    fun getLimitByType(taskType: FeatureType) = limits[taskType.ordinal]

    /**
     * Keys are decimal ordinals: {"1": 25} sets TXT_TO_IMG to 25, while keys outside 0..30 or
     * written like "01" are ignored, and a null map changes nothing.
     */
    @Synchronized
    fun updateLimits(map: Map<String, Int>?) {
        if (map != null) {
            for (i in limits.indices) {
                val id = i.toString()
                val value = map[id]
                if (value != null) {
                    limits[i] = value
                }
            }
        }
    }

    /**
     * With the defaults this returns 800.
     */
    @JsonIgnore
    @Synchronized
    fun sumLimits() = limits.sum()
}
