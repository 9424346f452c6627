/*
 * Immutable set of the four GLES20 texture filtering and wrapping parameters, which apply writes
 * onto a texture.
 */
package app.gl;

import android.opengl.GLES20;

public final class TextureParams {

    public final int minFilter;
    public final int magFilter;
    public final int wrapS;
    public final int wrapT;

    /**
     * Same values as the no-argument constructor: linear filtering both ways and clamp-to-edge on
     * both axes.
     */
    public static final TextureParams DEFAULT = new TextureParams(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

    public TextureParams() {
        minFilter = GLES20.GL_LINEAR;
        magFilter = GLES20.GL_LINEAR;
        wrapS = GLES20.GL_CLAMP_TO_EDGE;
        wrapT = GLES20.GL_CLAMP_TO_EDGE;
    }


    /**
     * @param texture 纹理
     */
    public void apply(final GlResource texture) {
        // Binds the texture because glTexParameteri acts on the currently bound texture of that
        // target. It unbinds afterwards, so any earlier binding on that target is not restored.
        final int target = texture.getTarget();
        texture.bind();
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, wrapT);
        texture.unbind();
    }

    /**
     * @param minFilter 约束
     * @param magFilter 约束
     * @param wrapS     约束
     * @param wrapT     约束
     */
    public TextureParams(int minFilter, int magFilter, int wrapS, int wrapT) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }
}
