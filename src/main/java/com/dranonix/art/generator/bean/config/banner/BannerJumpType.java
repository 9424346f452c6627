/*
 * Declares the integer codes for where a banner button leads, as an Android IntDef annotation so
 * that lint can check ints marked with it against this set. BannerItem stores one of these codes
 * in jumpType, and BannerItemV2 derives one from its type text. BannerGroup accepts only codes 1
 * through 11.
 */
package com.dranonix.art.generator.bean.config.banner;

import androidx.annotation.IntDef;

/**
 * @Description banner按钮跳转类型
 */
@IntDef({BannerJumpType.TYPE_ABSTRACT,
        BannerJumpType.TYPE_GENERATIVE,
        BannerJumpType.TYPE_DREAM,
        BannerJumpType.TYPE_IMAGE_TO_IMAGE,
        BannerJumpType.TYPE_PIX_TO_PIX,
        BannerJumpType.TYPE_IMAGE_EDIT,
        BannerJumpType.TYPE_ANIMATION_EDIT,
        BannerJumpType.TYPE_LINEART_STUDIO,
        BannerJumpType.TYPE_AI_PHOTO,
        BannerJumpType.TYPE_AI_QRCODE,
        BannerJumpType.TYPE_AI_ART_PHOTOGRAPHY,
        BannerJumpType.TYPE_AI_EXPAND,
        BannerJumpType.TYPE_AI_LAB})
public @interface BannerJumpType {
    int TYPE_ABSTRACT = 1;
    int TYPE_GENERATIVE = 2;
    int TYPE_DREAM = 3;
    int TYPE_IMAGE_TO_IMAGE = 4;
    int TYPE_PIX_TO_PIX =  5;
    int TYPE_IMAGE_EDIT  = 6;
    int TYPE_ANIMATION_EDIT = 7;
    int TYPE_LINEART_STUDIO = 8;
    int TYPE_AI_PHOTO = 9;
    int TYPE_AI_QRCODE = 10;
    int TYPE_AI_ART_PHOTOGRAPHY = 11;
    int TYPE_AI_EXPAND = 12;
    int TYPE_AI_LAB = 14;
}
