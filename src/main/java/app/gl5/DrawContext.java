/*
 * Wraps one GLES 2.0 shader program for drawing textured, optionally lit 3D meshes. useProgram
 * builds the program from two asset shaders on its first call, then looks up every attribute and
 * uniform location once, and the setters push matrices, modes, light values and vertex arrays
 * through those cached locations. Callers must call useProgram before any setter or draw, because
 * glUniform* and glVertexAttribPointer act on the currently bound program. Textures go to fixed
 * units 0, 1 and 2, and each draw enables its attribute arrays only around glDrawElements. release
 * deletes the program so that the next useProgram rebuilds it.
 */
package app.gl5;

import android.opengl.GLES20;
import android.util.Log;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import app.gl3.GlUtils;

public class DrawContext {

    /**
     * Zero is the "no program yet" sentinel: useProgram builds the program when it sees 0, and
     * release sets it back to 0.
     */
    private int programId = 0;

    /**
     * Filled by glGetAttribLocation/glGetUniformLocation after linking; a name the linked shader
     * lacks or dropped comes back as -1, and GL ignores glUniform calls made with location -1.
     */
    private int positionLoc;
    private int texCoordLoc;
    private int perspectiveLoc;
    private int viewLoc;
    private int modelLoc;
    private int alphaLoc;
    private int textureLoc;
    private int maskTextureLoc;
    private int maskModeLoc;
    private int blendModeLoc;
    private int baseTextureLoc;
    private int viewportSizeLoc;
    private int normalLoc;

    /**
     * Lighting locations, looked up separately by initLightLocations.
     */
    private int lightModeLoc;
    private int viewPosLoc;
    private int shininessLoc;
    private int dirLightDirectionLoc;
    private int dirLightAmbientLoc;
    private int dirLightDiffuseLoc;
    private int dirLightSpecularLoc;


    /**
     * Both shader sources are read when the instance is constructed, but they are compiled only
     * later, inside useProgram.
     */
    private final String vertexSource = EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/template3dvs.glsl");
    private final String fragmentSource = EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/template3dfs.glsl");

