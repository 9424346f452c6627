/*
 * Carries the outcome of a crop step as a Serializable, Jackson-mapped bean: the source image
 * path, the transform as a float array, an integer ratio code, and the cropped file's path and
 * pixel size. getRatioForCropActivityType turns a CropView.CropRatio into the code stored in
 * cropRatio. hasImage is kept out of JSON via JsonIgnore.
 */
package com.dranonix.art.generator.bean;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.view.cropview.cropview.CropView;

import java.io.Serializable;

public class CropImageResultBean implements Serializable {


    private String imagePath;

    private float[] matrix;

    private int cropRatio;


    private String cropImagePath;

    private int cropImageWidth;
    private int cropImageHeight;

    /**
     * Codes 1 to 6 and 11 to 13 cover the listed ratios, and every other ratio maps to 0. A null
     * ratio throws NullPointerException from the enum switch. Example: _4_5 returns 11.
     */
    public static int getRatioForCropActivityType(CropView.CropRatio ratio) {
        switch (ratio) {
            case _9_16:
                return 1;
            case _16_9:
                return 2;
            case _4_3:
                return 3;
            case _3_4:
                return 4;
            case _3_2:
                return 5;
            case _2_3:
                return 6;
            case _4_5:
                return 11;
            case _5_4:
                return 12;
            case _18_39:
                return 13;
            default:
                return 0;
        }
    }

    public int getCropImageHeight() {
        return cropImageHeight;
    }

    public String getCropImagePath() {
        return cropImagePath;
    }


    public int getCropImageWidth() {
        return cropImageWidth;
    }

    public int getCropRatio() {
        return cropRatio;
    }

    public String getImagePath() {
        return imagePath;
    }

    public float[] getMatrix() {
        return matrix;
    }

    @JsonIgnore
    public boolean hasImage() {
        // True when either path is non-empty, so a bean holding only a cropped file still counts
        // as having an image.
        return !TextUtils.isEmpty(imagePath) || !TextUtils.isEmpty(cropImagePath);
    }

    public void setCropImageHeight(int cropImageHeight) {
        this.cropImageHeight = cropImageHeight;
    }

    public void setCropImagePath(String cropImagePath) {
        this.cropImagePath = cropImagePath;
    }


    public void setCropImageWidth(int cropImageWidth) {
        this.cropImageWidth = cropImageWidth;
    }


    public void setCropRatio(int cropRatio) {
        this.cropRatio = cropRatio;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }
}
