/*
 * Base shader-program render pass for OpenGL ES 2.0 that builds a program from the vertex and
 * fragment sources and then feeds it uniforms, textures and a viewport. A program is compiled and
 * linked in init, or in ensureInitialized, which compiles only when needed. After that, use makes
 * it current, the uniform setters and bindTexture configure it, and draw applies the stored
 * viewport. Uniform and attribute locations are cached by name, and texture units are handed out
 * per sampler location. All three caches are cleared, and the program deleted, by destroy, which
 * expects the program to no longer be current.
 */
package app.gl;

import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;

import java.nio.FloatBuffer;

import app.gl3.GlUtils;
import app.geometry2.Vec2F;
import app.render.DebugFlags;

public abstract class BaseGlFilter implements RenderPass {

    protected final String tag = getClass().getSimpleName();

    /**
     * Name to uniform location; -1 doubles as "not cached", so a uniform missing from the shader
     * is queried again on every lookup.
     */
    private final Bundle uniformCache = new Bundle();
    /**
     * Sampler uniform location to GL texture-unit enum (GL_TEXTURE0 + n), kept until destroy or an
     * uninitialized lookup clears it.
     */
    private final SparseIntArray texUnits = new SparseIntArray();
    private final Bundle attribCache = new Bundle();
    protected final Vec2F viewport = new Vec2F();
    /**
     * 0 means no program; every GL-touching method checks this through isInitialized.
     */
    private int programId = GLES20.GL_FALSE;

    /**
     * Gives each sampler location its own texture unit: a known location returns its unit,
     * otherwise the first unit not yet handed out is used. Example: the first two samplers get
     * GL_TEXTURE0 and GL_TEXTURE1, and binding the first one again returns GL_TEXTURE0. Units are
     * never freed one by one, so a seventeenth distinct sampler gets -1.
     */
    private int allocateTexUnit(int uniformLoc) {
        if (!isInitialized()) {
            Log.e(tag, "getTexUnit: not initialized");
            texUnits.clear();
            return -1;
        }
        int index = texUnits.get(uniformLoc, -1);
        if (index == -1) {
            // GL_TEXTURE0 .. GL_TEXTURE15
            for (int i = 0x84c0; i <= 0x84cf; i++) {
                if (texUnits.indexOfValue(i) < 0) {
                    texUnits.put(uniformLoc, i);
                    return i;
                }
            }
            Log.e(tag, "getTexUnit: device may not support more than 16 texture unit.");
            return -1;
        } else {
            return index;
        }
    }

    @Override
    public void setViewport(int x, int y, int width, int height) {
        viewport.set(x, y, width, height);
    }

    @Override
    public void reset() {
        GLES20.glUseProgram(0);
    }

    @Override
    public void bindTexture(String nameInShader, GlResource texture) {
        int loc = getUniformLocation(nameInShader);
        if (loc == -1) {
            Log.e(tag, "glBindTexture: texture loc not found." + nameInShader);
            return;
        }
        int unit = allocateTexUnit(loc);
        if (unit == -1) {
            Log.e(tag, "glBindTexture: texture unit not available." + nameInShader);
            return;
        }
        GLES20.glActiveTexture(unit);
        GLES20.glBindTexture(texture.getTarget(), texture.id());
        GLES20.glUniform1i(loc, unit - 0x84c0);
        GlUtils.hasGlError(getClass().getSimpleName() + " glBindTexture ");
    }

    @Override
    public boolean init() {
        if (isInitialized()) {
            throw new IllegalStateException("program has initialized.");
        }
        programId = GlUtils.createProgram(vertexSource, fragmentSource);
        if (programId != 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isInitialized() {
        // In debug builds it also asks GL whether the id is still a program, so an id GL no longer
        // recognises counts as uninitialized.
        return programId != 0 && (!DebugFlags.debugLog || GLES20.glIsProgram(programId));
    }

    @Override
    public void use() {
        GLES20.glUseProgram(programId);
    }

    public boolean ensureInitialized() {
        return isInitialized() || init();
    }

    /**
     * Like getUniformLocation, it caches per name and clears its cache when the program is
     * missing, so stale locations are not reused after a rebuild.
     */
    public final int getAttribLocation(final String name) {
        if (!isInitialized()) {
            Log.e(tag, "getAttribLoc: not initialzed");
            attribCache.clear();
            return -1;
        }
        int ret = attribCache.getInt(name, -1);
        if (ret == -1) {
            ret = GLES20.glGetAttribLocation(programId, name);
            attribCache.putInt(name, ret);
        }
        return ret;
    }

    public final int getUniformLocation(final String name) {
        if (!isInitialized()) {
            Log.e(tag, "getUniformLoc: not initialzed", new Exception());
            uniformCache.clear();
            return -1;
        }
        int ret = uniformCache.getInt(name, -1);
        if (ret == -1) {
            ret = GLES20.glGetUniformLocation(programId, name);
            uniformCache.putInt(name, ret);
        }
        return ret;
    }

    public boolean isCurrentProgram() {
        int[] a = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, a, 0);
        // Compares against GL_CURRENT_PROGRAM; an uninitialized filter is never current, even when
        // GL reports program 0.
        return programId != 0 && programId == a[0];
    }

    /**
     * Each setter silently skips names the shader lacks (location -1) and, like bindTexture,
     * affects only the program currently in use.
     */
    public void setUniform2f(String uniform, float x, float y) {
        int loc = getUniformLocation(uniform);
        if (loc != -1) {
            GLES20.glUniform2f(loc, x, y);
        }
    }

    public void setUniform1f(String uniform, float value) {
        int loc = getUniformLocation(uniform);
        if (loc != -1) {
            GLES20.glUniform1f(loc, value);
        }
    }

    public void setUniform1i(String uniform, int value) {
        int loc = getUniformLocation(uniform);
        if (loc != -1) {
            GLES20.glUniform1i(loc, value);
        }
    }

    public void setUniform2fv(String uniform, int count, float[] value, int offset) {
        int loc = getUniformLocation(uniform);
        if (loc != -1) {
            GLES20.glUniform2fv(loc, count, value, offset);
        }
    }

    public void setUniformMatrix4(String uniform, int count, FloatBuffer value) {
        int loc = getUniformLocation(uniform);
        if (loc != -1) {
            GLES20.glUniformMatrix4fv(loc, count, false, value);
        }
    }

    private int logId = 0;
    private boolean logEnabled = true;

    public void setLogging(boolean enabled, int logId) {
        this.logEnabled = enabled;
        this.logId = logId;
    }

    @Override
    public void draw() {
        if (logEnabled) {
            GlUtils.log(String.valueOf(logId));
        }
        GLES20.glViewport(this.viewport.x, this.viewport.y, this.viewport.width, this.viewport.height);
    }

    public void configure(RenderTarget renderTarget) {
        RenderTargetUtils.drawInTarget(this, renderTarget);
    }

    @Override
    public void destroy() {
        if (!isInitialized()) {
            return;
        }
        if (DebugFlags.debugLog && isCurrentProgram()) {
            throw new IllegalStateException("program still in use");
        }
        uniformCache.clear();
        attribCache.clear();
        texUnits.clear();
        GLES20.glDeleteProgram(programId);
        programId = 0;
        if (DebugFlags.debugLog) {
            GlUtils.checkGlError("program destroyRes");
        }
    }

    private String vertexSource;
    private String fragmentSource;

    /**
     * @param vertexSource   顶点着色器
     * @param fragmentSource 片段着色器
     */
    public BaseGlFilter(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }
}
