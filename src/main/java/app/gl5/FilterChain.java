/*
 * Base class for filters that each own one shader program. The subclass supplies the GLSL source,
 * ensureProgram compiles it on first use and then calls the subclass's initLocations, and release
 * deletes the program so that a later ensureProgram rebuilds it.
 */
package app.gl5;

import android.opengl.GLES20;

import app.gl3.GlUtils;

public abstract class FilterChain {
    protected int programId = 0;
    private final String vertexSource;
    private final String fragmentSource;

    public FilterChain(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    protected void ensureProgram() {
        if (programId == 0) {
            programId = GlUtils.createProgram(vertexSource, fragmentSource);
            initLocations();
        }
    }

    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    protected abstract void initLocations();
}
