/*
 * Wallpaper item whose content is the image named by imageName.
 */
package com.dranonix.art.generator.bean.wallpaper;

public class WallPaperImage extends WallPaperItem {

    public String imageName;
}
