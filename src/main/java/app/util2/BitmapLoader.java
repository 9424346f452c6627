/*
 * Decodes bitmaps from app assets or file paths, scaling them down during decoding so their pixel
 * count stays near a maxPixel budget, and turns file images upright from their EXIF orientation.
 * Both decoders read the bounds first, then decode again with density-based scaling. Smaller
 * helpers resize, validate and convert bitmaps, while saving and recycling are handed to
 * app.geometry.BitmapLoader.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.prilaren.libtemplate.ContextHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    /**
     * decodeBitmap treats every value other than ASSETS as a file path.
     */
    public enum BitmapSource {
        ASSETS,
        SDCARD
    }

    public static Bitmap decodeAssetBitmap(String path, final int maxPixel) {
        // Any failure, a missing asset included, is logged and yields null.
        try (final InputStream inputStream = ContextHolder.context.getAssets().open(path)) {
            //先读取bound
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, opts);
            opts.inJustDecodeBounds = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                opts.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
            }
            final int totalPixel = opts.outWidth * opts.outHeight;
            final int maxTotal = maxPixel;
            // maxPixel must be positive. Example: 4000x3000 is 12,000,000 pixels; with maxPixel
            // 3,000,000 the factor is sqrt(4) = 2, inTargetDensity becomes 80, and decoding at
            // 80/160 gives 2000x1500, exactly the budget. Truncating 160 / sampleSize can leave
            // the result slightly below the budget.
            double sampleSize = totalPixel > maxTotal ? (float) Math.sqrt(totalPixel * 1.0 / maxTotal) : 1.0;
            opts.inDensity = 160;
            opts.inTargetDensity = (int) (160 / sampleSize);
            // Rewinds the stream so the second pass decodes from the first byte again.
            inputStream.reset(); // 重置输入流
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opts);
            if (bitmap != null) {
                // Density 0 is Bitmap.DENSITY_NONE, so the already scaled bitmap is not rescaled
                // again when drawn.
                bitmap.setDensity(0);
            }
            return bitmap;
        } catch (Exception e) {
            Log.e("FileUtils", "decodeAssetBitmap: ", e);
        }
        return null;
    }

    public static Bitmap decodeBitmap(String path, final int maxPixel, BitmapSource bitmapSource) {
        Bitmap bitmap = null;
        switch (bitmapSource) {
            case ASSETS:
                bitmap = decodeAssetBitmap(path, maxPixel);
                break;
            default:
                bitmap = decodeFileBitmap(path, maxPixel);
        }
        return bitmap;
    }

    public static Bitmap decodeFileBitmap(String path, final int maxPixel) {
        Bitmap bitmap;
        // Returns null for a null or empty path or a missing file, before any decoding.
        if(!TextUtils.isEmpty(path) && new File(path).exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            opts.inJustDecodeBounds = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                opts.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
            }
            final int totalPixel = opts.outWidth * opts.outHeight;
            final int maxTotal = maxPixel;
            double sampleSize = totalPixel > maxTotal ? (float) Math.sqrt(totalPixel * 1.0 / maxTotal) : 1.0;
            opts.inDensity = 160;
            opts.inTargetDensity = (int) (160 / sampleSize);
            bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap != null) {
                bitmap.setDensity(0);
                int rotate = readExifRotation(path);
                // A 90 or 270 degree turn swaps width and height; the unrotated bitmap is recycled
                // once the rotated copy exists.
                if (rotate != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    Bitmap rotatedBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    bitmap = rotatedBmp;
                }
            }
        }else {
            return null;
        }
        return bitmap;
    }

    /**
     * Returns 90, 180 or 270 for the matching EXIF tags, and 0 for the normal, flipped or
     * transposed orientations, a missing tag or a read error.
     */
    public static int readExifRotation(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: //手机旋转 90
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: //手机旋转 180
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: //手机旋转 270
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static Bitmap resize(Bitmap source, int maxWidth, int maxHeight) {
        return resize(source, maxWidth, maxHeight, false);
    }

    /**
     * The source scaled down, keeping its aspect ratio, to fit maxWidth x maxHeight; the source
     * itself when it fits already. recycleSource frees the source once a smaller copy is made.
     */
    public static Bitmap resize(Bitmap source, int maxWidth, int maxHeight, boolean recycleSource) {
        // Example: 4000x2000 into 1000x1000 gives scale min(0.25, 0.5) = 0.25 and so 1000x500;
        // Math.max keeps each side at least one pixel.
        float scale = Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight());
        if (scale >= 1f) {
            return source;
        }
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        // The identity check keeps a returned source from being recycled.
        if (recycleSource && scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    /** PNG for a .png path, JPEG otherwise; false when nothing was written. */
    public static boolean save(Bitmap bitmap, String path) {
        // Delegates to the app.geometry.BitmapLoader singleton.
        return app.geometry.BitmapLoader.INSTANCE.saveBitmap(bitmap, path);
    }

    public static void recycle(Bitmap bitmap) {
        app.geometry.BitmapLoader.INSTANCE.recycle(bitmap);
    }

    /** The pixels as RGBA bytes, row by row (width * height * 4). */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        // Other configs are first copied to ARGB_8888, and that temporary copy is recycled; the
        // caller's bitmap is never recycled here.
        Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.allocate(rgba.getByteCount());
        rgba.copyPixelsToBuffer(buffer);
        if (rgba != bitmap) {
            rgba.recycle();
        }
        return buffer.array();
    }
}
