/*
 * Runs one pass of the shared Gaussian blur shader along y. initProgram looks up the uniform
 * locations once the program exists. onPreDraw then sets the size and a vertical-only step of
 * radius divided by height, for example radius 4 over 600 pixels gives about 0.0067, with a
 * horizontal step of zero.
 */
package app.shader2;

import android.opengl.GLES20;

import effect2.BaseFilter;
import effect2.FilterContext;

public class GaussianBlurVerticalFilter extends BaseFilter {

    private int texelWidthLocation;
    private int texelHeightLocation;
    private int sizeLocation;

    /**
     * Stays zero until set, which gives a zero step and no spread.
     */
    private float radius;

    public GaussianBlurVerticalFilter(FilterContext context) {
        super(1, "ps/ps_gaussian_blur_ver.glsl", "ps/ps_gaussian_blur.glsl");
        setBoundsFlipped(context, false);
    }

    @Override
    protected void onPreDraw() {
        GLES20.glUniform2f(sizeLocation, bounds.width(), bounds.height());
        GLES20.glUniform1f(texelWidthLocation, 0.0f);
        GLES20.glUniform1f(texelHeightLocation, radius / bounds.height());
    }

    @Override
    public void initProgram() {
        super.initProgram();
        sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
        texelWidthLocation = GLES20.glGetUniformLocation(programId, "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(programId, "texelHeightOffset");
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
