/*
 * Every edge moves to pivot + (edge - pivot) * scale, so the pivot stays fixed.
 */
package com.dranonix.art.generator.utils;

import android.graphics.RectF;

/** Scales a rect in place about a pivot point. */
public class RectUtils {

    public static void scaleRectNonUniform(RectF rect, float scaleX, float scaleY, float pivotX, float pivotY) {
        // Example: left 10, right 30, pivot 20 and scaleX 2 give left 0 and right 40; a negative
        // scale leaves left greater than right.
        rect.set(pivotX + (rect.left - pivotX) * scaleX, pivotY + (rect.top - pivotY) * scaleY,
                pivotX + (rect.right - pivotX) * scaleX, pivotY + (rect.bottom - pivotY) * scaleY);
    }

    public static void scaleRectNonUniform(RectF rect, int scaleX, int scaleY, float pivotX, float pivotY) {
        scaleRectNonUniform(rect, (float) scaleX, (float) scaleY, pivotX, pivotY);
    }

    public static void scaleRectUniform(RectF rect, float scale, float pivotX, float pivotY) {
        scaleRectNonUniform(rect, scale, scale, pivotX, pivotY);
    }
}
