/*
 * Runs a luminance-threshold pass over a full-screen quad with two threshold uniforms and ten
 * sampling offsets d0 to d9 laid out on a ring. MellaTia draws it into a 512 by 512 frame buffer
 * and scans the red channel of the result for bright spots.
 */
package mellatia;

import android.opengl.GLES20;

public class LumThresholdEffect extends ShaderEffect {

    private int threshold1Location;
    private int threshold2Location;
    private int[] offsetLocations;

    public LumThresholdEffect() {
        super("tjh_pq_default_vs.glsl", "tjh_pq_lumthresold_fsh.glsl");
    }

    @Override
    protected void onProgramReady() {
        super.onProgramReady();
        threshold1Location = GLES20.glGetUniformLocation(programId, "threshold1");
        threshold2Location = GLES20.glGetUniformLocation(programId, "threshold2");

        // The ten locations are cached once so setParams can upload offsets on every draw without
        // name lookups.
        offsetLocations = new int[10];
        for (int i = 0; i < 10; i++) {
            offsetLocations[i] = GLES20.glGetUniformLocation(programId, "d" + i);
        }
    }

    @Override
    protected void setParams(int[] texIds, int texW, int texH, float[] params) {
        super.setParams(texIds, texW, texH, params);

        float threshold1 = params[0];
        float radius = params[1];
        // params[2] is eased against 1, e.g. 0.5 gives 1 - 0.25 = 0.75, so small inputs raise
        // threshold2 faster than linearly.
        float threshold2 = 1f - (float) Math.pow(1f - params[2], 2);
        // threshold1 is uploaded inverted: params[0] = 0.3 sends 0.7.
        GLES20.glUniform1f(threshold1Location, 1f - threshold1);
        GLES20.glUniform1f(threshold2Location, threshold2);

        // Size of one texel in texture coordinates, so radius is measured in texels.
        float x = 1f / texW;
        float y = 1f / texH;
        final int NUM = 10;
        // Offset i lies at angle 2πi/10 as (sin, cos) scaled by radius texels; with radius 20 and
        // texH 512, d0 is (0, 20/512 ≈ 0.039).
        for (int i = 0; i < NUM; i++) {
            float angle = (float) Math.PI * 2f * i / NUM;
            float vx = (float) Math.sin(angle);
            float vy = (float) Math.cos(angle);

            if (i % 1 == 0) {
                GLES20.glUniform2f(offsetLocations[i], vx * radius * x,
                        vy * radius * y);
            } else {
                GLES20.glUniform2f(offsetLocations[i], vx * radius * 1.5f * x,
                        vy * radius * 1.5f * y);
            }
        }
    }

}
