/*
 * Base for shader programs: init builds the GL program at most once while programId is 0 and then
 * runs onInit. release deletes the program and resets programId, so a later init builds it again.
 */
package app.beauty;

import android.opengl.GLES20;

import gl.GlUtil;

public class GlProgram {
    protected int programId = 0;
    protected int outputHandle;
    protected int inputHandle;

    protected GlProgram() {
    }

    private void createProgram(String vertexShader, String fragmentShader) {
        if (programId == 0) {
            programId = GlUtil.helper.createProgram(vertexShader, fragmentShader);
        }
    }

    protected final void init(String vertexShader, String fragmentShader) {
        createProgram(vertexShader, fragmentShader);
        onInit();
    }

    /**
     * The base version throws NullPointerException, so subclasses must override it.
     */
    protected void onInit() {
        // Subclasses provide the real setup
        throw null;
    }

    public void release() {
        GLES20.glDeleteProgram(programId);
        programId = 0;
    }

}
