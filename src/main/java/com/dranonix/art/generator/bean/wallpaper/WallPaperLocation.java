package com.dranonix.art.generator.bean.wallpaper;

/**
 * Top-left corner is (x, y); the box spans w by h.
 */
public class WallPaperLocation {

    /**
     * 壁纸图片的宽度
     */
    public int w;
    /**
     * 壁纸图片的高度
     */
    public int h;

    /**
     * 壁纸图片 x 坐标最小值
     */
    public int x;
    /**
     * 壁纸图片 y 坐标最小值
     */
    public int y;
}
