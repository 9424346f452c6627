/*
 * Decodes images from assets, file paths or content URIs, and resource ids into bitmaps held under
 * a pixel budget, then reads EXIF orientation to rotate the result and, for files, to mirror it.
 * Each decoder follows the same sequence: a bounds-only decode to learn the dimensions, a
 * power-of-two inSampleSize from calculateInSampleSize, a density ratio that shrinks the sampled
 * size to the budget, a second full decode, and an optional matrix transform. Each intermediate
 * bitmap that a transform replaces is recycled through recycleAndGc. The remaining helpers read
 * image sizes and orientations, copy pixels, recycle, rescale and save bitmaps.
 */
package galtatec;

import app.files.AppContext;
import app.fileutils.FileUtils;
import app.geometry2.Size2;
import color.ColorUtil;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay above the request,
     * which leaves each side roughly at or above the requested size. Example: 4000x3000 with
     * 1000x750 requested gives halves 2000 and 1500; at 1 both exceed, so it becomes 2; at 2 the
     * height 750 is not above 750, so 2 is returned. The result is 1 when the image is larger than
     * the request on neither side.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeAsset(String name) throws IOException {
        // Integer.MAX_VALUE as the limit means realSize, an int, can never exceed it, so the
        // density scale stays 1.0 and only the inSampleSize from fitToAspect can shrink the image.
        return decodeAssetLimit(name, Integer.MAX_VALUE);
    }

    public static Bitmap decodeAssetLimit(String name, int sizeLimit) throws IOException {
        return decodeAssetLimitRotate(name, sizeLimit, true);
    }

    public static Bitmap decodeAssetLimitRotate(String name, int sizeLimit, boolean rotate) throws IOException {
        // A null or empty name returns null before any asset is opened.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        InputStream inputStream;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        opts.inJustDecodeBounds = true;
        try (InputStream inputStream2 = AppContext.appContext.getAssets().open(name)) {
            inputStream = inputStream2;
            BitmapFactory.decodeStream(inputStream, null, opts);
        }
        opts.inJustDecodeBounds = false;
        // The target size comes from ColorUtil.fitToAspect applied to the limit and the
        // width-to-height ratio; it bounds inSampleSize on the next line.
        Size2 dst = ColorUtil.fitToAspect(sizeLimit, 1.0f * opts.outWidth / opts.outHeight);
        opts.inSampleSize = calculateInSampleSize(opts, dst.width, dst.height);
        // realSize is the pixel count after sampling. When it exceeds a positive limit, scale is
        // the square root of limit/realSize, so width times height shrinks by that ratio. Example:
        // 2000x1000 after sampling with a limit of 500000 gives realSize 2000000 and scale
        // sqrt(0.25) = 0.5, which yields about 1000x500 = 500000 pixels.
        final int realSize = (opts.outWidth / opts.inSampleSize) * (opts.outHeight / opts.inSampleSize);
        double scale = sizeLimit > 0 && realSize > sizeLimit ?
                (float) Math.sqrt((1.0 * sizeLimit) / realSize) : 1.0;
        // BitmapFactory scales the decode by inTargetDensity/inDensity; the base of 1000000 keeps
        // six digits of the scale in the int, so 0.5 becomes 500000.
        opts.inDensity = 1000000;
        opts.inTargetDensity = (int) (1000000 * scale);
        Bitmap cur;
        // The asset is reopened because the bounds pass consumed its stream and closed it.
        try (InputStream inputStream3 = AppContext.appContext.getAssets().open(name)) {
            inputStream = inputStream3;
            cur = BitmapFactory.decodeStream(inputStream, null, opts);
        }
        if (cur == null) {
            return null;
        }
        // Density 0 is Bitmap.DENSITY_NONE, so the density values used while decoding cause no
        // further rescaling when the bitmap is drawn.
        cur.setDensity(0);
        if (rotate) {
            int degree = getAssetRotationDegrees(name);
            if (degree != 0) {
                // 旋转图片
                Matrix m = new Matrix();
                m.setRotate(degree);
                // createBitmap sizes the result to the rotated bounds, so 90 and 270 degrees swap
                // width and height; the filter flag smooths the resampling. The unrotated bitmap
                // is then recycled, and the caller receives only the rotated copy.
                Bitmap tmp = Bitmap.createBitmap(cur, 0, 0, cur.getWidth(),
                        cur.getHeight(), m, true);
                recycleAndGc(cur);
                cur = tmp;
            }
        }
        return cur;
    }

    /**
     * Maps only the three pure rotation tags to degrees; flips, transposes, a missing tag and IO
     * errors all give 0.
     */
    private static int getAssetRotationDegrees(String name) {
        try (InputStream in = AppContext.appContext.getAssets().open(name)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.d(TAG, "getAssetRotationDegrees: ", e);
        }
        return 0;
    }

    public static Bitmap decodeFileLimit(String path, int sizeLimit) {
        return decodeFileLimitRotate(path, sizeLimit, true);
    }

    public static Bitmap decodeFileLimitRotate(String path, int sizeLimit, boolean rotate) {
        // Empty paths and paths that compat.FileUtils.fileExists does not confirm are logged and
        // return null; the decode failures handled below also return null instead of throwing.
        if (TextUtils.isEmpty(path) || !compat.FileUtils.fileExists(path)) {
            Log.e(TAG, "decodeFileLimit: 文件不存在 path->" + path);
            return null;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inJustDecodeBounds = true;
        // A content URI is read through a read-only descriptor from the ContentResolver, and a
        // plain path goes to decodeFile.
        if (compat.FileUtils.isContentUri(path)) {
            // 如果是contentUri的话，那么使用另外的方式
            ContentResolver contentResolver = AppContext.appContext.getContentResolver();
            Uri uri = Uri.parse(path);
            try (ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")) {
                // A provider may hand back a null descriptor; that counts as unreadable.
                if (parcelFileDescriptor == null) {
                    return null;
                }
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "decodeFileLimit: ", e);
                return null;
            } catch (IOException e) {
                Log.e(TAG, "decodeFileLimit: ", e);
                return null;
            }
        } else {
            BitmapFactory.decodeFile(path, opts);
        }
        opts.inJustDecodeBounds = false;
        // Sizing works as in the asset decoder: sample toward fitToAspect's target, then scale by
        // sqrt(limit/pixels) while still over a positive limit.
        Size2 dst = ColorUtil.fitToAspect(sizeLimit, 1.0f * opts.outWidth / opts.outHeight);
        opts.inSampleSize = calculateInSampleSize(opts, dst.width, dst.height);

        final int realSize = (opts.outWidth / opts.inSampleSize) * (opts.outHeight / opts.inSampleSize);
        double scale = sizeLimit > 0 && realSize > sizeLimit ?
                (float) Math.sqrt((1.0 * sizeLimit) / realSize) : 1.0;
        opts.inDensity = 1000000;
        opts.inTargetDensity = (int) (1000000 * scale);
        Bitmap cur;
        // The URI is opened again for the full decode, because try-with-resources closed the first
        // descriptor.
        if (compat.FileUtils.isContentUri(path)) {
            Uri uri = Uri.parse(path);
            ContentResolver contentResolver = AppContext.appContext.getContentResolver();
            try (ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")) {
                if (parcelFileDescriptor != null) {
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    cur = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);
                } else {
                    Log.e(TAG, "decodeFileLimit: parcelFileDescriptor null");
                    return null;
                }
            } catch (Exception e) {
                Log.e(TAG, "decodeFileLimit: ", e);
                return null;
            }
        } else {
            cur = BitmapFactory.decodeFile(path, opts);
        }
        if (cur == null) {
            Log.e(TAG, "decodeFileLimit: decode failed.???" + path + " " + sizeLimit + " " + scale);
            return null;
        }
        cur.setDensity(0);
        if (rotate) {
            // getRotationDegrees returns degrees only for the three rotation tags, so the mirror
            // tags reach flipBitmap below without any added rotation.
            int degree = getRotationDegrees(path);
            if (degree != 0) {
                // 旋转图片
                Matrix m = new Matrix();
                m.setRotate(degree);
                Bitmap tmp = Bitmap.createBitmap(cur, 0, 0, cur.getWidth(),
                        cur.getHeight(), m, true);
                recycleAndGc(cur);
                cur = tmp;
            }
            // The raw EXIF tag is read again so the two mirror orientations are applied as flips;
            // readExifOrientation yields ORIENTATION_UNDEFINED on failure, which flipBitmap
            // returns unchanged.
            cur = flipBitmap(cur, readExifOrientation(path));
        }
        return cur;
    }

    public static Bitmap decodeResource(String resId, int sizeLimit) throws IOException {
        return decodeResourceLimitRotate(resId, sizeLimit, true);
    }

    public static Bitmap decodeResourceLimitRotate(String resId, int sizeLimit, boolean rotate) throws IOException {
        if (TextUtils.isEmpty(resId)) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // resId must be a decimal resource id; otherwise Integer.valueOf throws
        // NumberFormatException.
        BitmapFactory.decodeResource(AppContext.appContext.getResources(),
                Integer.valueOf(resId), opts);
        opts.inJustDecodeBounds = false;
        Size2 dst = ColorUtil.fitToAspect(sizeLimit, 1.0f * opts.outWidth / opts.outHeight);
        opts.inSampleSize = calculateInSampleSize(opts, dst.width, dst.height);
        final int realSize = (opts.outWidth / opts.inSampleSize) * (opts.outHeight / opts.inSampleSize);
        double scale = sizeLimit > 0 && realSize > sizeLimit ?
                (float) Math.sqrt((1.0 * sizeLimit) / realSize) : 1.0;
        // With both densities set, decodeResource does not fill them from the resource's density,
        // so only the budget scale applies to the decode.
        opts.inDensity = 1000000;
        opts.inTargetDensity = (int) (1000000 * scale);
        Bitmap cur = BitmapFactory.decodeResource(AppContext.appContext.getResources(),
                Integer.valueOf(resId), opts);
        if (cur == null) {
            return null;
        }
        cur.setDensity(0);
        if (rotate) {
            int degree = getRotationDegrees(resId);
            if (degree != 0) {
                // 旋转图片
                Matrix m = new Matrix();
                m.setRotate(degree);
                Bitmap tmp = Bitmap.createBitmap(cur, 0, 0, cur.getWidth(),
                        cur.getHeight(), m, true);
                recycleAndGc(cur);
                cur = tmp;
            }
        }
        return cur;
    }

    /**
     * Reads dimensions without decoding pixels. src selects the source: 1 for an asset name, 2 for
     * a numeric resource id, 0 for a file path or content URI, and any other value returns {-1,
     * -1} at once. The pair also stays at -1 when the bounds pass gives no positive size, as with
     * a non-image file or a null descriptor. Failures to open an asset or a URI propagate as
     * IOException.
     */
    public static int[] readImageSize(String source, int src) throws IOException {
        int[] sizes = {-1, -1};

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        if (src == 1) {
            try (InputStream inputStream = AppContext.appContext.getAssets().open(source)) {
                BitmapFactory.decodeStream(inputStream, null, opt);
            }
        } else if (src == 2) {
            BitmapFactory.decodeResource(AppContext.appContext.getResources(), Integer.valueOf(source), opt);
        } else if (src == 0) {
            if (compat.FileUtils.isContentUri(source)) {
                Uri uri = Uri.parse(source);
                try (ParcelFileDescriptor parcelFileDescriptor = AppContext.appContext.getContentResolver().openFileDescriptor(uri, "r")) {
                    if (parcelFileDescriptor != null) {
                        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opt);
                    }
                }
            } else {
                BitmapFactory.decodeFile(source, opt);
            }
        } else {
            return sizes;
        }

        if (opt.outWidth > 0 && opt.outHeight > 0) {
            sizes[0] = opt.outWidth;
            sizes[1] = opt.outHeight;
        }
        return sizes;
    }

    /**
     * Mirrors the bitmap for the two EXIF flip tags and recycles the input; any other tag returns
     * the same bitmap untouched. A scale of -1 maps pixels to negative coordinates, and
     * createBitmap shifts them back into the new bitmap's bounds.
     */
    private static Bitmap flipBitmap(Bitmap cur, int orientationType) {
        Bitmap tmp;
        switch (orientationType) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                Matrix m = new Matrix();
                m.setScale(-1, 1); //Flip horizontal
                tmp = Bitmap.createBitmap(cur, 0, 0, cur.getWidth(),
                        cur.getHeight(), m, true);
                recycleAndGc(cur);
                cur = tmp;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                Matrix m2 = new Matrix();
                m2.setScale(1, -1); //Flip vertical
                tmp = Bitmap.createBitmap(cur, 0, 0, cur.getWidth(),
                        cur.getHeight(), m2, true);
                recycleAndGc(cur);
                cur = tmp;
                break;
        }
        return cur;
    }

    /**
     * Copies raw pixel memory into a byte array sized at 4 bytes per pixel, the ARGB_8888 layout;
     * for example, a 10x10 bitmap gives 400 bytes.
     */
    public static byte[] getPixelBytes(Bitmap bitmap) {
        Bitmap.Config curConfig = bitmap.getConfig();
        Bitmap.Config targetConfig = Bitmap.Config.ARGB_8888;
        int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] data = new byte[size];
        ((Buffer) buffer).position(0);
        buffer.get(data);
        return data;
    }

    /**
     * Null and recycled bitmaps both count as unusable; scaleBitmap relies on this check.
     */
    public static boolean isUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Returns the raw EXIF orientation tag: NORMAL when the tag is absent, and UNDEFINED when the
     * file cannot be read, since any Throwable is swallowed.
     */
    private static int readExifOrientation(String filepath) {
        // 使用 ExifInterface
        int exifOrientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (Throwable ignore) {
        }
        return exifOrientation;
    }

    /**
     * Unlike the path overload, this one folds mirrored tags into degrees: TRANSPOSE counts as 90,
     * FLIP_VERTICAL as 180, TRANSVERSE as 270 and FLIP_HORIZONTAL as 0. An IOException or Error is
     * printed and gives 0.
     */
    public static int getRotationDegrees(FileDescriptor fileDescriptor) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(fileDescriptor);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    degree = 270;
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException | Error e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * A content URI is read through a temporary descriptor; ExifInterface parses the attributes in
     * its constructor, so the tag can still be read after the descriptor closes. A null
     * descriptor, an IOException or any tag other than a pure rotation yields 0.
     */
    public static int getRotationDegrees(String imagePath) {
        try {
            ExifInterface exif;
            if (compat.FileUtils.isContentUri(imagePath)) {
                Uri uri = Uri.parse(imagePath);
                try (ParcelFileDescriptor parcelFileDescriptor = AppContext.appContext.getContentResolver().openFileDescriptor(uri, "r")) {
                    if (parcelFileDescriptor == null) {
                        return 0;
                    }
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    exif = new ExifInterface(fileDescriptor);
                }
            } else {
                exif = new ExifInterface(imagePath);
            }
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree = 0;
            //rotation is a constant indicates wat the rotation is for a specific picture
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:

                    break;
            }
            return degree;
        } catch (IOException e) {
            Log.d(TAG, "readPictureDegree: ", e);
        }
        return 0;
    }

    /**
     * For src 0, source must be a filesystem path, and the result is in degrees from the
     * descriptor overload; an open failure is logged and gives 0. Any src other than 0, 1 or 2
     * throws RuntimeException.
     */
    public static int readPictureDegree(String source, int src) {
        if (src == 0) {
            try (FileInputStream fileInputStream = new FileInputStream(new File(source))) {
                return getRotationDegrees(fileInputStream.getFD());
            } catch (Exception e) {
                Log.e(TAG, "readPictureDegree: ", e);
            }
            return 0;
        } else {
            // for assets and raw resources the EXIF orientation value is returned as is
            switch (src) {
                case 1:
                    // openFd needs the asset stored uncompressed in the package; otherwise it
                    // throws, and the catch returns 0.
                    try (AssetFileDescriptor assetFileDescriptor = AppContext.appContext.getAssets().openFd(source)) {
                        return readExifOrientation(assetFileDescriptor.getFileDescriptor());
                    } catch (Exception e) {
                        Log.e(TAG, "readPictureDegree: ", e);
                        return 0;
                    }
                case 2:
                    // source is parsed as a raw resource id; a non-numeric string throws
                    // NumberFormatException, which the catch also turns into 0.
                    try (AssetFileDescriptor assetFileDescriptor = AppContext.appContext.getResources().openRawResourceFd(Integer.valueOf(source))) {
                        return readExifOrientation(assetFileDescriptor.getFileDescriptor());
                    } catch (Exception e) {
                        Log.e(TAG, "readPictureDegree: ", e);
                        return 0;
                    }
                default:
                    throw new RuntimeException("should not reach here.");
            }
        }
    }

    /**
     * Falls back to ORIENTATION_NORMAL on failure, whereas the path overload falls back to
     * UNDEFINED; flipBitmap applies no transform for either value.
     */
    private static int readExifOrientation(FileDescriptor fileDescriptor) {
        // 使用 ExifInterface
        int exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            exifOrientation = new ExifInterface(fileDescriptor).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | Error e) {
            e.printStackTrace();
        }
        return exifOrientation;
    }

    /**
     * Null and already-recycled bitmaps are ignored, so the same bitmap can be passed more than
     * once.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Works like recycle but also requests a garbage collection, and does so only when a bitmap
     * was actually recycled; the decoders call it for every intermediate they replace.
     */
    public static void recycleAndGc(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * Draws the source into a new ARGB_8888 bitmap sized by the absolute scale factors, so a
     * negative factor mirrors along that axis. Example: 100x50 with scaleX -2 and scaleY 1 gives a
     * 200x50 bitmap mirrored left to right. The source is neither recycled nor changed. A factor
     * small enough to truncate a side to 0 makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap scaleBitmap(Bitmap source, float scaleX, float scaleY) {
        if (!isUsable(source)) {
            return null;
        }
        int scaledWidth = (int) (source.getWidth() * Math.abs(scaleX));
        int scaledHeight = (int) (source.getHeight() * Math.abs(scaleY));
        Bitmap scaledBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(scaledBitmap);
        Matrix matrix = new Matrix();
        // The matrix moves the source center to the origin, scales about it, then moves it to the
        // center of the new bitmap, which keeps the image centered whatever the sign of the
        // factors.
        matrix.setTranslate(-source.getWidth() / 2f, -source.getHeight() / 2f);
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(scaledWidth / 2f, scaledHeight / 2f);
        canvas.drawBitmap(source, matrix, null);

        return scaledBitmap;
    }

    /**
     * A null bitmap writes nothing and still returns true. FileUtils.createFile must succeed
     * first; if it throws IOException, the method returns false.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filepath) {
        if (bitmap != null) {
            // 写入文件
            try {
                FileUtils.createFile(filepath);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            Bitmap.CompressFormat ext;
            File dstFile = new File(filepath);
            try (FileOutputStream fos = new FileOutputStream(dstFile)) {
                String extName = FileUtils.getFileExtension(dstFile.getName());
                // The extension png selects PNG, webp selects WEBP and anything else selects JPEG;
                // quality 90 applies to the lossy formats, and PNG ignores it.
                switch (extName) {
                    case "png":
                        ext = Bitmap.CompressFormat.PNG;
                        break;
                    case "webp":
                        ext = Bitmap.CompressFormat.WEBP;
                        break;
                    default:
                        ext = Bitmap.CompressFormat.JPEG;
                        break;
                }
                bitmap.compress(ext, 90, fos);
                return true;
            } catch (FileNotFoundException e) {
                Log.e(TAG, "writeBitmapToFile: ", e);
                return false;
            } catch (IOException e) {
                Log.e(TAG, "writeBitmapToFile: ", e);
                return false;
            }
        }
        return true;
    }
}
