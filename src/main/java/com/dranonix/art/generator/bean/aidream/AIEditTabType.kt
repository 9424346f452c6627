/*
 * Lists the edit modes and answers two capability checks from the mode alone.
 */
package com.dranonix.art.generator.bean.aidream

enum class AIEditTabType {
    TXT_TO_IMAGE,
    IMG_TO_IMG,
    AI_INPAINT,
    LINEART,
    AI_LAB;

    fun canUseImg2Txt(): Boolean {
        return this == TXT_TO_IMAGE
                || this == IMG_TO_IMG
                || this == LINEART
    }

    /**
     * A narrower set than canUseImg2Txt: TXT_TO_IMAGE passes that check but fails this one.
     */
    fun canUseImg2TxtWithoutChangingImage(): Boolean {
        return this == IMG_TO_IMG
                || this == LINEART
    }
}
