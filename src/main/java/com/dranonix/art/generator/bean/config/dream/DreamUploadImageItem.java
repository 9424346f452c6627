/*
 * Holds one upload option for a reference image: a type code, an int text id, an int drawable, a
 * cover image path and a boolean isNew flag. The two constructors set every field, and the getters
 * and setters read and change all fields but isNew, which is public.
 */
package com.dranonix.art.generator.bean.config.dream;

import java.io.Serializable;

/**
 * 上传示例参考图
 */
public class DreamUploadImageItem implements Serializable {
    /**
     * Values for type; 0 means no upload type.
     */
    public static final int DREAM_UPLOAD_IMAGE_TYPE_NONE = 0;
    public static final int DREAM_UPLOAD_IMAGE_TYPE_POSTURE = 1;
    public static final int DREAM_UPLOAD_IMAGE_TYPE_IMAGE_TO_IMAGE = 2;
    public static final int DREAM_UPLOAD_IMAGE_TYPE_PRELIMINARY_SKETCH = 3;
    public static final int DREAM_UPLOAD_IMAGE_TYPE_PRELIMINARY_LINEART = 4;
    public static final int DREAM_UPLOAD_IMAGE_TYPE_DEPTH = 5;
    public static final int DREAM_UPLOAD_IMAGE_TYPE_CANNY = 6;
    public static final int DREAM_UPLOAD_IMAGE_TYPE_SOFT_EDGE = 7;
    public static final int DREAM_UPLOAD_IMAGE_TYPE_FACE = 8;
    public static final int DREAM_UPLOAD_IMAGE_TYPE_STYLE = 9;
    private int type;
    private int textId;
    private int imageDrawable;
    private String coverImagePath;
    public boolean isNew;

    /**
     * Same as the five-argument constructor with isNew left false.
     */
    public DreamUploadImageItem(int type, int textId, int imageDrawable, String coverImagePath) {
        this(type, textId, imageDrawable, coverImagePath, false);
    }

    public DreamUploadImageItem(int type, int textId, int imageDrawable, String coverImagePath, boolean isNew) {
        this.type = type;
        this.textId = textId;
        this.imageDrawable = imageDrawable;
        this.coverImagePath = coverImagePath;
        this.isNew = isNew;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }

    /**
     * Returns the stored int id rather than text; setText likewise takes an id.
     */
    public int getText() {
        return textId;
    }

    public int getType() {
        return type;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public void setImageDrawable(int imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    public void setText(int textId) {
        this.textId = textId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
