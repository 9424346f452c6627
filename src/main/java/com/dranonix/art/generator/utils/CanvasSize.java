package com.dranonix.art.generator.utils;

/**
 * A canvas rectangle in pixels (offset x, y and size), fractional while it is fitted; the *Int
 * getters round it.
 */
public class CanvasSize {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public CanvasSize(float width, float height) {
        this(0, 0, width, height);
    }

    public CanvasSize(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** The largest rectangle of the given aspect (width / height) centred in a box of the given size. */
    public static CanvasSize fitCenter(float boxWidth, float boxHeight, float aspect) {
        float width = boxWidth;
        float height = width / aspect;
        if (height > boxHeight) {
            height = boxHeight;
            width = height * aspect;
        }
        return new CanvasSize((boxWidth - width) / 2f, (boxHeight - height) / 2f, width, height);
    }

    public int xInt() {
        return Math.round(x);
    }

    public int yInt() {
        return Math.round(y);
    }

    public int wInt() {
        return Math.round(width);
    }

    public int hInt() {
        return Math.round(height);
    }
}
