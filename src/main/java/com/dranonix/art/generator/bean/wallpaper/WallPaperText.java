/*
 * Wallpaper text item: the string, its font, colours as hex strings, and a shadow offset and
 * radius.
 */
package com.dranonix.art.generator.bean.wallpaper;

public class WallPaperText extends WallPaperItem {

    public String text;
    public String font;

    public String textColorHex;
    public String shadowColorHex;

    public float shadowX;
    public float shadowY;
    public float shadowRadius;
}
