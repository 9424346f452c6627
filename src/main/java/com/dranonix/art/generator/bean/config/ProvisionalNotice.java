/*
 * Holds one notice's title, message, button text, type and times, plus a default button label
 * chosen from the device locale.
 */
package com.dranonix.art.generator.bean.config;

import java.util.Locale;

public class ProvisionalNotice {

    public String title;
    public int[] times;
    public int type;
    public String message;
    public String btn;

    public static String getDefaultBtn() {

        final Locale locale = Locale.getDefault();

        // The language "zh" gets the Chinese label, and languages outside the checked ones get
        // "OK".
        if (locale.getLanguage().equals("zh")) {
            return "好的";
        } else if (locale.getLanguage().equals("TW") ||
                locale.getLanguage().equals("HK")) {
            return "好的";
        } else {
            return "OK";
        }
    }
}
