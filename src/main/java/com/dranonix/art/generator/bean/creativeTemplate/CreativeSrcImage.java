/*
 * Describes one source image: its path, optional face detection values, an optional cutout path
 * and a cutout type that defaults to object.
 */
package com.dranonix.art.generator.bean.creativeTemplate;

public class CreativeSrcImage {

    public static final int IMAGE_FORM_TYPE_OTHER_AI_DRAFT = 2;
    public static final int IMAGE_FORM_TYPE_OTHER_ALBUM = 3;

    /**
     * These are the values used for the type field below.
     */
    public static final int CUTOUT_TYPE_OBJECT = 0;
    public static final int CUTOUT_TYPE_ANIM = 1;

    private String srcImagePath;

    private Float[] faceDetect;

    // 抠图后的路径：可能为空
    private String cutoutImagePath;

    /**
     * This default applies to the no-arg constructor only; the four-argument constructor
     * overwrites it.
     */
    private int type = CUTOUT_TYPE_OBJECT;

    public CreativeSrcImage(String srcImagePath, Float[] faceDetect, String cutoutImagePath, int type) {
        this.srcImagePath = srcImagePath;
        this.faceDetect = faceDetect;
        this.cutoutImagePath = cutoutImagePath;
        this.type = type;
    }

    /**
     * Leaves both paths and faceDetect null and type at CUTOUT_TYPE_OBJECT until the setters fill
     * them.
     */
    public CreativeSrcImage() {

    }

    public String getCutoutImagePath() {
        return cutoutImagePath;
    }

    public Float[] getFaceDetect() {
        return faceDetect;
    }

    public String getSrcImagePath() {
        return srcImagePath;
    }

    public int getType() {
        return type;
    }

    public void setCutoutImagePath(String cutoutImagePath) {
        this.cutoutImagePath = cutoutImagePath;
    }

    public void setFaceDetect(Float[] faceDetect) {
        this.faceDetect = faceDetect;
    }

    public void setSrcImagePath(String srcImagePath) {
        this.srcImagePath = srcImagePath;
    }

    public void setType(int type) {
        this.type = type;
    }
}
