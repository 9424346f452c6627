package com.dranonix.art.generator.utils;

/** A canvas size in pixels, fractional while it is fitted; wInt/hInt round it. */
public class CanvasSize {
    public final float width;
    public final float height;

    public CanvasSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public int wInt() {
        return Math.round(width);
    }

    public int hInt() {
        return Math.round(height);
    }
}
