/*
 * Returns the external OES texture target and binding query for any external texture; the argument
 * is ignored.
 */
package app.gl;

import android.opengl.GLES11Ext;

public final class ExternalTextureTarget {

    public static int getTarget(ExternalTexture texture) {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public static int getBindingTarget(ExternalTexture texture) {
        return GLES11Ext.GL_TEXTURE_BINDING_EXTERNAL_OES;
    }
}
