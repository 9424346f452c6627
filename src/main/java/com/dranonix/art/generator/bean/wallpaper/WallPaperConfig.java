/*
 * Wallpaper layout read by Jackson: an id, a canvas width and height from the keys "cw" and "ch",
 * and the list of items placed on the canvas.
 */
package com.dranonix.art.generator.bean.wallpaper;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class WallPaperConfig {

    public String id;

    @JsonProperty("cw")
    public int canvasWidth;
    @JsonProperty("ch")
    public int canvasHeight;

    public List<WallPaperItem> items;

    /** 获得资源在asset里面的路径，资源是用本地路径加上壁纸id和资源文件名 */
    public String getResPath(String resName) {
        return "file:///android_asset/wallpaper/" + id + "/" + resName;
    }
}
