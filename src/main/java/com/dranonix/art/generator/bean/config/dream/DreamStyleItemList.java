/*
 * Pairs a list of style items with a style string; without setters or a constructor, only the
 * getters expose them.
 */
package com.dranonix.art.generator.bean.config.dream;

import java.io.Serializable;
import java.util.List;

public class DreamStyleItemList implements Serializable {
    private List<DreamStyleItem> dreamStyleItems;
    private String style;

    public List<DreamStyleItem> getDreamStyleItems() {
        return dreamStyleItems;
    }

    public String getStyle() {
        return style;
    }
}