    /**
     * Only valid once programId holds a linked program, which is why useProgram calls it directly
     * after createProgram succeeds.
     */
    private void initLocations() {
        positionLoc = GLES20.glGetAttribLocation(programId, "aPos");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "aTexCoord");
        perspectiveLoc = GLES20.glGetUniformLocation(programId, "perspective");
        viewLoc = GLES20.glGetUniformLocation(programId, "view");
        modelLoc = GLES20.glGetUniformLocation(programId, "model");
        alphaLoc = GLES20.glGetUniformLocation(programId, "alpha");
        maskModeLoc = GLES20.glGetUniformLocation(programId, "maskMode");
        blendModeLoc = GLES20.glGetUniformLocation(programId, "blendMode");
        viewportSizeLoc = GLES20.glGetUniformLocation(programId, "viewportSize");
        textureLoc = GLES20.glGetUniformLocation(programId, "texture");
        maskTextureLoc = GLES20.glGetUniformLocation(programId, "maskTexture");
        baseTextureLoc = GLES20.glGetUniformLocation(programId, "baseTexture");
        initLightLocations();
    }

    /**
     * Fields of the dirLight uniform struct are looked up by their full dotted names, which is how
     * GLSL exposes struct members to the API.
     */
    private void initLightLocations() {
        normalLoc = GLES20.glGetAttribLocation(programId, "aNormal");

        lightModeLoc = GLES20.glGetUniformLocation(programId, "lightMode");
        viewPosLoc = GLES20.glGetUniformLocation(programId, "viewPos");
        shininessLoc = GLES20.glGetUniformLocation(programId, "shininess");
        dirLightDirectionLoc = GLES20.glGetUniformLocation(programId, "dirLight.direction");
        dirLightAmbientLoc = GLES20.glGetUniformLocation(programId, "dirLight.ambient");
        dirLightDiffuseLoc = GLES20.glGetUniformLocation(programId, "dirLight.diffuse");
        dirLightSpecularLoc = GLES20.glGetUniformLocation(programId, "dirLight.specular");
    }

    /**
     * Expects 16 floats in column-major order; transpose must be false under GLES 2.0.
     */
    public void setPerspectiveMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(perspectiveLoc, 1, false, matrix, 0);
    }

    public void setViewMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(viewLoc, 1, false, matrix, 0);
    }

    public void setModelMatrix(float[] matrix) {
        GLES20.glUniformMatrix4fv(modelLoc, 1, false, matrix, 0);
    }

    public void setMaskMode(int mode) {
        GLES20.glUniform1i(maskModeLoc, mode);
    }

    public void setBlendMode(int mode) {
        GLES20.glUniform1i(blendModeLoc, mode);
    }

    public void setViewportSize(float width, float height) {
        GLES20.glUniform2f(viewportSizeLoc, width, height);
    }

    public void setAlpha(float alpha) {
        GLES20.glUniform1f(alphaLoc, alpha);
    }


    /**
     * size is the number of floats per vertex, and the stride is 4 * size bytes because the data
     * is tightly packed 4-byte floats, e.g. size 3 gives a stride of 12. The position is rewound
     * to 0 because GL reads a client buffer from its current position when the draw runs.
     */
    public void setPositions(FloatBuffer buffer, int size) {
        if (buffer == null) {
            return;
        }
        buffer.position(0);
        GLES20.glVertexAttribPointer(positionLoc, size, GLES20.GL_FLOAT, false, 4 * size, buffer);
    }

    /**
     * Same packing and rewind rule as setPositions, applied to the aNormal attribute.
     */
    public void setNormals(FloatBuffer buffer, int size) {
        if (buffer == null) {
            return;
        }
        buffer.position(0);
        GLES20.glVertexAttribPointer(normalLoc, size, GLES20.GL_FLOAT, false, 4 * size, buffer);
    }

    /**
     * Same packing and rewind rule as setPositions, e.g. size 2 for UV pairs gives a stride of 8.
     */
    public void setTexCoords(FloatBuffer buffer, int size) {
        if (buffer == null) {
            return;
        }
        buffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLoc, size, GLES20.GL_FLOAT, false, 4 * size, buffer);
    }

    // --------------------------------------------------------- light

    public void setLightMode(int mode) {
        GLES20.glUniform1i(lightModeLoc, mode);
    }

    public void setViewPos(float[] pos) {
        GLES20.glUniform3fv(viewPosLoc, 1, pos, 0);
    }

    public void setShininess(float shininess) {
        GLES20.glUniform1f(shininessLoc, shininess);
    }

    public void setDirLightDirection(float x, float y, float z) {
        GLES20.glUniform3f(dirLightDirectionLoc, x, y, z);
    }

    /**
     * A null array is skipped, so the uniform keeps whatever value it last held in the program.
     */
    public void setDirLightAmbient(float[] ambient) {
        if (ambient != null) {
            GLES20.glUniform3fv(dirLightAmbientLoc, 1, ambient, 0);
        }
    }

    public void setDirLightDiffuse(float[] diffuse) {
        if (diffuse != null) {
            GLES20.glUniform3fv(dirLightDiffuseLoc, 1, diffuse, 0);
        }
    }

    public void setDirLightSpecular(float[] specular) {
        if (specular != null) {
            GLES20.glUniform3fv(dirLightSpecularLoc, 1, specular, 0);
        }
    }

    /**
     * Each bind method pairs a fixed unit with its sampler uniform (texture→0, mask→1, base→2), so
     * the three textures can be bound together without overwriting each other.
     */
    public void bindTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLoc, 0);
    }

    /**
     * Unbinds only on the currently active unit, which after bindMaskTexture or bindBaseTexture is
     * unit 1 or 2 rather than 0.
     */
    public void unbindTexture() {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void bindMaskTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(maskTextureLoc, 1);
    }

    public void bindBaseTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(baseTextureLoc, 2);
    }

    /**
     * Applies to the texture bound on the active unit, so call it right after the matching bind.
     * wrapMode is a GL wrap constant such as GL_CLAMP_TO_EDGE or GL_REPEAT.
     */
    public void setTextureParams(int wrapMode) {
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapMode);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapMode);
    }


    /**
     * If creation throws, the error is logged and the method returns before glUseProgram.
     * programId stays 0 and the locations stay unset, so the next call tries again.
     */
    public void useProgram() {
        if (programId == 0) {
            try {
                programId = GlUtils.createProgram(vertexSource, fragmentSource);
            } catch (RuntimeException e) {
                Log.e("Template3DFilterLog", "wrong when create program: ", e);
                return;
            }
            initLocations();
        }
        GLES20.glUseProgram(programId);
    }

    public void unuseProgram() {
        GLES20.glUseProgram(0);
    }

    /**
     * count is the number of indices, not triangles: 12 triangles need 36. This variant enables
     * only the position and texture-coordinate arrays.
     */
    public void drawElementsShort(ShortBuffer indices, int count) {
        if (indices == null) {
            return;
        }

        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        indices.position(0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_SHORT, indices);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
    }

    /**
     * 32-bit indices with GL_UNSIGNED_INT need the OES_element_index_uint extension under GLES
     * 2.0. This variant also enables the normal array, so setNormals should have been called.
     */
    public void drawElementsInt(IntBuffer indices, int count) {
        if (indices == null) {
            return;
        }

        GLES20.glEnableVertexAttribArray(positionLoc);
        GLES20.glEnableVertexAttribArray(normalLoc);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        indices.position(0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, count, GLES20.GL_UNSIGNED_INT, indices);
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(normalLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
    }

    /**
     * Must run on the thread whose GL context owns the program; afterwards programId is 0 again.
     */
    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }
}
