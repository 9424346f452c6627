/*
 * Serializable record of a chosen input image: its original path, cropped path and measured ratio.
 * copy pulls those three from SimpleCropParams and leaves the deprecated denoising and aspect
 * fields untouched.
 */
package com.dranonix.art.generator.bean.aidream;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import app.crop.SimpleCropParams;

public class ImageInfo implements Serializable {
    public String imagePath;
    public float actualRatio = 1;
    @Deprecated
    public float denoising = 0.6f;
    @Deprecated
    public int aspectType = AiDreamProject.CROP_TYPE_1_1;
    public String imageCropPath;

    public void copy(SimpleCropParams simpleCropParams) {
        imagePath = simpleCropParams.imagePath;
        actualRatio = simpleCropParams.actualRatio;
        imageCropPath = simpleCropParams.imageCropPath;
    }

    @JsonIgnore
    public boolean hasImage() {
        // Either path being non-empty is enough.
        return !TextUtils.isEmpty(imageCropPath) || !TextUtils.isEmpty(imagePath);
    }
}
