/*
 * An UnderlineSpan whose draw step replaces the default: it passes the color field and a 3.0
 * thickness to the underline helpers, then turns on antialiasing and underlining.
 */
package com.dranonix.art.generator.utils;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class UnderLineColorSpan extends UnderlineSpan {

    private int color;

    @Override
    public void updateDrawState(TextPaint ds) {
        TextPaintUnderlineHelper.setUnderlineColor(ds, color);
        float underlineThickness = 3.0F;
        TextPaintThicknessHelper.setUnderlineThickness(ds, underlineThickness);
        ds.setAntiAlias(true);
        ds.setUnderlineText(true);
    }
}
