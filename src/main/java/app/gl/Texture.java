/*
 * Declares a GL resource with a 2D size and pixel storage. It allocates or loads storage, uploads
 * a bitmap at an offset, reads pixels back into bitmaps, and reports its dimensions, internal
 * format and bind target.
 */
package app.gl;

import android.graphics.Bitmap;

import app.geometry2.Size2;

public interface Texture extends GlResource {

    void uploadBitmapAt(Bitmap source, int x, int y);

    void readIntoBitmap(Bitmap outBitmap);

    /**
     * 存在存储空间
     */
    boolean hasStorage();

    int getInternalFormat();

    boolean loadPixels(int width, int height, int glFormat, int glType, int pixels);

    Bitmap readPixels(int x, int y, int width, int height);

    /**
     * @return width
     */
    int getWidth();

    /**
     * @return height
     */
    int getHeight();

    boolean allocate(int width, int height, PhoneVerifyManager pool, int textureTarget, int glFormat, int glType);

    /**
     * @return width, height
     */
    Size2 size();

    int getTarget();

    Bitmap toBitmap();

}
