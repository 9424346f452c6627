/*
 * Maps texture wrap modes to their GLES20 wrap constants.
 */
package app.model;

import android.opengl.GLES20;

public enum WrapMode {

    CLAMP_TO_EDGE(GLES20.GL_CLAMP_TO_EDGE),
    REPEAT(GLES20.GL_REPEAT),
    MIRRORED_REPEAT(GLES20.GL_MIRRORED_REPEAT),
    ;

    private final int glValue;

    /**
     * @param glValue {@link GLES20#GL_CLAMP_TO_EDGE}, {@link GLES20#GL_MIRRORED_REPEAT}, {@link GLES20#GL_REPEAT}
     */
    WrapMode(int glValue) {
        this.glValue = glValue;
    }

    /**
     * Converts an ordinal index: 1 gives GL_REPEAT, and any index outside 0 to 2 falls back to
     * GL_CLAMP_TO_EDGE.
     */
    public static int getGLValue(int wrapModeIndex) {
        WrapMode[] all = WrapMode.class.getEnumConstants();
        if (wrapModeIndex < 0 || wrapModeIndex >= all.length) {
            return CLAMP_TO_EDGE.glValue;
        }
        return all[wrapModeIndex].glValue;
    }
}
