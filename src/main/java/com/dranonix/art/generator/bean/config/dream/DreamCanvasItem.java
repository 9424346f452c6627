/*
 * Serializable value holding an id, a ratio and a text, readable either through its public fields
 * or through the matching getters and setters.
 */
package com.dranonix.art.generator.bean.config.dream;

import java.io.Serializable;

public class DreamCanvasItem implements Serializable {
    public int ratio;
    public String text;
    public int id;

    public DreamCanvasItem() {
    }

    /**
     * Parameters come in the order id, ratio, text, which is not the order the fields are declared
     * in.
     */
    public DreamCanvasItem(int id, int ratio, String text) {
        this.id = id;
        this.ratio = ratio;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
