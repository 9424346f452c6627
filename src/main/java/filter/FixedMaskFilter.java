/*
 * Wraps a GLES 2.0 program built from two asset shaders, with position and texture-coordinate
 * attributes, a sampler on texture unit 0 and a uniform that switches texturing on or off. use
 * compiles and links the program on first call, looks up the locations and makes it current.
 * Uniform setters such as setUseTexture and bindTexture must run while it is current. Vertex
 * pointers are set next and draw issues the indexed triangles; release deletes the program, and a
 * later use builds it again.
 */
package filter;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import app.gl3.GlUtils;

public class FixedMaskFilter {
    private int programId = 0;
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int useTextureLocation;

    private boolean useTexture = false;

    /**
     * The shader text is read when the object is constructed, not when the program is built.
     */
    private final String vertexShaderSource = EncryptShaderUtil.instance.getShaderStringFromAsset("glsl/fixed_mask_vs.glsl");
    private final String fragmentShaderSource = EncryptShaderUtil.instance.getShaderStringFromAsset("glsl/fixed_mask_fs.glsl");

    private void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId, "aPos");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "aTexCoord");
        textureLocation = GLES20.glGetUniformLocation(programId, "texture");
        useTextureLocation = GLES20.glGetUniformLocation(programId, "uUseTexture");
    }

    /**
     * The stride is 4 bytes per float times components; for example, 2 components gives 8. The
     * buffer is rewound because GL reads from its current position.
     */
    public void setTexCoords(FloatBuffer texCoords, int components) {
        if (texCoords == null) return;
        texCoords.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, components, GLES20.GL_FLOAT, false, 4 * components, texCoords);
    }

    public void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
    }

    public void setPositions(FloatBuffer positions, int components) {
        if (positions == null) return;
        positions.position(0);
        GLES20.glVertexAttribPointer(positionLocation, components, GLES20.GL_FLOAT, false, 4 * components, positions);
    }

    /**
     * The texture-coordinate array is enabled only while useTexture is set, so a positions-only
     * draw does not read it. Both arrays are disabled afterwards. indicesLength counts indices and
     * the mode is GL_TRIANGLES, so it is read in groups of 3.
     */
    public void draw(ShortBuffer indices, int indicesLength) {
        if (indices == null) return;
        GLES20.glEnableVertexAttribArray(positionLocation);
        if (useTexture) {
            GLES20.glEnableVertexAttribArray(texCoordLocation);
        }
        indices.position(0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesLength, GLES20.GL_UNSIGNED_SHORT, indices);
        GLES20.glDisableVertexAttribArray(positionLocation);
        if (useTexture) {
            GLES20.glDisableVertexAttribArray(texCoordLocation);
        }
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
     * Writes the uniform at once, so the program must already be current.
     */
    public void setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
        GLES20.glUniform1i(useTextureLocation, useTexture ? 1 : 0);
    }

    /**
     * If building the program throws, the error is logged and nothing is made current; programId
     * stays 0, so the next call tries again.
     */
    public void use() {
        if (programId == 0) {
            try {
                programId = GlUtils.createProgram(vertexShaderSource, fragmentShaderSource);
            } catch (RuntimeException e) {
                Log.e("FixedMaskFilter", "wrong when create program: ", e);
                return;
            }
            initLocations();
        }
        GLES20.glUseProgram(programId);
    }
}
