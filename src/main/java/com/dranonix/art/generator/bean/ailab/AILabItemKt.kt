/*
 * Defines the integer access codes that AILabItem.vipType returns and one preset AILabItem for
 * each of the thirteen AILabType values. JvmName fixes the Java facade class to AILabItemKt, so
 * Java callers read these top-level vals through getters on that class. The presets pass title,
 * description, button text and banner ids by position and name only the type. No preset passes
 * isVip, so each keeps the default false.
 */
@file:JvmName("AILabItemKt")

package com.dranonix.art.generator.bean.ailab

import com.dranonix.art.generator.cn.R

/**
 * These are plain vals rather than const, so they are read through getters. Callers compare
 * vipType against these names, so the three values must stay distinct.
 */
val FREE = 0
val VIP_BUY = 1
val CARD_BUY = 2
val AI_EXPAND = AILabItem(
    R.string.ailab_aiexpand_title,
    R.string.ailab_aiexpand_des,
    R.string.ailab_aiexpand_btn,
    R.drawable.ailab_banner_aioutpainting,
    type = AILabType.AI_EXPAND
)

val AI_QRCODE = AILabItem(
    R.string.ailab_qrcode_title,
    R.string.ailab_qrcode_des,
    R.string.ailab_qrcode_btn,
    R.drawable.ailab_banner_aicode,
    type = AILabType.QRCODE
)

val PHOTOGRAPHY = AILabItem(
    R.string.ailab_photography_title,
    R.string.ailab_photography_des,
    R.string.ailab_photography_btn,
    R.drawable.ailab_banner_into_real,
    type = AILabType.PHOTOGRAPHY
)

/**
 * The title string also serves as the button text.
 */
val SKETCH = AILabItem(
    R.string.ailab_sketch_title,
    R.string.ailab_sketch_des,
    R.string.ailab_sketch_title,
    R.drawable.ailab_banner_draw,
    type = AILabType.SKETCH
)

val LINEART_COLORING = AILabItem(
    R.string.ailab_lineart_coloring_title,
    R.string.ailab_lineart_coloring_des,
    R.string.ailab_lineart_coloring_btn,
    R.drawable.ailab_banner_color,
    type = AILabType.LINEART_COLORING
)

//3D线条
val LINEART_3D = AILabItem(
    R.string.ailab_lineart_3d_title,
    R.string.ailab_lineart_3d_des,
    R.string.ailab_lineart_3d_btn,
    R.drawable.ailab_banner_3d,
    type = AILabType.LINEART_3D
)

//Poster
val POSTER = AILabItem(
    R.string.ailab_poster_title,
    R.string.ailab_poster_des,
    R.string.ailab_poster_btn,
    R.drawable.ailab_banner_poster,
    type = AILabType.POSTER
)
//Posture
val POSTURE = AILabItem(
    R.string.ailab_posture_title,
    R.string.ailab_posture_des,
    R.string.ailab_posture_btn,
    R.drawable.ailab_banner_pose,
    type = AILabType.POSTURE
)

/**
 * This preset and the two after it share the ailab_sdxl_btn button text.
 */
val AI_ART_PHOTOGRAPHY = AILabItem(
    R.string.ailab_art_photography_title,
    R.string.ailab_art_photography_des,
    R.string.ailab_sdxl_btn,
    R.drawable.ailab_banner_ai_art_photography,
    type = AILabType.AI_ART_PHOTOGRAPHY
)
val AI_CLOTHES = AILabItem(
    R.string.ailab_clothes_title,
    R.string.ailab_clothes_des,
    R.string.ailab_sdxl_btn,
    R.drawable.ailab_banner_ai_costumes,
    type = AILabType.AI_CLOTHES
)
val AI_INTERIOR_DESIGN = AILabItem(
    R.string.ailab_interior_design_title,
    R.string.ailab_interior_design_des,
    R.string.ailab_sdxl_btn,
    R.drawable.ailab_banner_ai_design,
    type = AILabType.AI_INTERIOR_DESIGN
)
/**
 * Reuses the interior-design description and banner, with only its title of its own.
 */
val AI_REMOVE = AILabItem(
    R.string.ai_lab_ai_remove_title,
    R.string.ailab_interior_design_des,
    R.string.ailab_sdxl_btn,
    R.drawable.ailab_banner_ai_design,
    type = AILabType.AI_REMOVE
)
/**
 * One string serves as both title and description, and the interior-design banner is reused.
 */
val AI_HAIR = AILabItem(
    R.string.search_ai_hair,
    R.string.search_ai_hair,
    R.string.ailab_sdxl_btn,
    R.drawable.ailab_banner_ai_design,
    type = AILabType.AI_HAIR
)
