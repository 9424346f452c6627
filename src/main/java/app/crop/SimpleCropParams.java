/*
 * Lighter crop description that keeps only the paths, aspect type, a precomputed width-to-height
 * ratio and the denoising strength, with no size, rectangle or matrix. Its constructors and copy
 * method mirror the fuller crop parameters, and debugCnPath is never copied between instances.
 */
package app.crop;

import com.dranonix.art.generator.bean.CropImageResultBean;

import java.io.Serializable;

/**
 * used for crop
 */
public class SimpleCropParams implements Serializable {

    // path of origin image
    public String imagePath;

    public String imageCropPath;

    public int aspectType;
    // width / height
    public float actualRatio = 1f;

    public float denoising = 0.6f;

    // debug for cn
    public String debugCnPath = "";

    public SimpleCropParams() {};

    /**
     * debugCnPath is not copied, so the target keeps its own value.
     */
    public void copy(SimpleCropParams copy) {
        imagePath = copy.imagePath;
        actualRatio = copy.actualRatio;
        aspectType = copy.aspectType;
        imageCropPath = copy.imageCropPath;
        denoising = copy.denoising;
    }

    public SimpleCropParams(String imagePath, int aspectType) {
        this.imagePath = imagePath;
        this.imageCropPath = imagePath;
        this.aspectType = aspectType;
    }

    public SimpleCropParams(CropImageResultBean cropImageResultBean) {
        imagePath = cropImageResultBean.getImagePath();
        // The ratio is fixed here, so 1080 by 1920 stores 0.5625. A zero height stores Infinity or
        // NaN.
        actualRatio = cropImageResultBean.getCropImageWidth() * 1.f / cropImageResultBean.getCropImageHeight();
        aspectType = cropImageResultBean.getCropRatio();
        imageCropPath = cropImageResultBean.getCropImagePath();
    }

    public SimpleCropParams(SimpleCropParams copy) {
        // A null source keeps the defaults: ratio 1, denoising 0.6 and null paths.
        if (copy == null) {
            return;
        }
        imagePath = copy.imagePath;
        actualRatio = copy.actualRatio;
        aspectType = copy.aspectType;
        imageCropPath = copy.imageCropPath;
        denoising = copy.denoising;
    }

}
