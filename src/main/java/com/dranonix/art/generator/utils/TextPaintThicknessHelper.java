/*
 * Sets the underline thickness field directly on the given TextPaint instance.
 */
package com.dranonix.art.generator.utils;

import android.text.TextPaint;

public final class TextPaintThicknessHelper {

    public static void setUnderlineThickness(TextPaint paint, float thickness) {
        paint.underlineThickness = thickness;
    }
}
