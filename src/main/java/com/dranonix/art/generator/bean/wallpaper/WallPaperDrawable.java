/*
 * Wallpaper item drawn as a shape, with corner radius and solid colour read from snake_case JSON
 * keys.
 */
package com.dranonix.art.generator.bean.wallpaper;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WallPaperDrawable extends WallPaperItem {

    @JsonProperty("corners_radius")
    public float cornersRadius;

    @JsonProperty("solid_color")
    public String solidColor;
}
