/*
 * Holds the state of one image crop so it can be passed around as a Serializable: source and
 * output paths, source size, crop rectangle, nine transform values, scale and denoising strength.
 * Instances come from plain values, from a crop result bean, from an android Matrix, or from
 * another instance. Both copy paths give the new instance its own matrix array but the same rect
 * object, so changes to the rect through either instance show in both.
 */
package app.crop;

import android.graphics.Matrix;

import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.utils.GeometryUtils.FloatRect;

import java.io.Serializable;
import java.util.Arrays;

/**
 * used for crop
 */
public class CropParams implements Serializable {

    public boolean isGif;

    // path of origin image
    public String imagePath;
    // width of origin image
    public int imageW;
    // height of origin image
    public int imageH;

    /**
     * The two-argument constructor starts this equal to imagePath.
     */
    public String imageCropPath;

    public int aspectType;
    public FloatRect rect;

    // 3x3 matrix values
    public float[] matrix;
    public float scale = 1f;

    public float denoising = 0.6f;

    /**
     * Uses float division, so 1920 by 1080 gives about 1.778. A zero height gives Infinity, and
     * zero by zero gives NaN, rather than throwing.
     */
    public float getAspect() {
        return imageW * 1.f / imageH;
    }

    public CropParams() {};

    /**
     * copy.matrix must not be null, because Arrays.copyOf reads its length.
     */
    public void copy(CropParams copy) {
        imagePath = copy.imagePath;
        imageW = copy.imageW;
        imageH = copy.imageH;
        isGif = copy.isGif;
        rect = copy.rect;
        matrix = Arrays.copyOf(copy.matrix, copy.matrix.length);
        scale = copy.scale;
        aspectType = copy.aspectType;
        imageCropPath = copy.imageCropPath;
        denoising = copy.denoising;
    }

    public CropParams(String imagePath, int aspectType) {
        this.imagePath = imagePath;
        this.imageCropPath = imagePath;
        this.aspectType = aspectType;
    }

    /**
     * Leaves rect and matrix null, isGif false and scale 1.
     */
    public CropParams(CropImageResultBean cropImageResultBean) {
        imagePath = cropImageResultBean.getImagePath();
        imageW = cropImageResultBean.getCropImageWidth();
        imageH = cropImageResultBean.getCropImageHeight();
        aspectType = cropImageResultBean.getCropRatio();
        imageCropPath = cropImageResultBean.getCropImagePath();
    }

    public CropParams(String path, int w, int h, boolean isGif, FloatRect rect, Matrix matrix, float scale,
                      int aspectType, String cropPath) {
        this.imagePath = path;
        this.imageW = w;
        this.imageH = h;
        this.isGif = isGif;
        this.rect = rect;
        // Matrix.getValues fills all nine slots in row-major order, so the array must be allocated
        // first.
        this.matrix = new float[9];
        matrix.getValues(this.matrix);
        this.scale = scale;
        this.aspectType = aspectType;
        this.imageCropPath = cropPath;
    }

    public CropParams(CropParams copy) {
        // A null source leaves the defaults: null paths, matrix and rect, scale 1 and denoising
        // 0.6.
        if (copy == null) {
            return;
        }
        imagePath = copy.imagePath;
        imageW = copy.imageW;
        imageH = copy.imageH;
        isGif = copy.isGif;
        rect = copy.rect;
        matrix = Arrays.copyOf(copy.matrix, copy.matrix.length);
        scale = copy.scale;
        aspectType = copy.aspectType;
        imageCropPath = copy.imageCropPath;
        denoising = copy.denoising;
    }

}
