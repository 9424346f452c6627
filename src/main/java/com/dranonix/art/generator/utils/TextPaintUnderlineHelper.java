/*
 * Sets the underline colour field directly on the given TextPaint.
 */
package com.dranonix.art.generator.utils;

import android.text.TextPaint;

public final class TextPaintUnderlineHelper {

    public static void setUnderlineColor(TextPaint paint, int color) {
        paint.underlineColor = color;
    }

}
