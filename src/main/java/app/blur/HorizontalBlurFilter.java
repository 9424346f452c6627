/*
 * Horizontal pass of a two-pass blur. It is a GL copy renderer with a pass-through vertex shader
 * and a fragment shader loaded from the blur_h_fs.glsl asset through EncryptShaderUtil. On each
 * draw it sets two uniforms from plain fields, so setter changes take effect at the next draw.
 */
package app.blur;

import com.prilaren.utils.EncryptShaderUtil;

import app.filter3.GlCopyRenderer;

public class HorizontalBlurFilter extends GlCopyRenderer {

    private float stride;
    private float[] resolution = new float[2];

    public HorizontalBlurFilter(float stride) {
        super(
               "attribute vec4 position;\n" +
                        "attribute vec2 inputTextureCoordinate;\n" +
                        "\n" +
                        "uniform mat4 uVertexMatrix;\n" +
                        "uniform mat4 uTextureMatrix;\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "void main(){\n" +
                        "    gl_Position = uVertexMatrix*position;\n" +
                        "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                        "}",

                EncryptShaderUtil.instance.getShaderStringFromAsset("shader/blur_h_fs.glsl"));

        setStride(stride);
    }

    public void setStride(float stride) {
        this.stride = stride;
    }

    public void setResolution(int width,int height) {
        resolution[0] = width;
        resolution[1] = height;
    }

    @Override
    protected void onDrawStart() {
        super.onDrawStart();

        // Both uniforms are sent on every draw; iResolution stays 0 by 0 until setResolution is
        // called.
        setUniform1f("stride",stride);
        setUniform2fv("iResolution",1,resolution,0);
    }
}
