/*
 * Cuts out an image using a second texture as a mask, with the fragment shader read from an asset
 * file; the int uniform reverse is sent on every draw.
 */
package app.filter3;

import com.prilaren.utils.EncryptShaderUtil;

// 按图像蒙版抠图 shader
public class MattingFilter extends TwoInputFilter {

    private int reverse = 0;

    public MattingFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("shader/cutout_by_img_mask.glsl"));
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();
        setUniform1i("reverse", reverse);
    }

    public String getImageTextureName() {
        return "inputImageTexture";
    }

    public String getMaskTextureName() {
        return "inputImageTexture2";
    }

    /**
     * Stored as 1 or 0 because the shader reads reverse as an int uniform.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse ? 1 : 0;
    }
}
