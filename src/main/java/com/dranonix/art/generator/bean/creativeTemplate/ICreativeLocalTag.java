/*
 * Declares a canvas element that has an id, a tag type and an image-change permission, and that
 * can be positioned, sized and rotated. Location and size are computed from the background or
 * poster size, the preview ratio and the preview scale.
 */
package com.dranonix.art.generator.bean.creativeTemplate;

import android.graphics.RectF;

public interface ICreativeLocalTag {

    // 获取id
    String getTagId();

    // 获取元素在画布画板的位置
    RectF getLocation(int posterImageW, int posterImageH, float previewRatio, float previewScale);

    // 设置元素在画布画板的位置
    void setLocalXY(float x, float y, int bgW, int bgH, float previewRatio, float previewScale);

    void setRotate(float rotate);

    float getRotate();

    void setLocalSize(int bgW, int bgH, float previewRatio, float previewScale);

    // 获取tag的类型
    EnumCreativeTagType getCreativeTagType();

    // 是否能够修改图片
    Boolean canChangeUserImage();

}
