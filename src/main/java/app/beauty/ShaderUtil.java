/*
 * Static helpers that prefix a shader source with ENABLE_FLOAT_TEXTURE when the GL helper reports
 * float texture support.
 */
package app.beauty;

import gl.GlUtil;

public abstract class ShaderUtil extends GlProgram {

    public static boolean isFloatTextureEnabled() {
        return GlUtil.helper.supportsFloatTexture();
    }

    public static String withFloatTextureDefine(String shader) {
        if (isFloatTextureEnabled()) {
            return "#define ENABLE_FLOAT_TEXTURE\n" + shader;
        }
        return shader;
    }
}
