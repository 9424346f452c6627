/*
 * Serves as the second step of GaussianBlurPipeline, as its verticalBlur field. It feeds the
 * shader a size uniform built from the filter's width and height, and a sigma uniform.
 */
package filters2;

import android.opengl.GLES20;

import com.dranonix.art.generator.cn.R;
import com.prilaren.utils.EncryptShaderUtil;

public class GaussianBlurFirstPassFilter extends GlFilter {
    private int sizeHandle;
    private int sigmaHandle;

    /**
     * Stays 0 until setSigma is called; onInitialized replays whatever value is held.
     */
    private float sigma;

    public GaussianBlurFirstPassFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n   textureCoordinate = inputTextureCoordinate.xy;\n}",
                EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.gaussian_blur_second_pass));
    }

    @Override
    public void onInit() {
        super.onInit();
        sizeHandle = GLES20.glGetUniformLocation(getProgram(), "size");
        sigmaHandle = GLES20.glGetUniformLocation(getProgram(), "sigma");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // 使用、恢复之前的值
        setVec2(sizeHandle, new float[]{width, height});
        setFloat(sigmaHandle, sigma);
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // setSize assigns this.width and this.height just before calling here, so they equal the
        // arguments; the upload waits for the next draw.
        setVec2(sizeHandle, new float[]{this.width, this.height});
    }

    public void setSigma(float sigma) {
        this.sigma = sigma;
        setFloat(sigmaHandle, sigma);
    }
}
