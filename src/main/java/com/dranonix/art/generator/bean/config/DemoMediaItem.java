/*
 * Describes one demo image set (thumbnail, real, reference and generated image names) and turns
 * those names into local file paths or server URLs. Real and thumbnail names resolve under the
 * directory that getDirName returns, and subclasses override it. Locally that directory sits under
 * the app files dir, and remotely under "thumbnail/". Reference and generated local paths use a
 * fixed "ScribbleDemo" folder instead. A crop result, when set, replaces the real image as the
 * task input. getTaskImagePath falls back from the local file to the URL when that file does not
 * exist.
 */
package com.dranonix.art.generator.bean.config;

import android.text.TextUtils;

import app.api.ServerConfig;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.CropImageResultBean;

import java.io.File;
import java.io.Serializable;

public class DemoMediaItem implements Serializable {
    private int id;
    private String imageThumbnail;
    private String imageReal;
    private String imgReference;
    private String imgGenerate;

    /**
     * Null means the demo is not cropped. isCroppedDemo and the cropped getters all depend on this
     * field.
     */
    public CropImageResultBean cropResultBean;

    public int referenceMode = -1;

    public DemoMediaItem() {
    }

    public DemoMediaItem(int id, String imageThumbnail, String imageReal, String imgReference, String imgGenerate) {
        this.id = id;
        this.imageThumbnail = imageThumbnail;
        this.imageReal = imageReal;
        this.imgReference = imgReference;
        this.imgGenerate = imgGenerate;
    }

    /**
     * An empty or null name gives "" rather than a bare directory path. Otherwise, for a base item
     * with the name "a.jpg", the path is filesDir/sketch/a.jpg.
     */
    private String getImageLocalPath(String imgName) {
        if (TextUtils.isEmpty(imgName)) {
            return "";
        } else {
            return App.appContext.getFilesDir() + File.separator + getDirName() + File.separator + imgName;
        }
    }

    /**
     * Follows the same empty-name rule. For "a.jpg" on a base item, the relative path passed to
     * ServerConfig.getApiUrl is "thumbnail/sketch/a.jpg".
     */
    private String getImageUrl(String imgName) {
        if (TextUtils.isEmpty(imgName)) {
            return "";
        } else {
            return ServerConfig.getApiUrl("thumbnail/" + getDirName() + "/" + imgName);
        }
    }

    private static String getLocalDir() {
        return App.appContext.getFilesDir() + File.separator + "ScribbleDemo" + File.separator;
    }

    public @JsonIgnore int getCroppedAspectType() {
        if (isCroppedDemo()) {
            return cropResultBean.getCropRatio();
        }
        return 0;
    }

    public @JsonIgnore String getCroppedImagePath() {
        if (isCroppedDemo()) {
            return cropResultBean.getCropImagePath();
        }
        return null;
    }

    public String getDirName() {
        return "sketch";
    }

    public int getId() {
        return id;
    }

    /**
     * Uses the shared ScribbleDemo folder rather than getDirName, so subclasses don't change this
     * path.
     */
    public String getImageGenerateLocalPath() {
        return getLocalDir() + imgGenerate;
    }

    public String getImageGenerateUrl() {
        return getImageUrl(imgGenerate);
    }

    public String getImageLocalPathForCropType() {
        return getUploadImageLocalPath();
    }

    public String getImageReal() {
        return imageReal;
    }

    public String getImageRealLocalPath() {
        return getImageLocalPath(imageReal);
    }

    public String getImageRealUrl() {
        return getImageUrl(imageReal);
    }

    public String getImageReferenceLocalPath() {
        if (TextUtils.isEmpty(imgReference)) {
            return "";
        } else {
            return getLocalDir() + imgReference;
        }
    }

    public String getImageReferenceUrl() {
        if (TextUtils.isEmpty(imgReference)) {
            return "";
        } else {
            return getImageUrl(imgReference);
        }
    }

    public String getImageThumbnail() {
        return imageThumbnail;
    }

    public String getImageThumbnailUrl() {
        if (TextUtils.isEmpty(imageThumbnail)) {
            return "";
        } else {
            return ServerConfig.getApiUrl("thumbnail/" + getDirName() + "/" + imageThumbnail);
        }
    }

    public String getImageUrlForCropType() {
        return getUploadImageUrl();
    }

    public String getImgGenerate() {
        return imgGenerate;
    }

    public String getImgReference() {
        return imgReference;
    }

    /**
     * Uses the crop output path when a crop result exists, and otherwise the real image's local
     * path.
     */
    public @JsonIgnore String getTaskImageLocalPath() {
        if (cropResultBean != null) {
            return cropResultBean.getCropImagePath();
        } else {
            return getUploadImageLocalPath();
        }
    }

    /**
     * Checks for the local file on each call. If it does not exist, returns the real image URL,
     * which does not include any crop.
     */
    public @JsonIgnore String getTaskImagePath() {
        String localPath = getTaskImageLocalPath();
        File f = new File(localPath);
        if (f.exists()) {
            return localPath;
        } else {
            return getUploadImageUrl();
        }
    }

    public @JsonIgnore String getUploadImageLocalPath() {
        return getImageRealLocalPath();
    }

    public @JsonIgnore String getUploadImageUrl() {
        return getImageRealUrl();
    }

    public @JsonIgnore boolean isCroppedDemo() {
        return cropResultBean != null;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageReal(String imageReal) {
        this.imageReal = imageReal;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public void setImgGenerate(String imgGenerate) {
        this.imgGenerate = imgGenerate;
    }

    public void setImgReference(String imgReference) {
        this.imgReference = imgReference;
    }

    /**
     * Stores the upload image as the real image, because the upload getters read imageReal.
     */
    public void setUploadImage(String uploadImage) {
        this.setImageReal(uploadImage);
    }
}
