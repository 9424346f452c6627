/*
 * Holds optional API flag sets and string-to-integer rate maps, with parallel fields prefixed cn,
 * plus integer mode codes in the companion object.
 */
package com.dranonix.art.generator.bean.noticeboard

data class GrayScaleNoticeBoardConfig(
    //返回配置
    val apiFlags: APIFlags? = null,
    val cnApiFlags: APIFlags? = null,
    val textArtModeRate: Map<String, Int>? = null,
    val cnTextArtModeRate: Map<String, Int>? = null,
    val comfyTextArtModeRate: Map<String, Int>? = null,
    val cnComfyTextArtModeRate: Map<String, Int>? = null
) {
    /**
     * The mode codes are not contiguous: no constant here uses 3, 8, 11 or 12.
     */
    companion object {
        const val NEW_COMFY_MODE_1 = 1
        const val NEW_COMFY_MODE_2 = 2
        const val NEW_COMFY_MODE_HAIR_DYE = 4
        const val NEW_COMFY_MODE_HAIR_STYLE = 5
        const val NEW_COMFY_MODE_AI_EXPAND = 6
        const val NEW_COMFY_MODE_AI_REMOVE = 7
        const val NEW_COMFY_MODE_REPLACE_BG = 9
        const val NEW_COMFY_MODE_REPLACE_CLOTHES = 10
        const val NEW_COMFY_MODE_FLUX = 13
    }
}
