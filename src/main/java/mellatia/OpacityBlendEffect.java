/*
 * Draws a full-screen blend of two textures through the inherited quad path, uploading params[0]
 * as the opacity uniform; MellaTia passes 1.0.
 */
package mellatia;

import android.opengl.GLES20;

public class OpacityBlendEffect extends ShaderEffect {
    private int opacityLocation;

    public OpacityBlendEffect() {
        super("tjh_pq_default_vs.glsl", "blend_add.glsl");
    }

    @Override
    protected void onProgramReady() {
        super.onProgramReady();
        opacityLocation = GLES20.glGetUniformLocation(programId, "opacity");
    }

    @Override
    protected void setParams(int[] texIds, int texW, int texH, float[] params) {
        super.setParams(texIds, texW, texH, params);

        float opacity = params[0];
        GLES20.glUniform1f(opacityLocation, opacity);

    }
}
