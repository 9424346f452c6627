/*
 * Wraps a GLES 2.0 program built from two asset shaders that samples a main texture on unit 0 and
 * a mask texture on unit 1, with a maskMode uniform. use builds the program on first call, looks
 * up the locations and makes it current. Textures, mask mode and vertex pointers are then set, and
 * draw issues the indexed triangles. release deletes the program so that a later use rebuilds it.
 */
package filter;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import app.gl3.GlUtils;

public class Template3DFilter {

    private final String vertexShaderSource = EncryptShaderUtil.instance.getShaderStringFromAsset("glsl/layervs.glsl");
    private final String fragmentShaderSource = EncryptShaderUtil.instance.getShaderStringFromAsset("glsl/layerfs.glsl");

    private int programId = 0;

    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int maskTextureLocation;
    private int maskModeLocation;

    private void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId, "aPos");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        maskModeLocation = GLES20.glGetUniformLocation(programId, "maskMode");
        textureLocation = GLES20.glGetUniformLocation(programId, "texture");
        maskTextureLocation = GLES20.glGetUniformLocation(programId, "maskTexture");
    }


    /**
     * Leaves unit 1 active. Later calls that act on the active unit, such as setTextureParams and
     * unbindTexture, therefore affect the mask texture.
     */
    public void bindMaskTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(maskTextureLocation, 1);
    }

    /**
     * Stride is 4 bytes per float times components, and the buffer is rewound because GL reads
     * from its current position.
     */
    public void setTexCoords(FloatBuffer texCoords, int components) {
        if (texCoords == null) {
            return;
        }
        texCoords.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, components, GLES20.GL_FLOAT, false, 4 * components, texCoords);

    }

    public void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
    }

    public void setPositions(FloatBuffer positions, int components) {
        if (positions == null) {
            return;
        }
        positions.position(0);
        GLES20.glVertexAttribPointer(positionLocation, components, GLES20.GL_FLOAT, false, 4 * components, positions);
    }

    /**
     * Both attribute arrays are always enabled, so both positions and texture coordinates must be
     * set before drawing. They are disabled again afterwards.
     */
    public void draw(ShortBuffer indices, int indicesLength) {
        if (indices == null) {
            return;
        }
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        indices.position(0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLength, GLES20.GL_UNSIGNED_SHORT, indices);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }

    public void unuse() {
        GLES20.glUseProgram(0);
    }


    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    /**
     * Applies linear filtering and the given wrap mode to whichever texture is bound on the
     * currently active unit. Call it right after the matching bind; the int wrap mode is passed
     * through the float variant.
     */
    public void setTextureParams(int wrapModel) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapModel);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapModel);
    }

    public void setMaskMode(int mode) {
        GLES20.glUniform1i(maskModeLocation, mode);
    }

    /**
     * Unbinds only the active unit, so after bindMaskTexture the main texture on unit 0 stays
     * bound.
     */
    public void unbindTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    /**
     * A build failure is logged and leaves nothing current; programId stays 0 and the next call
     * retries.
     */
    public void use() {
        if (programId == 0) {
            try {
                programId = GlUtils.createProgram(vertexShaderSource, fragmentShaderSource);
            } catch (RuntimeException e) {
                Log.e("Template3DFilterLog", "wrong when create program: ", e);
                return;
            }
            initLocations();
        }
        GLES20.glUseProgram(programId);
    }

}
