/*
 * Bitmap frame adding an int pixel array that starts empty, a byte buffer and an ARGB_8888 flag;
 * its constructor needs a non-null bitmap, and isReady always returns true.
 */
package app.bitmap;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class ArgbBitmapFrame extends BitmapFrame {
    public int[] pixels = new int[0];
    public ByteBuffer buffer;
    public boolean isArgb8888;

    public ArgbBitmapFrame(Bitmap bitmap) {
        super(bitmap);
        isArgb8888 = bitmap.getConfig() == Bitmap.Config.ARGB_8888;
    }

    public boolean isReady() {
        return true;
    }
}
