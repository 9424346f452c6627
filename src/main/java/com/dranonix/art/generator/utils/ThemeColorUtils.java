package com.dranonix.art.generator.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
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

    /** The colour for the device's theme: nightColor in night mode, dayColor otherwise. */
    public static int getThemeColor(int nightColor, int dayColor) {
        int mode = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES ? nightColor : dayColor;
    }
}
