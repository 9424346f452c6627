/*
 * A BaseFilter whose fragment shader comes from the asset "glsltp/repeat_tile.glsl". It passes a
 * four-float area uniform and an integer mode uniform to that shader. Both are stored here and
 * uploaded on every draw, so setter changes take effect on the next draw.
 */
package app.gl.filter;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

public class RepeatTileFilter extends BaseFilter {
    private final float[] areaValue = new float[4];
    private int areaLoc;
    /**
     * Starts at 0 and is sent as-is; the meaning of each value lies in the shader.
     */
    private int mode = 0;
    private int modeLoc;

    public RepeatTileFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/repeat_tile.glsl"));
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        areaLoc = GLES20.glGetUniformLocation(programId, "area");
        modeLoc = GLES20.glGetUniformLocation(programId, "mode");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform4fv(areaLoc, 1, areaValue, 0);
        GLES20.glUniform1i(modeLoc, mode);
    }

    public void setArea(float[] area) {
        // Null or arrays shorter than four leave the previous area unchanged.
        if (area != null && area.length >= 4) {
            System.arraycopy(area, 0, areaValue, 0, 4);
        }
    }

    public void setMode(int m) {
        mode = m;
    }
}
