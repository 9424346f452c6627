package app.bitmap;

import android.graphics.Bitmap;

import app.image.PixelFormat;

/**
 * Frame whose format id is RGBA for ARGB_8888 bitmaps and RGB for all others.
 */
public class PixelBitmapFrame extends BitmapFrame {
    public int pixelFormatId;
    public  PixelBitmapFrame(Bitmap bitmap){
        super(bitmap);
        // Reads the config from the argument; a null bitmap, which the base constructor accepts,
        // is treated as RGB.
        pixelFormatId = (bitmap != null && bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? PixelFormat.PIXEL_RGBA: PixelFormat.PIXEL_RGB).getId();
    }

    public boolean isReady() {
        return bitmap != null || pixelBytes != null;
    }
}
