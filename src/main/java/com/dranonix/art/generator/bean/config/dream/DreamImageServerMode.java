/*
 * Maps an int server mode from config to one of four image server modes and marks which of them
 * count as face editor types.
 */
package com.dranonix.art.generator.bean.config.dream;

public enum DreamImageServerMode {
    PROTOGEN(0),
    CHILLOUT(4),
    GUOFENG(3),
    ANYTHING(1);

    private int mode;

    DreamImageServerMode(int i) {
        mode = i;
    }

    /**
     * SDXL modes always map to CHILLOUT. Otherwise 0, 3 and 4 map directly, and any other value,
     * such as 1 or 7, becomes ANYTHING.
     */
    public static DreamImageServerMode fromMode(int mode) {
        if (DreamStyleItem.isSdxlMode(mode)) {
            return CHILLOUT;
        }
        switch (mode) {
            case 0:
                return PROTOGEN;
            case 3:
                return GUOFENG;
            case 4:
                return CHILLOUT;
            default:
                return ANYTHING;
        }

    }

    /**
     * True for three of the four constants; false for ANYTHING and for null.
     */
    public static boolean isFaceEditorType(DreamImageServerMode mode) {
        return mode == PROTOGEN || mode == CHILLOUT || mode == GUOFENG;
    }
}
