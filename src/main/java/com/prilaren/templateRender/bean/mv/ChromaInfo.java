/*
 * Holds chroma settings read from JSON, with the color kept as a hex string.
 */
package com.prilaren.templateRender.bean.mv;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonIgnore;

import util.ColorUtil;

public class ChromaInfo {
    public String color;
    public float shadow;
    public float intensity;

    @JsonIgnore
    private float[] colorArray;

    /**
     * Parses "#" + color once and caches the result; if color is null the cache becomes four
     * zeros, and later changes to color are never seen.
     */
    public float[] getColorArray() {
        if (this.colorArray == null && this.color != null) {
            this.colorArray = ColorUtil.toFloatArray(Color.parseColor("#" + this.color));
        }

        if (this.colorArray == null) {
            this.colorArray = new float[4];
        }

        return this.colorArray;
    }
}
