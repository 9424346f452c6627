/*
 * Defines TaskType, a source-retained Int annotation that lets Android lint check fields,
 * parameters and functions against a closed set of task codes. Its companion holds those codes and
 * pure predicates that sort codes into groups. The groups overlap, and isFreeCropDraft reuses
 * isP2PDraft, so one code can satisfy several predicates at once.
 */
package com.dranonix.art.generator.repository.taskData

import androidx.annotation.IntDef
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.AI_HAIR_DYE
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.AI_HAIR_STYLE
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.AI_REMOVE
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.AI_SNOW
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.ART_AI_BG
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.ART_AI_CLOTHES
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.ART_AI_INTERIOR_DESIGN
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.ART_AI_SKY
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.ART_PHOTOGRAPHY
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.CHRISTMAS_HAT
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.FACE_REDRAW
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.HEAD_ICON
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.HIRES
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.IMG_2_IMG
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.LINEART
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.NEW_YEAR_OUTDOOR
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.NONE
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.PIX_2_PIX
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.QRCODE
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.SF_GREETING
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.SF_HEAD_ICON
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.SF_NAME
import com.dranonix.art.generator.repository.taskData.TaskType.Companion.TEXT_ART

@IntDef(
    IMG_2_IMG,
    TEXT_ART,
    PIX_2_PIX,
    FACE_REDRAW,
    LINEART,
    QRCODE,
    ART_PHOTOGRAPHY,
    CHRISTMAS_HAT,
    ART_AI_BG,
    ART_AI_CLOTHES,
    ART_AI_SKY,
    ART_AI_INTERIOR_DESIGN,
    SF_NAME,
    HEAD_ICON,
    NEW_YEAR_OUTDOOR,
    SF_HEAD_ICON,
    SF_GREETING,
    HIRES,
    AI_HAIR_DYE,//18
    AI_HAIR_STYLE,//19
    AI_REMOVE,//20
    AI_SNOW,//21
    NONE,//NONE=-1 means nothing
)
/**
 * With SOURCE retention the annotation exists only at build time, so an out-of-range Int still
 * passes at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
@MustBeDocumented
annotation class TaskType {
    companion object {
        /**
         * The numbers do not follow declaration order: TEXT_ART is 0 and IMG_2_IMG is 1. The
         * predicates compare these values, not positions.
         */
        const val IMG_2_IMG = 1
        const val TEXT_ART = 0
        const val PIX_2_PIX = 2
        const val FACE_REDRAW = 3
        const val LINEART = 4
        const val QRCODE = 5
        const val ART_PHOTOGRAPHY = 6 //专业摄影
        const val CHRISTMAS_HAT = 7 //圣诞帽
        const val ART_AI_BG = 8
        const val ART_AI_CLOTHES = 9
        const val ART_AI_SKY = 10
        const val ART_AI_INTERIOR_DESIGN = 11
        const val SF_NAME = 12
        const val HEAD_ICON = 13
        const val NEW_YEAR_OUTDOOR = 14 //新年户外
        const val SF_HEAD_ICON = 15
        const val SF_GREETING = 16 //New Year Wishes 风格
        const val HIRES = 17//高清放大
        const val AI_HAIR_DYE = 18//ai hair dye
        const val AI_HAIR_STYLE = 19//ai hair style
        const val AI_REMOVE = 20//ai remove，去除路人
        const val AI_SNOW = 21//ai snow
        /**
         * At -1, NONE cannot collide with any task code, since those run from 0 to 21. Every
         * predicate below returns false for it.
         */
        const val NONE = -1

        /**
         * This is true for the four P2P codes plus ART_PHOTOGRAPHY, AI_SNOW and
         * ART_AI_INTERIOR_DESIGN. For example, ART_AI_SKY (10) passes through isP2PDraft, while
         * AI_SNOW (21) passes only by its own check and also satisfies isBaseDraft.
         */
        fun isFreeCropDraft(type: Int) =
            isP2PDraft(type) || type == ART_PHOTOGRAPHY || type == AI_SNOW|| type == ART_AI_INTERIOR_DESIGN//发布的图片宽高比是自定义

        /**
         * This covers PIX_2_PIX, ART_AI_BG, ART_AI_CLOTHES and ART_AI_SKY. isBaseDraft accepts
         * none of these four, so the two groups never overlap.
         */
        fun isP2PDraft(type: Int) =
            type == PIX_2_PIX || type == ART_AI_BG || type == ART_AI_CLOTHES || type == ART_AI_SKY //发布的图片宽高比是自定义

        /**
         * This matches SF_HEAD_ICON, HEAD_ICON and SF_GREETING, and isBaseDraft accepts each of
         * them too.
         */
        fun isHeadIconType(type: Int) =
            type == SF_HEAD_ICON || type == HEAD_ICON || type == SF_GREETING

        /**
         * This accepts 15 of the 22 codes. It rejects the four P2P codes, AI_HAIR_DYE,
         * AI_HAIR_STYLE, AI_REMOVE and NONE, so an input of 20 returns false.
         */
        fun isBaseDraft(type: Int) = type == TEXT_ART || type == IMG_2_IMG || type == FACE_REDRAW
                || type == LINEART || type == QRCODE || type == ART_PHOTOGRAPHY || type == CHRISTMAS_HAT
                || type == ART_AI_INTERIOR_DESIGN
                || type == SF_NAME || type == HEAD_ICON || type == NEW_YEAR_OUTDOOR
                || type == SF_HEAD_ICON || type == SF_GREETING || type == HIRES|| type == AI_SNOW
    }
}
