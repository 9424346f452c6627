/*
 * Base class that loads a vertex and a fragment shader source, links them into one GL program and
 * keeps extra uniforms by name until a draw. Subclasses override linkProgram to cache locations
 * and call applyUniforms right after glUseProgram. The setters only record values in maps, so they
 * work without a current program. releaseProgram deletes the program, and -1 marks the state where
 * no program is held.
 */
package app.gl.filter3;

import android.content.Context;
import android.opengl.GLES20;

import glutils.ShaderUtils;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

public class ShaderProgram {
    protected String vertexShaderSource;
    protected String fragmentShaderSource;

    /**
     * -1 is the sentinel for "no program", checked by releaseProgram.
     */
    protected int programHandle = -1;

    /**
     * Keyed by uniform name; a second put with the same name replaces the earlier value, and the
     * array reference is stored, so later edits to it are sent on the next applyUniforms.
     */
    protected Map<String, float[]> matrix4Uniforms;
    protected Map<String, float[]> vec2Uniforms;
    protected Map<String, float[]> vec3Uniforms;
    protected Map<String, float[]> vec4Uniforms;
    protected Map<String, Float> floatUniforms;

    /**
     * Everything here needs a current GL context on the calling thread, because initialize links
     * the program.
     */
    public ShaderProgram(Context context, int vertShader, int fragShader) {
        this.vertexShaderSource = ShaderUtils.loadShaderSource(context, vertShader);
        this.fragmentShaderSource = ShaderUtils.loadShaderSource(context, fragShader);
        initialize();
    }

    /**
     * Each name's location is queried on every call, and names that the program lacks (-1) are
     * skipped. HashMap order is unspecified, so no upload order can be relied on.
     */
    public void applyUniforms() {
        for (Map.Entry<String, float[]> entry : this.matrix4Uniforms.entrySet()) {
            int uniformLocation = GLES20.glGetUniformLocation(this.programHandle, entry.getKey());
            if (uniformLocation != -1) {
                // Reads 16 floats from index 0 of the stored array.
                GLES20.glUniformMatrix4fv(uniformLocation, 1, false, entry.getValue(), 0);
            }
        }

        for (Map.Entry<String, float[]> entry : this.vec2Uniforms.entrySet()) {
            int uniformLocation = GLES20.glGetUniformLocation(this.programHandle, entry.getKey());
            if (uniformLocation != -1) {
                // The wrapped buffer starts at index 0, so the first 2 floats are used.
                GLES20.glUniform2fv(uniformLocation, 1, FloatBuffer.wrap(entry.getValue()));
            }
        }

        for (Map.Entry<String, float[]> entry : this.vec3Uniforms.entrySet()) {
            int uniformLocation = GLES20.glGetUniformLocation(this.programHandle, entry.getKey());
            if (uniformLocation != -1) {
                GLES20.glUniform3fv(uniformLocation, 1, FloatBuffer.wrap(entry.getValue()));
            }
        }

        for (Map.Entry<String, float[]> entry : this.vec4Uniforms.entrySet()) {
            int uniformLocation = GLES20.glGetUniformLocation(this.programHandle, entry.getKey());
            if (uniformLocation != -1) {
                GLES20.glUniform4fv(uniformLocation, 1, FloatBuffer.wrap(entry.getValue()));
            }
        }

        for (Map.Entry<String, Float> entry : this.floatUniforms.entrySet()) {
            int uniformLocation = GLES20.glGetUniformLocation(this.programHandle, entry.getKey());
            if (uniformLocation != -1) {
                GLES20.glUniform1f(uniformLocation, entry.getValue());
            }
        }
    }

    /**
     * The maps must exist before linkProgram runs, and a subclass override runs here, during the
     * super constructor, before any field initializers of that subclass. A subclass field with an
     * initializer would therefore overwrite what its linkProgram stored.
     */
    protected void initialize() {
        this.matrix4Uniforms = new HashMap<String, float[]>();
        this.vec2Uniforms = new HashMap<String, float[]>();
        this.vec3Uniforms = new HashMap<String, float[]>();
        this.vec4Uniforms = new HashMap<String, float[]>();
        this.floatUniforms = new HashMap<String, Float>();

        linkProgram();
    }

    public void linkProgram() {
        // Replaces programHandle without deleting any earlier program.
        programHandle = ShaderUtils.createProgram(vertexShaderSource, fragmentShaderSource);
    }

    /**
     * Calling this twice is harmless: after the first call the handle is -1 and the check fails.
     */
    public void releaseProgram() {
        if (programHandle != -1) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = -1;
        }
    }

    /**
     * Values only take effect on the next applyUniforms, that is, on the next draw.
     */
    public void setFloatUniform(String varname, float val) {
        this.floatUniforms.put(varname, val);
    }

    public void setVec2Uniform(String varname, float[] value) {
        this.vec2Uniforms.put(varname, value);
    }

    public void setVec4Uniform(String varname, float[] value) {
        this.vec4Uniforms.put(varname, value);
    }

    public void setMatrix4Uniform(String varname, float[] val) {
        this.matrix4Uniforms.put(varname, val);
    }
}
