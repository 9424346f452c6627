/*
 * Base for vertex attribute wrappers that hold a fixed attribute location. Enabling and disabling
 * act on the location passed in, not the stored one.
 */
package app.gl;

import android.opengl.GLES20;

/**
 * 属性数组
 * <p>包装类</p>
 **/
public abstract class VertexAttribArray {
    protected final int location;

    protected VertexAttribArray(int location) {
        this.location = location;
    }

    public final void enableAttrib(int location) {
        GLES20.glEnableVertexAttribArray(location);
    }

    public final void disableAttrib(int location) {
        GLES20.glDisableVertexAttribArray(location);
    }
}
