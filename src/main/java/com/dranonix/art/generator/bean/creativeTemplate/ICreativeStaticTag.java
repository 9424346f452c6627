/*
 * Declares one tag in a static creative that exposes its id, type and thumbnail and can have its
 * image replaced.
 */
package com.dranonix.art.generator.bean.creativeTemplate;

public interface ICreativeStaticTag {

    // 是否能够修改图片
    Boolean canChangeUserImage();

    // 获取缩略图
    String getThumbImagePath();

    // 修改了图片
    void changeImage(String newImagePath);

    // 获取id
    String getTagId();

    // 获取tag的类型
    EnumCreativeTagType getType();
}
