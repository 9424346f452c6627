/*
 * Lists feature kinds whose ordinals index TaskPointsCalculator's table, so reordering entries
 * changes which costs and numeric keys apply.
 */
package app.task5

enum class FeatureType {
    NONE,
    TXT_TO_IMG,
    IMG_TO_IMG,
    INPAINT,
    SDXL_TXT_TO_IMG,
    AI_EXPAND,

    ART_PHOTOGRAPHY,
    AI_CLOTH_BEFORE_CN3_4_0,
    AI_BACKGROUND_BEFORE_CN3_4_0,
    AI_SKY_BEFORE_CN3_4_0,

    AI_INTERIOR,
    HIRES,
    COMFY_UI,
    LINEART_BEAUTIFY,
    LINEART_COLORING,
    AI_AVATAR,
    IP_ADAPTER,
    AI_QR_CODE,
    AI_SUNAME,
    REFERENCE_MODE,
    FACE_REPAIR,
    PROMPT_EXPANSION,
    IMG_TO_TXT,
    AI_EXPAND_COMFY_UI,
    AI_REMOVE,
    AI_HAIR,
    SDXL_IMG_TO_IMG,
    AI_BACKGROUND,
    AI_SKY,
    AI_CLOTH,
    FLUX_1_T2I,
    /**
     * Sentinel: its ordinal, 31, is the count of entries above it.
     */
    MAX,
    ;
}
