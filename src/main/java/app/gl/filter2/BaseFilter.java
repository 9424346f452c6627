package app.gl.filter2;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import gl.GlUtil;

/**
 * One-program image filter for app.gl.filter2's bitmap passes (hair blend, binary alpha). init()
 * links the program on the GL thread, looks up the locations and uploads the filter's own
 * textures; drawFrame draws the input texture over the given quad into the bound framebuffer.
 */
public class BaseFilter {
    private final String vertexShader;
    private final String fragmentShader;
    private boolean initialized;

    protected int program;
    protected int positionAttrib;
    protected int texCoordAttrib;
    protected int textureLocation;

    public BaseFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public final void init() {
        if (initialized) {
            return;
        }
        program = GlUtil.helper.createProgram(vertexShader, fragmentShader);
        initUniformLocations();
        loadTextures();
        initialized = true;
    }

    public void initUniformLocations() {
        positionAttrib = GLES20.glGetAttribLocation(program, "position");
        texCoordAttrib = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    /**
     * Uploads the filter's own input bitmaps; a plain filter samples only the frame it is given.
     */
    public void loadTextures() {
    }

    public int drawFrame(int textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        GLES20.glUseProgram(program);
        onDrawArraysPre();
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, gLCubeBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        if (texCoordAttrib != -1 && textureLocation != -1) {
            GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, gLTextureBuffer);
            GLES20.glEnableVertexAttribArray(texCoordAttrib);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureLocation, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        if (texCoordAttrib != -1) {
            GLES20.glDisableVertexAttribArray(texCoordAttrib);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textureId;
    }

    /**
     * Sets the filter's own uniforms; the program is in use.
     */
    protected void onDrawArraysPre() {
    }

    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
        }
        program = 0;
        initialized = false;
    }
}
