/*
 * Enum whose constants hold global, mutable strengths for face edits, keyed by ordinal and by
 * content string. Static helpers read and write these values by ordinal, as arrays, or from a map
 * keyed by content, and reset them to defaults. For FRECKLES and CONTOUR the stored float packs a
 * sub-index in steps of 2 and a strength in the remainder; getSubIndex and getValue(int) take the
 * two apart. Because the values live on the constants, all callers share one state.
 */
package beauty.adjust;

import java.util.Map;

public enum FaceEditType {
    AUTO(0.0f, "", "auto"),
    CLEANSER(0.0f, "", "acne"),
    SMOOTH(0.0f, "FaceEdit", "smooth"),
    EVEN(0.0f, "even", "even"),
    TEETH(0.0f, "", "teeth"),
    LIPS_BRIGHTEN(0.0f, "", "brightlips"),
    EYEBAG(0.0f, "Face_Edit", "eyebag"),
    NASOLABIAL(0.0f, "Face_Edit", "nasolabial"),
    SKIN(0.0f, "", "skin"),
    ANTIRED(0.0f, "FaceEdit", "antired", 0.0f, true),
    BRIGHTEN(0.0f, "", "brighteye"),
    CONTOUR(0.0f, "", "contour", 0.0f, true),
    FRECKLES(0.0f, "", "freckles", 0.0f, true),
    HIGHLIGHT(0.0f, "", "highlight"),
    MATTE(0.0f, "", "matte"),
    TEXTURE(0.0f, "", "texture"),
    MOLE(0.0f, "","mole");

    private static final float[] DEFAULT_VALUES = {1.0f, 0.2f, 0.4f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.7f, 0.2f, 0.2f, 0.5f, 0.2f, 0.0f, 0.3f, 0.0f};
    private static final String[] CATEGORIES = {"B", "B", "C"};
    private String content;
    /**
     * Every constant here is built with 0.0f, so every default is zero.
     */
    private float defValue;
    private String name;
    private boolean newI;
    private float value;

    /**
     * Sets every constant, AUTO included, to the same raw value; reset and applyValues skip AUTO.
     */
    public static void updateValue(float value) {
        for (FaceEditType type : values()) {
            type.setValue(value);
        }
    }

    private FaceEditType(float value, String name, String content) {
        this(value, name, content, 0.0f, false);
    }

    private FaceEditType(float value, String name, String content, float defValue, boolean newI) {
        this.value = value;
        this.name = name;
        this.content = content;
        this.defValue = defValue;
        this.newI = newI;
    }

    public float getValue() {
        return this.value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public float getDefValue() {
        return this.defValue;
    }

    public boolean isNew() {
        return this.newI;
    }

    public static void applyValues(Map<String, Float> map) {
        for (FaceEditType type : values()) {
            if (type != AUTO) {
                // Keys are matched against content, not the enum name. Types missing from the map
                // are set to zero instead of being left unchanged.
                if (map.containsKey(type.content)) {
                    type.setValue(map.get(type.content).floatValue());
                } else {
                    type.setValue(0.0f);
                }
            }
        }
    }

    public static float getDefValue(int i) {
        // Out-of-range ordinals give 0 instead of throwing.
        if (i >= values().length || i < 0) {
            return 0.0f;
        }
        return values()[i].getDefValue();
    }

    /**
     * For FRECKLES and CONTOUR the current sub-index is re-added so only the strength part
     * changes. Example: stored 4.3 gives sub-index 2, and updateValue(index, 0.6) stores 4.6.
     */
    public static void updateValue(int index, float value) {
        if (index == FRECKLES.ordinal() || index == CONTOUR.ordinal()) {
            value += (float) (getSubIndex(index) * 2);
        }
        if (index < values().length && index >= 0) {
            values()[index].setValue(value);
        }
    }

    // 数值除以 2 的整数部分作为子索引
    public static int getSubIndex(int i) {
        return (int) (values()[i].getValue() / 2.0f);
    }

    // 对 2 取余，去掉子索引部分
    public static float getValue(int i) {
        if (i >= values().length || i < 0) {
            return 0.0f;
        }
        // Removes the sub-index: a stored 4.3 returns about 0.3, and values below 2 come back
        // unchanged.
        return values()[i].getValue() % 2.0f;
    }

    public static void getValue(float[] target) {
        for (int i = 0; i < values().length; i++) {
            if (target.length > i) {
                // Copies raw stored values, sub-index included, into as many slots as target has;
                // extra slots are left as they are.
                target[i] = values()[i].getValue();
            }
        }
    }

    public static void setValue(float[] source) {
        for (int i = 0; i < values().length; i++) {
            if (source.length > i) {
                // A shorter source updates only the leading ordinals; the rest keep their values.
                values()[i].setValue(source[i]);
            }
        }
    }

    public static float[] getAllValue() {
        float[] result = new float[values().length];
        for (int i = 0; i < result.length; i++) {
            result[i] = values()[i].getValue();
        }
        return result;
    }

    public static float[] getAllDefValue() {
        float[] result = new float[values().length];
        for (int i = 0; i < result.length; i++) {
            result[i] = values()[i].getDefValue();
        }
        return result;
    }

    public static boolean hasUsed() {
        for (FaceEditType type : values()) {
            if (isUsed(type.ordinal())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUsed(int i) {
        // Compares only the strength part with the default. So FRECKLES stored as 2.0 (sub-index
        // 1, strength 0) counts as unused.
        return getValue(i) != getDefValue(i);
    }

    public static void reset() {
        for (FaceEditType type : values()) {
            if (type != AUTO) {
                // AUTO keeps its value across reset.
                type.setValue(type.defValue);
            }
        }
    }
}
