package com.dranonix.art.generator.bean.aiabatract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A p5.js sketch template of the abstract-art editor: its editable parameters, the random seed
 * the sketch is drawn with, and whether it animates. It travels between the editor screens as the
 * "p5JSTemplate" intent extra; clone() gives the undo history an independent snapshot.
 */
public class P5JSTemplate implements Serializable, Cloneable {
    public String id;
    public int randomSeed;
    public boolean animated;
    /** Frame of an animated sketch that a still export captures. */
    public int exportImageFrameIndex;
    public List<P5JSTemplateElement> params = new ArrayList<>();

    public String getId() {
        return id;
    }

    @Override
    public P5JSTemplate clone() throws CloneNotSupportedException {
        P5JSTemplate copy = (P5JSTemplate) super.clone();
        if (params != null) {
            copy.params = new ArrayList<>();
            for (P5JSTemplateElement element : params) {
                copy.params.add(element == null ? null : element.clone());
            }
        }
        return copy;
    }

    /**
     * One parameter of the sketch. editType is the control that edits it (1/3/10/11 a switch, 2/4 a
     * slider); valueType 1 holds an int, 2 a float; colour parameters hold a "#rrggbb" string.
     */
    public static class P5JSTemplateElement implements Serializable, Cloneable {
        public String paramName;
        public int editType;
        public int valueType;
        public Object value;

        public boolean isColorType() {
            return value instanceof String && ((String) value).startsWith("#");
        }

        @Override
        public P5JSTemplateElement clone() throws CloneNotSupportedException {
            return (P5JSTemplateElement) super.clone();
        }
    }
}
