/*
 * A BaseFilter whose fragment shader is read from the asset "glsltp/chroma_fs.glsl" through
 * EncryptShaderUtil. It feeds a four-float uColor and a two-float uInfo uniform. Both values are
 * kept in arrays and uploaded in onPreDraw, so setter calls take effect on the next draw.
 */
package app.gl.filter;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

public class ChromaFilter extends BaseFilter {
    private final float[] colorValue = new float[4], infoValue = new float[2];
    private int colorLoc, infoLoc;

    public ChromaFilter() {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/chroma_fs.glsl"));
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        colorLoc = GLES20.glGetUniformLocation(programId, "uColor");
        infoLoc = GLES20.glGetUniformLocation(programId, "uInfo");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform4fv(colorLoc, 1, colorValue, 0);
        GLES20.glUniform2fv(infoLoc, 1, infoValue, 0);
    }

    public void setColor(float[] c) {
        // Null or arrays shorter than four are ignored and the previous colour stays; only the
        // first four values are copied.
        if (c != null && c.length >= 4) {
            System.arraycopy(c, 0, colorValue, 0, 4);
        }
    }

    public void setInfo(float s, float b) {
        infoValue[0] = s;
        infoValue[1] = b;
    }
}
