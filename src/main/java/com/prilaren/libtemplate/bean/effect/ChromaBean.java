/*
 * Holds chroma settings: a key color given as floats or as a color string, a shadow amount, and an
 * intensity that starts at 1.
 */
package com.prilaren.libtemplate.bean.effect;

import android.graphics.Color;

import color.ColorUtil;

public class ChromaBean {
    private float[] color;
    private String colorStr;
    private float shadow;
    private float intensity = 1.f;

    /**
     * An explicit float color wins. Otherwise colorStr is parsed with Color.parseColor, which
     * throws IllegalArgumentException on an unknown format, and the result is cached, so a later
     * setColorStr has no effect until setColor(null) clears the cache. With neither set, four
     * zeros are returned.
     */
    public float[] getColor() {
        if (color == null) {
            if (colorStr != null) {
                color = ColorUtil.toFloatArray(Color.parseColor(colorStr));
            }
        }
        if (color == null) {
            color = new float[4];
        }
        return color;
    }

    public String getColorStr() {
        return colorStr;
    }

    public float getIntensity() {
        return intensity;
    }

    public float getShadow() {
        return shadow;
    }

    public void setColor(float[] color) {
        this.color = color;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }
}
