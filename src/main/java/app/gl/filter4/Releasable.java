/*
 * Base for GL filters that builds a program from shader sources and deletes it on release.
 */
package app.gl.filter4;

import android.opengl.GLES20;

import app.gl3.GlUtils;

public class Releasable {
    protected int programId;

    public Releasable(String vertexShaderSource, String fragmentShaderSource) {
        programId = -1;
        programId = GlUtils.createProgram(vertexShaderSource, fragmentShaderSource);
        bindLocations();
    }

    protected void bindLocations() {
        // Subclasses must override this, since the constructor calls it and this version throws.
        throw new NullPointerException();
    }

    public void release(){
        if (programId != -1) {
            GLES20.glDeleteProgram(programId);
            programId = -1;
        }
    }
}
