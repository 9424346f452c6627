/*
 * Serializable option entry for a channel choice: an int type matched against the two constants
 * below, a text id, an image id and a VIP flag. All four are set together in the constructor, and
 * each can be replaced later through its own setter.
 */
package com.dranonix.art.generator.bean.config.dream;

import java.io.Serializable;

public class DreamChooseChannelItem implements Serializable {
    /**
     * The type values this class defines: 0 for the normal channel and 1 for the faster one.
     */
    public static final int DREAM_CHOOSE_CHANNEL_TYPE_NORMAL = 0;
    public static final int DREAM_CHOOSE_CHANNEL_TYPE_FASTER = 1;
    private int type;
    private int textId;
    private int imageDrawable;
    private boolean isVip;

    /**
     * There is no no-argument constructor, so each item needs all four values when it is created.
     */
    public DreamChooseChannelItem(int type, int textId, int imageDrawable, boolean isVip) {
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

    public int getTextId() {
        return textId;
    }

    public void setTextId(int textId) {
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

    /**
     * The setter is named setVip while the field is isVip, which pairs with the isVip() getter.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }
}
