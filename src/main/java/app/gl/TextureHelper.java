/*
 * Static helpers over Texture: uploading a bitmap at the origin, reading every pixel, reading the
 * size, and running init then loading storage.
 */
package app.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

public final class TextureHelper {

    public static void uploadFullBitmap(Texture target, Bitmap bitmap) {
        target.uploadBitmapAt(bitmap, 0, 0);
    }

    public static int getTarget(Texture texture) {
        // Returns GL_TEXTURE_2D for any texture without reading the argument; the binding-query
        // helper below works the same way.
        return GLES20.GL_TEXTURE_2D;
    }

    public static int getBindingTarget(Texture texture) {
        return GLES20.GL_TEXTURE_BINDING_2D;
    }

    public static Bitmap readAllPixels(Texture texture) {
        return texture.readPixels(0, 0, texture.getWidth(), texture.getHeight());
    }

    public static int getWidth(Texture texture) {
        return texture.size().width;
    }

    public static int getHeight(Texture texture) {
        return texture.size().height;
    }

    public static boolean initAndAllocate(Texture texture, int width, int height, PhoneVerifyManager pool, int glFormat, int glType, int border) {
        // && stops at a failed init, so loadPixels runs only on a texture that was generated;
        // border is passed as the last int argument of loadPixels.
        return texture.init(pool) && texture.loadPixels(width, height, glFormat, glType, border);
    }
}
