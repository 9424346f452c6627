/*
 * Runs one pass of the shared Gaussian blur shader along x. initProgram looks up the uniform
 * locations once the program exists. onPreDraw then sets the size and a horizontal-only step of
 * radius divided by width, for example radius 4 over 800 pixels gives 0.005, with a vertical step
 * of zero.
 */
package app.shader2;

import android.opengl.GLES20;

import effect2.BaseFilter;
import effect2.FilterContext;

public class GaussianBlurHorizontalFilter extends BaseFilter {

    private int texelWidthLocation;
    private int texelHeightLocation;
    private int sizeLocation;

    /**
     * Stays zero until set, which gives a zero step and no spread.
     */
    private float radius;

    public GaussianBlurHorizontalFilter(FilterContext context) {
        super(1, "ps/ps_gaussian_blur_ver.glsl", "ps/ps_gaussian_blur.glsl");
        setBoundsFlipped(context, false);
    }

    @Override
    protected void onPreDraw() {
        GLES20.glUniform2f(sizeLocation, bounds.width(), bounds.height());
        GLES20.glUniform1f(texelWidthLocation, radius / bounds.width());
        GLES20.glUniform1f(texelHeightLocation, 0.0f);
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
