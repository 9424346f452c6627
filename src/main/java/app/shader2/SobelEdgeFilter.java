/*
 * Runs the sobel_edge shader, passing the bounds size and the fixed strength into the "d" uniform
 * before each draw. Unlike the other filters here, its bounds are flipped. initProgram must run
 * before drawing so the uniform locations are valid.
 */
package app.shader2;

import android.opengl.GLES20;

import effect2.BaseFilter;
import effect2.FilterContext;

public class SobelEdgeFilter extends BaseFilter {

    private int sizeLocation;
    private int edgeStrengthLocation;

    private float strength;

    public SobelEdgeFilter(FilterContext context, float strength) {
        super(1, "ps/sobel_edge.glsl");
        this.strength = strength;
        setBoundsFlipped(context, true);
    }

    @Override
    protected void onPreDraw() {
        GLES20.glUniform2f(sizeLocation, bounds.width(), bounds.height());
        GLES20.glUniform1f(edgeStrengthLocation, strength);
    }

    @Override
    public void initProgram() {
        super.initProgram();
        sizeLocation = GLES20.glGetUniformLocation(programId, "u_Size");
        edgeStrengthLocation = GLES20.glGetUniformLocation(programId, "d");
    }
}
