package com.dranonix.art.generator.utils;

import android.graphics.Color;

/**
 * Colour helpers of the theme-colour editors.
 */
public final class ThemeColorUtils {
    private ThemeColorUtils() {
    }

    /**
     * A colour from its hex digits, with or without the leading '#': six digits are opaque, eight
     * carry the alpha first. Anything else throws IllegalArgumentException.
     */
    public static int parseColor(String hex) {
        if (hex == null) {
            throw new IllegalArgumentException("no colour");
        }
        String digits = hex.trim();
        if (digits.startsWith("#")) {
            digits = digits.substring(1);
        }
        return Color.parseColor("#" + digits);
    }
}
