/*
 * Base frame that holds a bitmap and its size, plus raw pixel bytes and a byte size per pixel that
 * defaults to one; a null or recycled bitmap is stored as null with zero width and height.
 */
package app.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapFrame {
    public Bitmap bitmap;
    public byte[] pixelBytes;
    public int pixelSize = 1;
    public int width;
    public int height;

    public BitmapFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            this.bitmap = null;
        }
    }
}
