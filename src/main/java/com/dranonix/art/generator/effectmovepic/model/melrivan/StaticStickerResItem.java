package com.dranonix.art.generator.effectmovepic.model.melrivan;

/**
 * A still image (an effect's attached texture) shown over the item's whole duration.
 */
public class StaticStickerResItem extends BaseResItem {
    private final String path;

    public StaticStickerResItem(int id, long glbBeginTime, String path) {
        super(id, glbBeginTime);
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
