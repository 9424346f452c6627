/*
 * Wallpaper item that marks an area for user content, tagged with an int image type.
 */
package com.dranonix.art.generator.bean.wallpaper;

public class WallPaperUserInput extends WallPaperItem {

    /**
     * 用户输入区域的图片类型
     */
    public int imageType;
}
