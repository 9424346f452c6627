/*
 * Serializable option entry for a quality choice, built the same way as the channel item: an int
 * type, a text id, an image id and a VIP flag, all set in one constructor. Unlike the channel
 * item, its text accessors are named getText and setText.
 */
package com.dranonix.art.generator.bean.config.dream;

import java.io.Serializable;

public class DreamChooseQualityItem implements Serializable {
    /**
     * The type values this class defines: 0 for normal quality and 1 for the more detailed one.
     */
    public static final int DREAM_CHOOSE_QUALITY_TYPE_NORMAl = 0;
    public static final int DREAM_CHOOSE_QUALITY_TYPE_MORE_DETAILED = 1;

    private int type;
    private int textId;
    private int imageDrawable;
    private boolean isVip;

    public DreamChooseQualityItem(int type, int textId, int imageDrawable, boolean isVip) {
        this.type = type;
        this.textId = textId;
        this.imageDrawable = imageDrawable;
        this.isVip = isVip;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the int stored in textId, not a string, despite the method name.
     */
    public int getText() {
        return textId;
    }

    public void setText(int textId) {
        this.textId = textId;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
