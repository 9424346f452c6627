/*
 * Draws with a fragment shader read from the raw resource uxin3. When an extra texture id has been
 * set, it also binds that texture as the shader's inputImageTexture3 sampler alongside the main
 * input.
 */
package app.filter2;

import android.opengl.GLES20;

import com.prilaren.utils.EncryptShaderUtil;

import app.gl4.FrameBuffer;
import res.R;

public class TextureBlendFilter extends GlFilter {
    /**
     * Extra texture, distinct from the textureId parameter of draw; -1 means none, so draw leaves
     * unit 2 and the sampler untouched.
     */
    private int textureId = -1;
    private int textureLocation;

    public TextureBlendFilter() {
        super("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "\n" +
                "uniform mat4 uVertexMatrix;\n" +
                "uniform mat4 uTextureMatrix;\n" +
                "varying vec2 textureCoordinate;\n" +
                "\n" +
                "void main(){\n" +
                "    gl_Position = uVertexMatrix*position;\n" +
                "    textureCoordinate = (uTextureMatrix*vec4(inputTextureCoordinate,0,1)).xy;\n" +
                "}", EncryptShaderUtil.instance.getShaderStringFromRaw(R.raw.uxin3));
    }

    @Override
    public void draw(FrameBuffer frameBuffer, float[] cube, float[] texturecube, int textureId, long time) {
        super.draw(frameBuffer, cube, texturecube, textureId, time);
        // Tests the stored field; the draw argument was already handed to super.draw.
        if (this.textureId != -1) {
            // Unit 2 is used so it does not collide
            // with the main input texture, and the uniform must name the same unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            GLES20.glUniform1i(this.textureLocation, 2);
        }
    }

    @Override
    protected void bindLocations() {
        super.bindLocations();
        textureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture3");
    }

    /**
     * Takes effect at the next draw; pass -1 to stop binding it.
     */
    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }
}
