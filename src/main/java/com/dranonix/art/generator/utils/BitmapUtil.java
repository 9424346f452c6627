/*
 * Static helpers that turn image files, resources, assets and views into Android bitmaps, and then
 * resize, crop, pad, flip, blur, measure and save them, plus many alternative method names that
 * forward to them. The file decoders share one path. A bounds-only BitmapFactory pass reads the
 * stored size, and width and height are swapped when the EXIF tag says 90 or 270 degrees. A sample
 * size is then picked, decodeFileWithRetry decodes, rotates and mirrors, and scaleToSize fits the
 * result to the requested box. Most transforming methods return a new bitmap and recycle their
 * input by default or when a flag asks, so the input is unusable afterwards unless the result is
 * that same object. The only shared mutable state is savingPaths, which saveBitmapSafely uses to
 * refuse a second concurrent write to the same path.
 */
package com.dranonix.art.generator.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.WatermarkHelper;
import com.dranonix.art.generator.helper.MaxResolutionHelper;
import com.dranonix.art.generator.manager.ServiceLocator;
import com.dranonix.art.generator.utils.GeometryUtils.FloatRect;
import app.video.AssetLoader;
import app.files.FileUtils;
import app.files.LogUtils;
import app.files.AppContext;
import app.export3.ExportSize;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class BitmapUtil {

    /**
     * Paths that saveBitmapSafely is writing at this moment. A path is added before the write and
     * removed in that method's finally block, and every access synchronizes on the set itself. A
     * second call for the same path made during a write therefore returns false at once instead of
     * writing as well.
     */
    public static final HashSet<String> savingPaths = new HashSet<>();

    /**
     * Mirror axes used by flipAndRotate; with NONE the matrix carries only the rotation.
     */
    public enum FlipMode {
        NONE,
        HORIZONTAL,
        VERTICAL,
        HORIZONTAL_VERTICAL
    }

    public enum Side {
        LEFT, RIGHT, TOP, BOTTOM, ALL
    }

    /**
     * How scaleToSize and scaleWithType fit a bitmap into a target box. The crop modes scale by
     * the smaller of the two source-to-target ratios' inverses so the box is fully covered before
     * cutting. FIT_CENTER uses the larger ratio so the whole image fits inside. FIT_XY ignores the
     * aspect ratio.
     */
    public enum ScaleType {
        CENTER_CROP, // 裁剪模式
        START_CROP, // 裁剪模式,缩放后从左上角开始裁剪
        END_CROP, // 裁剪模式,缩放后从右下角开始裁剪
        FIT_CENTER, // 缩放模式,居中对齐,内缩展示
        FIT_XY // 拉伸模式
    }

    /**
     * Decodes a subsampled version of an image file
     * (supports rotation based on exif orientation tags)
     *
     * @param path   File path
     * @param width  Target width
     * @param height Target height
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        // Passes preserve_ar as true, so the requested size is first grown or halved against the
        // screen size before sampling, and the decoded image is fitted inside that box keeping its
        // aspect ratio.
        return decodeFileSampled(path, width, height, true, ScaleType.FIT_CENTER);
    }

    /**
     * Decodes a subsampled version of an image file
     * (supports rotation based on exif orientation tags and optional ScaleType operation)
     *
     * @param path   File path
     * @param width  Target width
     * @param height Target height
     * @param type   ScaleType operation
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap decodeFile(String path, int width, int height, ScaleType type) {
        // Same screen-relative adjustment as the three-argument form, but the final fit uses the
        // given ScaleType; a crop mode returns exactly the adjusted box size when the image covers
        // it.
        return decodeFileSampled(path, width, height, true, type);
    }

    /**
     * Decodes a subsampled version of an image file
     * (supports rotation based on exif orientation tags)
     *
     * @param path        File path
     * @param width       Target width
     * @param height      Target height
     * @param preserve_ar Whether the target size is adjusted relative to the screen size
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap decodeFile(String path, int width, int height, boolean preserve_ar) {
        // With preserve_ar false the requested width and height are used as given for both
        // sampling and the final FIT_CENTER fit.
        return decodeFileSampled(path, width, height, preserve_ar, ScaleType.FIT_CENTER);
    }

    /**
     * Decodes a subsampled version of an image file
     * (supports rotation based on exif orientation tags and optional ScaleType operation)
     *
     * @param path File path
     * @param type ScaleType operation
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap decodeFileSampled(
            String path, int reqWidth, int reqHeight, boolean preserve_ar, ScaleType type) {

        // First decode with inJustDecodeBounds=true to check dimensions
        Options options = new Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, which
        // calculateInSampleSize needs before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Must be reset here, because the real decode inside decodeFileWithRetry reuses these
        // options and would return no pixels if the flag were still set.
        options.inJustDecodeBounds = false;
        int exifRotation = readExifRotation(path);

        // File dimensions were calculated based on exif rotation, before rotation operation
        if ((exifRotation % 180) != 0) {
            // The stored size is swapped so sampling compares the displayed orientation with the
            // request: a file stored as 4000x3000 with a 90-degree tag is treated as 3000x4000.
            int w = options.outHeight;
            int h = options.outWidth;
            options.outWidth = w;
            options.outHeight = h;
        }

        // Grow the target toward the screen size, then step back once if it went past twice the screen size
        if (preserve_ar) {
            // Doubles both sides while both are below half the screen. With a screen of 1080 by
            // 2000 and a request of 200x200, the loop goes 400x400, then 800x800, and stops
            // because 800 is not below 540.
            while (reqWidth > 0 && reqHeight > 0
                    && reqWidth < (App.screenWidth / 2) && reqHeight < (App.visibleHeight / 2)) {
                reqWidth = (reqWidth * 2);
                reqHeight = (reqHeight * 2);
            }
            // The loop never pushes a side past twice the screen, so this only fires when the
            // request already started that large. A width of 3000 against a 1080-wide screen
            // reaches 2160 or more and is halved to 1500, along with the height.
            if (reqWidth >= (App.screenWidth * 2) || reqHeight >= (App.visibleHeight * 2)) {
                reqWidth = reqWidth / 2;
                reqHeight = reqHeight / 2;
            }
        }

        // For a 4000x3000 file and an 800x800 target, the height ratio rounds 3.75 to 4 and the
        // width ratio is 5. The smaller, 4, is used, so the decode yields about 1000x750.
        int inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inSampleSize = inSampleSize; // cal according to target file size

        // Decoding, EXIF rotation and mirroring happen before the fit. scaleToSize then recycles
        // the decoded intermediate when it makes a new bitmap. In the example above, 1000x750
        // fitted into 800x800 gives a scale of 0.8 and an 800x600 result. A failed decode gives
        // null, which scaleToSize returns unchanged.
        return scaleToSize(decodeFileWithRetry(path, options, exifRotation), reqWidth, reqHeight, type);
    }

    /**
     * Decodes a resource scaled to fit the specified size
     *
     * @param res    Application resources
     * @param resId  resource ID
     * @param width  Target width
     * @param height Target height
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap decodeResourceFit(Resources res, int resId, int width, int height) {
        return decodeResourceScaled(res, resId, width, height, ScaleType.FIT_CENTER);
    }

    /**
     * Decodes a resource scaled to the specified size with the given ScaleType
     *
     * @param res    Application resources
     * @param resId  resource ID
     * @param width  Target width
     * @param height Target height
     * @param type   ScaleType operation
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap decodeResourceScaled(Resources res, int resId, int width, int height,
                                              ScaleType type) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Resources carry no EXIF data, so unlike the file path there is no width and height swap
        // before the sample size is chosen.
        int inSampleSize = calculateInSampleSize(options, width, height);

        options.inSampleSize = inSampleSize; // cal according to target file size
        options.inJustDecodeBounds = false;

        Bitmap src = BitmapFactory.decodeResource(res, resId, options);
        // scaleToSize recycles the sampled bitmap when it returns a different one.
        return scaleToSize(src, width, height, type);
    }

    /**
     * 大文件解码器
     */
    public static Bitmap decodeLargeFile(String path) {
        // Sampling depends only on the stored size. Images with a longest side of at least 3600
        // are subsampled, those between 1800 and 3600 are scaled so the longest side is 1800, and
        // smaller ones are decoded at full size. EXIF rotation is applied last.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int orientation = BitmapUtil.readExifRotation(path);

        int ow = options.outWidth;
        int oh = options.outHeight;
        float maxNum = Math.max(ow, oh);

        int size = 1;
        // For 8000x6000, widthSize is ceil(2.22) = 3 and heightSize is ceil(1.67) = 2, so the
        // sample size is 3. BitmapFactory may round that down to 2, giving about 4000x3000.
        if (maxNum >= 3600f) {
            int originalWidth = ow;
            int originalHeight = oh;
            int widthSize = (int) Math.ceil(originalWidth / (float) 3600);
            int heightSize = (int) Math.ceil(originalHeight / (float) 3600);

            // Picks the larger of the two ceiling ratios, so the longer side drives the sampling.
            if (widthSize < heightSize && widthSize >= 1) {
                size = heightSize;
            } else if (widthSize >= heightSize && heightSize >= 1) {
                size = widthSize;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = size;

        // On Android O and later the pixels are decoded into sRGB regardless of the file's
        // embedded colour space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }

        Bitmap bm = BitmapFactory.decodeFile(path, options);
        if (bm == null) {
            return null;
        }

        // The test uses the undecoded longest side, so images sampled above never reach this step.
        // A 3000x2000 file gives a scale of 0.6 and a 1800x1200 result.
        if (maxNum > 1800f && maxNum < 3600f) {
            Matrix matrix = new Matrix();
            float scale = 1800 / maxNum;
            matrix.postScale(scale, scale);
            Bitmap result = null;
            try {
                result = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // The unscaled bitmap is recycled once a new one exists. If createBitmap ran out of
            // memory, result is null and the decoded bitmap is still recycled. bm then becomes
            // null, rotateIfNeeded passes null through, and the method returns null.
            if (bm != result && !bm.isRecycled()) {
                bm.recycle();
                System.gc();
            }

            bm = result;
        }

        // Rotation runs after the downscale, so the rotate copy is made from the smaller bitmap;
        // rotateIfNeeded has already recycled the input when it built a new one.
        if (orientation != 0) {
            Bitmap rotatedIfNeeded = rotateIfNeeded(bm, orientation);
            if (bm != rotatedIfNeeded && !bm.isRecycled()) {
                bm.recycle();
                System.gc();
            }
            bm = rotatedIfNeeded;
        }
        return bm;
    }

    /**
     * Decodes the file at its original size, limited by the maximum resolution
     *
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap decodeMaxResolution(String fileuri) {
        // An empty or missing path returns null before any decoding is attempted.
        if (TextUtils.isEmpty(fileuri)) {
            return null;
        }
        if (!new File(fileuri).exists()) {
            return null;
        }
        try {
            // readImageSize gives the EXIF-adjusted size. Each side is capped at the helper's
            // maximum resolution and passed to decodeFile, which then also applies the
            // screen-relative adjustment of decodeFileSampled. Any exception yields null.
            int[] size = readImageSize(fileuri);
            int maxResolution = MaxResolutionHelper.INSTANCE.getMaxResolution();
            int width = Math.min(maxResolution, size[0]);
            int height = Math.min(maxResolution, size[1]);
            return decodeFile(fileuri, width, height);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Decodes the image so that its longest edge is at most the given value
     *
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap decodeToFit(String path, float largestEdgeSize) {
        // Neither upsampling nor a mutable decode is requested, so images smaller than the limit
        // keep their size.
        return decodeFileLimited(path, largestEdgeSize, false, false);
    }

    /**
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap decodeFileLimited(String path, float maxNumOfPixels, boolean small,
                                           boolean mutable) {
        // Despite its name, maxNumOfPixels is used below as a limit on each edge, not on the pixel
        // count.
        boolean upSample = small;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }

        // The bounds pass is made with the sRGB preference already set; the same options object is
        // reused for the real decode.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int sourceWidth = options.outWidth;
        int sourceHeight = options.outHeight;

        int orientation = BitmapUtil.readExifRotation(path);
        // A 90- or 270-degree EXIF rotation swaps the sides so the limit applies to the displayed
        // orientation.
        if (orientation % 180 != 0) {
            sourceWidth = options.outHeight;
            sourceHeight = options.outWidth;
            options.outWidth = sourceWidth;
            options.outHeight = sourceHeight;
        }

        int ratio = 1;
        // The ratio comes from the longer side. For 4000x3000 with a limit of 1080, round(3.70)
        // gives 4 and a 1000x750 decode. For 2500x1000, round(2.31) gives 2 and a 1250x500 decode,
        // which the final check below shrinks.
        if (sourceWidth >= sourceHeight && sourceWidth > maxNumOfPixels) {
            ratio = Math.round(sourceWidth / maxNumOfPixels);

        } else if (sourceWidth < sourceHeight && sourceHeight > maxNumOfPixels) {
            ratio = Math.round(sourceHeight / maxNumOfPixels);
        }

        // Keeps the sample size at least 1 whatever the limit gives.
        if (ratio <= 0) {
            ratio = 1;
        }
        if (mutable) {
            options.inMutable = true;
        }

        // BitmapFactory may round a non-power-of-two sample size down, so the decoded bitmap can
        // still exceed the limit; the last step of this method covers that.
        options.inSampleSize = ratio; // cal according to target file size

        Bitmap bitmap = decodeFileWithRetry(path, options, orientation);
        if (null == bitmap) {
            return null;
        }

        // Only when small is true and both sides are under the limit, the longer side is scaled up
        // to the limit. A 1000x750 bitmap with a limit of 1080 becomes 1080x810, and scaleTo
        // recycles the smaller one.
        if (upSample && (bitmap.getWidth() < maxNumOfPixels && bitmap.getHeight() < maxNumOfPixels)) {
            int orignWidth = bitmap.getWidth();
            int orignHeight = bitmap.getHeight();
            int desWidth = 0;
            int desHeight = 0;
            float ratioFloat = maxNumOfPixels;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                desWidth = (int) ratioFloat;
                desHeight = (int) (bitmap.getHeight() * (ratioFloat / bitmap.getWidth()));
            } else {
                desHeight = (int) ratioFloat;
                desWidth = (int) (bitmap.getWidth() * (ratioFloat / bitmap.getHeight()));
            }
            bitmap = scaleTo(bitmap, desWidth, desHeight, true);
            if (null == bitmap) {
                return null;
            }
        }

        // Any side still over the limit is fitted into a square of the limit with FIT_CENTER. A
        // 1250x500 bitmap with 1080 becomes 1080x432, and the oversized bitmap is recycled.
        if (!(bitmap.getWidth() <= maxNumOfPixels) || !(bitmap.getHeight() <= maxNumOfPixels)) {
            int maxEdge = (int) maxNumOfPixels;
            bitmap = scaleToSizeCenter(bitmap, maxEdge, maxEdge);
        }
        return bitmap;
    }

    /**
     * Fill the periphery according to the target aspect ratio
     *
     * @param bitmap             The original graph
     * @param targetAspectRatio  Intended Aspect Ratio
     * @param backgroundColor    Background
     * @param needRecycleOrignal Whether to destroy the original image
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap padToAspectRatio(Bitmap bitmap, float targetAspectRatio,
                                          int backgroundColor, boolean needRecycleOrignal) {
        // A null or recycled input returns null without allocating anything.
        if (!isAvailable(bitmap)) {
            return null;
        }
        try {
            int bw = bitmap.getWidth(); // base dimensions
            int bh = bitmap.getHeight();

            int targetWidth;
            int targetHeight;

            // Decide the new view size depending on the content
            if (targetAspectRatio > 1.0f * bw / bh) {
                targetWidth = (int) (bh * targetAspectRatio);
                targetHeight = bh;
            } else {
                targetWidth = bw;
                targetHeight = (int) (bw / targetAspectRatio);
            }

            Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);
            canvas.drawColor(backgroundColor);

            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Centres the original. In the 1500x500 case its left edge is at 250; in the 1000x1000
            // case its top edge is at 250. The area around it keeps the background colour.
            RectF dst = new RectF(((targetWidth - bitmap.getWidth()) / 2.0f),
                    ((targetHeight - bitmap.getHeight()) / 2.0f),
                    ((targetWidth - bitmap.getWidth()) / 2.0f) + bitmap.getWidth(),
                    ((targetHeight - bitmap.getHeight()) / 2.0f) + bitmap.getHeight());
            canvas.drawBitmap(bitmap, src, dst, null);

            // The original is recycled only after it has been drawn, and only on request.
            if (needRecycleOrignal) {
                recycleIfAvailable(bitmap);
            }
            return target;
        } catch (Exception e) {
            // Only Exceptions land here; an OutOfMemoryError from createBitmap reaches the caller.
            return null;
        }
    }

    /**
     * Expands the image to the target aspect ratio, filling both sides with mirrored copies
     *
     * @param original          original image
     * @param targetAspectRatio target ratio
     * @param needRecycle       Whether the original image is recycled
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap mirrorToAspectRatio(Bitmap original, float targetAspectRatio,
                                             boolean needRecycle) {
        if (!isAvailable(original)) {
            return null;
        }

        try {
            int bw = original.getWidth(); // base dimensions
            int bh = original.getHeight();

            int newWidth;
            int newHeight;

            // Decide the new view size depending on the content
            boolean horizontal = targetAspectRatio > bw * 1.0f / bh;
            if (horizontal) {
                newWidth = (int) (bh * targetAspectRatio);
                newHeight = bh;
            } else {
                newWidth = bw;
                newHeight = (int) (bw / targetAspectRatio);
            }

            Bitmap target = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(target);

            // Centre rectangle of the original. A 1000x500 image at ratio 3 gives a 1500x500
            // canvas with the image spanning x 250 to 1250.
            RectF dst = new RectF(((newWidth - original.getWidth()) / 2.0f),
                    ((newHeight - original.getHeight()) / 2.0f),
                    (newWidth + original.getWidth()) / 2.0f,
                    (newHeight + original.getHeight()) / 2.0f);
            canvas.drawBitmap(original, new Rect(0, 0, original.getWidth(), original.getHeight()), dst, null);

            if (horizontal) {
                Matrix matrix = new Matrix();
                // The left copy is mirrored about x=0 and shifted by dst.left, spanning -750 to
                // 250 in the example. Its visible part is the image's left strip reversed, so
                // matching pixels meet at the seam. The canvas clips the rest.
                matrix.setScale(-1, 1);
                matrix.postTranslate(dst.left, 0);
                canvas.drawBitmap(original, matrix, null);

                matrix.setScale(-1, 1);
                // The right copy is shifted by dst.right plus the width, spanning 1250 to 2250, so
                // its reversed right edge touches the centre image at x=1250.
                matrix.postTranslate(dst.right + original.getWidth(), 0);
                canvas.drawBitmap(original, matrix, null);
            } else {
                Matrix matrix = new Matrix();
                // The vertical case does the same above and below: the top copy ends at dst.top
                // and the bottom copy starts at dst.bottom.
                matrix.setScale(1, -1);
                matrix.postTranslate(0, dst.top);
                canvas.drawBitmap(original, matrix, null);

                matrix.setScale(1, -1);
                matrix.postTranslate(0, dst.bottom + original.getHeight());
                canvas.drawBitmap(original, matrix, null);
            }

            if (needRecycle) recycleIfAvailable(original);

            return target;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replace the transparent pixels in the picture with this value
     *
     * @param bitmap Origin image
     * @param rgbInt target color
     */
    public static void replaceTransparentPixels(Bitmap bitmap, int rgbInt) {
        // setPixel throws on an immutable bitmap, so the caller must pass a mutable one. Every
        // pixel is read one by one, which is slow for large images.
        if (!isAvailable(bitmap)) {
            return;
        }
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) == 0) {
                    bitmap.setPixel(x, y, rgbInt);
                }
            }
        }
    }

    /**
     * 对Bitmap进行旋转
     */
    private static Bitmap rotateBitmap(Bitmap preBitmap, int rotation) {
        // Multiples of 360 return the input. Otherwise the input is recycled whenever createBitmap
        // returns a new bitmap, so only the returned bitmap may be used afterwards.
        if (rotation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap result = Bitmap.createBitmap(preBitmap, 0, 0, preBitmap.getWidth(), preBitmap.getHeight(), matrix, true);
            if (result == null) {
                result = preBitmap;
            }
            if (preBitmap != result) {
                preBitmap.recycle();
            }
            return result;
        }
        return preBitmap;
    }

    /**
     * 将InputStream全部读取为byte数组
     *
     * @param inputStream 输入流
     */
    private static byte[] readAllBytes(InputStream inputStream) throws IOException {
        // Reads in 1024-byte chunks until end of stream, and closes the input stream itself;
        // callers must not reuse it.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, length);
        }
        inputStream.close();
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Null and already recycled bitmaps are skipped, so this can be called more than once on the
     * same bitmap.
     */
    public static void recycleSafely(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Same checks and effect as recycleSafely.
     */
    public static void recycleIfAvailable(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 根据 Exif 信息对 Bitmap 进行镜像翻转
     *
     * @param original       需要处理的 Bitmap
     * @param orientationTag Exif 信息的标记
     * @return 处理后的 Bitmap
     */
    private static Bitmap applyExifOrientation(Bitmap original, int orientationTag) {
        // Handles only the flip tags and TRANSPOSE. Pure rotation tags fall to the default and
        // return the input, because decodeFileWithRetry has already rotated for them via
        // readExifRotation. A flip builds a mirrored copy and then recycles the original.
        Bitmap result = null;
        switch (orientationTag) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                Matrix matrix = new Matrix();
                matrix.setScale(-1, 1);
                result = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                recycleSafely(original);
                return result;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                Matrix matrix1 = new Matrix();
                matrix1.setScale(1, -1);
                result = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix1, true);
                recycleSafely(original);
                return result;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // TRANSPOSE is a horizontal flip followed by a 270-degree rotation; both inner
                // calls recycle their inputs, so only the final bitmap survives.
                return rotateBitmap(applyExifOrientation(original, ExifInterface.ORIENTATION_FLIP_HORIZONTAL), 270);
            default:
                return original;
        }
    }

    public static double calculateLuminance(Bitmap bitmap) {
        // Measures the whole bitmap by passing its full bounds.
        final Rect area = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return calculateLuminance(bitmap, area);
    }

    public static double calculateLuminance(Bitmap bitmap, Rect area) {
        if (!isAvailable(bitmap)) {
            return 0;
        }

        final int bw = bitmap.getWidth();
        final int bh = bitmap.getHeight();

        // Clamps the caller's Rect in place, so the passed object is changed to fit inside the
        // bitmap.
        area.left = Math.max(area.left, 0);
        area.right = Math.min(area.right, bw);
        area.top = Math.max(area.top, 0);
        area.bottom = Math.min(area.bottom, bh);

        double luminance = 0;
        // getPixel is called once per pixel; the cost grows with the area measured.
        for (int ly = area.top; ly < area.bottom; ++ly) {
            for (int lx = area.left; lx < area.right; ++lx) {
                final int rgb = bitmap.getPixel(lx, ly);
                // Each channel is divided by its own constant, raised to 2.2, summed, raised to
                // 0.4545 and weighted. Tracing white gives 1, 1.5 and 0.6, then 1 + 2.44 + 0.33 =
                // 3.77, then 1.83, then about 1.0. Black gives 0, so the mean lies between 0 and
                // 1; alpha is ignored.
                final double lr = ((rgb >>> 16) & 0xFF) / 255.0;
                final double lg = ((rgb >>> 8) & 0xFF) / 170.0;
                final double lb = ((rgb) & 0xFF) / 425.0;
                luminance += 0.547373141 * Math.pow(
                        Math.pow(lr, 2.2) + Math.pow(lg, 2.2) + Math.pow(lb, 2.2), 0.45454545454545453);
            }
        }

        // The sum is divided by the pixel count of the clamped area.
        luminance /= Math.max(1, area.width() * area.height());
        return luminance;
    }

    /**
     * Returns the width and height of the picture file
     *
     * @param fileuri The image file path
     * @return int[] { width, height }
     */
    public static int[] readImageSize(String fileuri) {
        // Starts as {0, 0}. The sides are swapped for a 90- or 270-degree EXIF rotation, and any
        // exception leaves the array at whatever it already holds.
        int[] size = new int[]{0, 0};
        try {
            Options bitmapOptions = new Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileuri, bitmapOptions);
            int rotation = BitmapUtil.readExifRotation(fileuri);
            int imagewidth = bitmapOptions.outWidth;
            int imageheight = bitmapOptions.outHeight;
            if ((rotation % 180) != 0) {
                imagewidth = bitmapOptions.outHeight;
                imageheight = bitmapOptions.outWidth;
            }
            bitmapOptions.outWidth = imagewidth;
            bitmapOptions.outHeight = imageheight;
            bitmapOptions.inSampleSize = 1;
            bitmapOptions.inJustDecodeBounds = false;
            size[0] = bitmapOptions.outWidth;
            size[1] = bitmapOptions.outHeight;
        } catch (Exception ignore) {
        }
        return size;
    }

    /**
     * Stores the width and height of the picture file in the given array to avoid new arrays.
     * A new array is used when the given one is null or shorter than 2
     *
     * @param fileuri The image file path
     * @return The array holding { width, height }
     */
    public static int[] readImageSizeInto(String fileuri, int[] size) {
        // Reuses the caller's array when it has at least two slots, so repeated calls can avoid
        // allocation; the returned array must be used, since a new one replaces a short or null
        // argument.
        if (size == null || size.length < 2) {
            size = new int[]{0, 0};
        }
        try {
            Options bitmapOptions = new Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileuri, bitmapOptions);
            int rotation = BitmapUtil.readExifRotation(fileuri);
            int imagewidth = bitmapOptions.outWidth;
            int imageheight = bitmapOptions.outHeight;
            if ((rotation % 180) != 0) {
                imagewidth = bitmapOptions.outHeight;
                imageheight = bitmapOptions.outWidth;
            }
            bitmapOptions.outWidth = imagewidth;
            bitmapOptions.outHeight = imageheight;
            bitmapOptions.inSampleSize = 1;
            bitmapOptions.inJustDecodeBounds = false;
            size[0] = bitmapOptions.outWidth;
            size[1] = bitmapOptions.outHeight;
        } catch (Exception ignore) {
        }
        return size;
    }

    /**
     * Crop the decoded bitmap according to the relative coordinates given
     *
     * @param rawBitmap The original image
     * @param relRect   relative coordinates (from 0.0 to 1.0)
     * @return Bitmap
     */
    public static Bitmap cropToRect(Bitmap rawBitmap, FloatRect relRect) {
        // A null rectangle returns the input unchanged and does not recycle it.
        if (relRect == null) {
            return rawBitmap;
        }

        // Relative values are multiplied by the bitmap size and truncated. (0.25, 0.25, 0.5, 0.5)
        // on 800x600 gives x=200, y=150, w=400, h=300.
        int x = (int) (relRect.x * rawBitmap.getWidth());
        int y = (int) (relRect.y * rawBitmap.getHeight());
        int w = (int) (relRect.width * rawBitmap.getWidth());
        int h = (int) (relRect.height * rawBitmap.getHeight());

        // Clamps the origin into the bitmap and caps each size at the full side; cropRegion trims
        // further when origin plus size would pass the edge.
        if (x < 0) {
            x = 0;
        }
        if (x > rawBitmap.getWidth()) {
            x = rawBitmap.getWidth();
        }

        if (y < 0) {
            y = 0;
        }
        if (y > rawBitmap.getHeight()) {
            y = rawBitmap.getHeight();
        }

        if (w < 0) {
            w = 1;
        }
        if (w > rawBitmap.getWidth()) {
            w = rawBitmap.getWidth();
        }

        if (h < 0) {
            h = 1;
        }
        if (h > rawBitmap.getHeight()) {
            h = rawBitmap.getHeight();
        }

        // Uses the cropRegion overload that recycles rawBitmap once a separate crop exists.
        return cropRegion(rawBitmap, x, y, w, h);
    }

    /**
     * Decode from file and crop to the given relative rectangle
     *
     * @return Bitmap or null if the operation failed
     */
    public static Bitmap decodeAndCrop(String filepath, int maxSide, FloatRect relRect) {
        // Decodes with the longest edge limited to maxSide, then crops relative to that decoded
        // size; the intermediate is recycled by the crop.
        Bitmap raw = decodeToFit(filepath, maxSide);
        if (raw == null) {
            return null;
        }
        return cropToRect(raw, relRect);
    }

    /**
     * Get the bounds of the pixels whose alpha is above half
     *
     * @param original The image
     * @return RectF set with left(min x), top(min y), right(max x), bottom(max y); empty when no such pixel is found
     */
    public static RectF getOpaqueBounds(final Bitmap original) {
        // Returns an empty RectF for a null or recycled bitmap.
        RectF r = new RectF();
        if (!isAvailable(original)) {
            return r;
        }

        final int bw = original.getWidth();
        final int bh = original.getHeight();
        // The sentinels start outside the image, so any qualifying pixel replaces them.
        int maxX = -1, minX = bw;
        int maxY = -1, minY = bh;

        try {
            for (int y = 0; y < bh; y++) {
                for (int x = 0; x < bw; x++) {
                    // Alpha is an integer, so this accepts 128 to 255.
                    if (Color.alpha(original.getPixel(x, y)) > 127.5) {
                        if (x < minX) {
                            minX = x;
                        }
                        if (x > maxX) {
                            maxX = x;
                        }
                        if (y < minY) {
                            minY = y;
                        }
                        if (y > maxY) {
                            maxY = y;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("BitmapUtil", "getHasColorBitmapRectF: " + e);
        }
        // right and bottom hold the last qualifying column and row, not one past them. A single
        // opaque pixel at (5, 5) gives (5, 5, 5, 5), a zero-width rectangle. With no qualifying
        // pixel, maxX stays -1 and r stays empty.
        if (minX != -1 && minY != -1 && maxX != -1 && maxY != -1) {
            r.set(minX, minY, maxX, maxY);
        }
        return r;
    }

    /**
     * Read the size of the specified image file without decoding to memory for size measurement
     *
     * @return BitmapFactory.Options (outWidth, outHeight)
     */
    public static BitmapFactory.Options readOptions(String path) {
        // A null path returns default options whose outWidth and outHeight are 0.
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (path == null) {
            return options;
        }
        options.inJustDecodeBounds = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }

        // With inJustDecodeBounds set the decoder returns no pixels; only the out fields are
        // filled.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            bitmap.recycle();
        }

        int rotation = BitmapUtil.readExifRotation(path);
        // The sides are swapped for a 90- or 270-degree EXIF rotation. The returned options still
        // have inJustDecodeBounds set, so passing them straight to a decode yields no bitmap.
        if ((rotation % 180) != 0) {
            int w = options.outHeight;
            int h = options.outWidth;
            options.outWidth = w;
            options.outHeight = h;
        }

        return options;
    }

    /**
     * Read image sizes without decoding to memory
     *
     * @param mode 0: file path, 1: asset, 2: resource id
     * @return BitmapFactory.Options (outWidth, outHeight)
     */
    public static BitmapFactory.Options readOptions(String uri, int mode) {
        // Only mode 0 applies the EXIF width and height swap. Assets and resources keep their
        // stored orientation, and any other mode leaves the sizes at 0.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }

        Bitmap bitmap = null;
        int rotation = 0;
        switch (mode) {
            case 0:
                bitmap = BitmapFactory.decodeFile(uri, options);
                rotation = BitmapUtil.readExifRotation(uri);
                if ((rotation % 180) != 0) {
                    int w = options.outHeight;
                    int h = options.outWidth;
                    options.outWidth = w;
                    options.outHeight = h;
                }
                break;
            case 1:
                // The asset stream is closed by try-with-resources; an IOException leaves outWidth
                // and outHeight at their defaults.
                try (InputStream assetStream = AssetLoader.instance.openAsset(uri)) {
                    bitmap = BitmapFactory.decodeStream(assetStream, null, options);
                } catch (IOException ignore) {
                }
                break;
            case 2:
                // Mode 2 expects the resource id as decimal text; text that does not parse throws
                // NumberFormatException to the caller.
                bitmap = BitmapFactory.decodeResource(App.context.getResources(),
                        Integer.parseInt(uri), options);
                break;
        }

        if (bitmap != null) {
            bitmap.recycle();
        }

        // Reset so the returned options can be reused for a real decode.
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * Read the size of the specified image file without decoding to memory for size measurement
     *
     * @param path file path
     * @return { width, height }
     */
    public static int[] getImageSize(String path) {
        // Unlike readImageSize, this returns the stored size without any EXIF rotation swap.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return new int[]{opts.outWidth, opts.outHeight};
    }

    /**
     * Output is row-major with four bytes per pixel in R, G, B, A order, so its length is width ×
     * height × 4.
     */
    public static byte[] toRgbaBytes(Bitmap bitmap) {
        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        final int numPixels = w * h;

        final byte[] result = new byte[numPixels * 4]; // 4 bytes = RGBA

        final int[] pixels = new int[numPixels];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        // The ARGB colour int 0x80FF0000 becomes the bytes FF, 00, 00, 80 at offset i*4.
        for (int i = 0; i < numPixels; ++i) {
            final int rgba = pixels[i];
            final int a = Color.red(rgba);
            final int b = Color.green(rgba);
            final int c = Color.blue(rgba);
            final int d = Color.alpha(rgba);
            final int off = i * 4;
            result[off + 0] = (byte) a;
            result[off + 1] = (byte) b;
            result[off + 2] = (byte) c;
            result[off + 3] = (byte) d;
        }

        return result;
    }

    /**
     * @param radius 单位 PX
     */
    public static Bitmap roundCorners(Bitmap source, float radius) {
        // A null or recycled source returns null. The source is never recycled, and the result is
        // always ARGB_8888.
        if (!isUsable(source)) {
            return null;
        }

        final Bitmap result = Bitmap.createBitmap(
                source.getWidth(),
                source.getHeight(),
                Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(result);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        // The rounded rectangle is drawn first as a mask. SRC_IN then keeps source pixels only
        // where that mask has coverage, so the corners end up transparent.
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, null, rect, paint);
        return result;
    }

    /**
     * Same scaling and cropping logic as the five-argument scaleToSize. It differs in that a null
     * or empty source is returned as is, errors are logged through LogUtils, and recycling the
     * source happens only when needRecycle is true.
     */
    public static Bitmap scaleWithType(Bitmap src, int fixW, int fixH, ScaleType type, boolean needRecycle) {
        if (src == null || src.getWidth() <= 0 || src.getHeight() <= 0) {
            return src;
        }
        if (src.getWidth() == fixW && src.getHeight() == fixH) {
            return src;
        }
        if (type == ScaleType.FIT_XY) {
            return scaleTo(src, fixW, fixH, needRecycle);
        }

        Bitmap pro = null;
        try {
            int srcWidth = src.getWidth();
            int srcHeigth = src.getHeight();
            // For a 1000x500 source and a 300x300 box, wr is 3.33 and hr is 1.67. FIT_CENTER uses
            // 1/wr = 0.3 and gives 300x150; the crop modes use 1/hr = 0.6 and give 600x300.
            float wr = srcWidth * 1.0f / fixW;
            float hr = srcHeigth * 1.0f / fixH;
            float ro;
            switch (type) {
                case FIT_CENTER:
                    if (wr > hr)
                        ro = 1.0f / wr;
                    else
                        ro = 1.0f / hr;
                    break;
                case CENTER_CROP:
                case START_CROP:
                case END_CROP:
                default:
                    if (wr > hr)
                        ro = 1.0f / hr;
                    else
                        ro = 1.0f / wr;
            }
            Matrix m = new Matrix();
            m.postScale(ro, ro);
            pro = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeigth, m, true);
            if (needRecycle && src != pro) {
                src.recycle();
            }
            switch (type) {
                case FIT_CENTER:
                    return pro;
                case CENTER_CROP: {
                    int proWidth = pro.getWidth();
                    int proHeight = pro.getHeight();
                    // In the 600x300 example the centre crop starts at x=150, y=0 and is 300x300.
                    // Math.max and Math.min guard against the scaled size being a pixel short of
                    // the box after rounding.
                    int Sworg = (proWidth - fixW) / 2;
                    int Shorg = (proHeight - fixH) / 2;
                    Sworg = Math.max(0, Sworg);
                    Shorg = Math.max(0, Shorg);
                    Bitmap cenBitmap = Bitmap.createBitmap(pro, Sworg, Shorg, Math.min(proWidth,
                            fixW), Math.min(proHeight, fixH));
                    if (pro != cenBitmap)
                        pro.recycle();
                    return cenBitmap;
                }
                case START_CROP: {
                    int proWidth = pro.getWidth();
                    int proHeight = pro.getHeight();
                    Bitmap startBitmap = Bitmap.createBitmap(
                            pro, 0, 0, Math.min(proWidth, fixW), Math.min(proHeight, fixH));
                    if (pro != startBitmap)
                        pro.recycle();
                    return startBitmap;
                }
                case END_CROP: {
                    int proWidth = pro.getWidth();
                    int proHeight = pro.getHeight();
                    int endW = Math.min(proWidth, fixW);
                    int endH = Math.min(proHeight, fixH);
                    int Sworg = Math.max(0, proWidth - endW);
                    int Shorg = Math.max(0, proHeight - endH);
                    Bitmap endBitmap = Bitmap.createBitmap(pro, Sworg, Shorg, endW, endH);
                    if (pro != endBitmap)
                        pro.recycle();
                    return endBitmap;
                }
                default:
                    return pro;
            }
        } catch (OutOfMemoryError e) {
            LogUtils.logError("BitmapUtil", "getScaleBitmap: ", e);
            System.gc();
            ToastUtils.showResToast(R.string.MemoryLimited);
        } catch (Exception e) {
            LogUtils.logError("BitmapUtil", "getScaleBitmap: ", e);
        }
        // If the source was already recycled, the scaled intermediate is returned instead, which
        // may still be null.
        return src.isRecycled() ? pro : src;
    }

    public static Bitmap captureView(View view) {
        // A view that has not been laid out has zero size and yields null.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Config.ARGB_8888);
            // Draws the view at its current size onto a new ARGB_8888 bitmap; an out-of-memory
            // failure shows the MemoryLimited toast and returns null.
            view.draw(new Canvas(bitmap));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            ToastUtils.showResToast(R.string.MemoryLimited);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    public static Bitmap addColorWatermark(Bitmap baseBitmap,
                                           String colorCode) {
        try {
            // Only a key of exactly eight characters is used. WatermarkHelper receives the base
            // and a new blank bitmap of the same size, and that new bitmap is returned. Otherwise,
            // or on any exception, the base is returned. The base is never recycled here.
            if (!TextUtils.isEmpty(colorCode) && colorCode.length() == 8) {
                Bitmap newBitmap = Bitmap.createBitmap(baseBitmap.getWidth(),
                        baseBitmap.getHeight(), Config.ARGB_8888);
                WatermarkHelper.addTextWatermarkColorImage(baseBitmap,
                        colorCode, newBitmap);
                return newBitmap;
            }
        } catch (Exception e) {
        }
        return baseBitmap;
    }

    /**
     * @param src 源图
     */
    public static boolean isUsable(Bitmap src) {
        return null != src && !src.isRecycled();
    }

    /**
     * 模糊
     */
    public static Bitmap blurBitmap(Context context, Bitmap src, float radius) {
        // The blur runs on a copy at 40% of each side, and the result stays at that size: 1000x800
        // gives a 400x320 result.
        int scaledWidth = Math.round(src.getWidth() * 0.4f);
        int scaledHeight = Math.round(src.getHeight() * 0.4f);

        // RGBA_F16 bitmaps are copied to ARGB_8888 before scaling
        Bitmap finalSrc = src;
        // The allocations below use 8-bit RGBA elements, so a half-float bitmap is first converted
        // to ARGB_8888; that temporary copy is recycled at the end.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && src.getConfig() == Bitmap.Config.RGBA_F16) {
            finalSrc = src.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap outputBitmap = Bitmap.createScaledBitmap(finalSrc, scaledWidth, scaledHeight, false);
        Bitmap thisBitmap = Bitmap.createBitmap(outputBitmap);
        RenderScript rs = RenderScript.create(context);

        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, outputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, thisBitmap);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25; other values throw.
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(thisBitmap);

        // The native RenderScript objects are released explicitly here rather than left to garbage
        // collection.
        tmpIn.destroy();
        tmpOut.destroy();
        rs.destroy();
        theIntrinsic.destroy();

        if (outputBitmap != null && !outputBitmap.isRecycled()) {
            outputBitmap.recycle();
        }
        if (finalSrc != null && finalSrc != src && !finalSrc.isRecycled()) {
            finalSrc.recycle();
        }
        return thisBitmap;
    }

    /**
     * 是否全透明图
     */
    public static boolean isFullyTransparent(Bitmap bitmap) {
        // Null or recycled counts as fully transparent. The scan stops at the first pixel with any
        // alpha.
        if (bitmap == null || bitmap.isRecycled()) return true;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Shifting the ARGB int right by 24 leaves the alpha byte, sign-extended, which is
                // non-zero exactly when alpha is non-zero.
                if (isAvailable(bitmap) && (bitmap.getPixel(x, y) >> 24) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 高斯模糊图像处理
     *
     * @param bitmap 位图
     * @param radius 模糊核尺寸
     * @param size   X 方向标准差
     */
    public static void gaussianBlur(Bitmap bitmap, int radius, int size) {
        // Blurs in place and returns without change when the bitmap is unusable or the blur
        // library has not been loaded.
        if (!isUsable(bitmap)) {
            return;
        }

        if (!ServiceLocator.getService().isBlurLoaded()) {
            return;
        }

        final Mat sourceMat = new Mat();
        final Mat preTouchedMat = new Mat();
        final Mat finalMat = new Mat();

        // Copies the pixels into an OpenCV matrix; the result is written back into the same
        // bitmap, so it must be writable.
        Utils.bitmapToMat(bitmap, preTouchedMat);

        // radius is the kernel side in both directions and size is the X standard deviation.
        // OpenCV requires each kernel side to be odd and positive, or zero.
        Imgproc.GaussianBlur(preTouchedMat, finalMat, new Size(radius, radius), size);

        Utils.matToBitmap(finalMat, bitmap);

        sourceMat.release();
        preTouchedMat.release();
        finalMat.release();
    }

    /**
     * 计算最大采样率
     *
     * @param options ~
     * @param reqW    Target Width
     * @param reqH    Target Height
     * @return int inSampleSize
     */
    public static int calculateInSampleSize(Options options, int reqW, int reqH) {
        // Raw height and width of image
        int inSampleSize = 1;
        // The sample size only changes when the stored size exceeds the request on at least one
        // side; otherwise it stays 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqH || width > reqW) {

            // Calculate ratios of height and width to requested ones
            final int heightRatio = Math.round((float) height / (float) reqH);
            // Uses the smaller rounded ratio, so the decoded image stays at least roughly as large
            // as the request on one side. 4000x3000 against 800x800 gives ratios 4 and 5, and 4 is
            // chosen.
            final int widthRatio = Math.round((float) width / (float) reqW);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = Math.min(heightRatio, widthRatio);
            // an invalid inSampleSize falls back to normal image sampling
            if (inSampleSize < 1) {
                inSampleSize = 1;
            }
        }
        return inSampleSize;
    }

    public static boolean isNullOrRecycled(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return true;
        }
        return false;
    }

    /**
     * An empty argument list returns true.
     */
    public static boolean areAllAvailable(Bitmap... bitmaps) {
        for (Bitmap b : bitmaps) {
            if (isNullOrRecycled(b)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAvailable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * 判断一个Bitmap对象是否存在
     *
     * @param src ~
     * @return boolean
     */
    public static boolean isLive(Bitmap src) {
        return null != src && !src.isRecycled();
    }

    /**
     * A file counts as a valid image when it exists and a bounds decode reports non-zero width and
     * height.
     */
    public static boolean isValidImageFile(String src) {
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        if (!new File(src).exists()) {
            return false;
        }
        final int[] size = readImageSize(src);
        if (size[0] == 0 || size[1] == 0) {
            return false;
        }
        return true;
    }

    /**
     * Decodes with the sRGB preference, rotates by the given angle and then applies any EXIF flip.
     * Intermediates are recycled as new bitmaps replace them. Any other exception, including a
     * failed decode followed by a rotation attempt, is logged and returns whatever bmp held.
     */
    private static Bitmap decodeFileWithRetry(String filepath, Options opts, int rotation) {
        Bitmap bmp = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                opts.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
            }

            bmp = BitmapFactory.decodeFile(filepath, opts);
            // Rotation tags are handled here with the angle the caller read; the flip tags are
            // left for applyExifOrientation.
            if (rotation % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap tempBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                if (tempBitmap == null) {
                    tempBitmap = bmp;
                }
                if (bmp != tempBitmap) {
                    bmp.recycle();
                }
                bmp = tempBitmap;
            }

            // Deal with exif orientation
            int orientationTag = BitmapUtil.readExifOrientation(filepath);

            bmp = applyExifOrientation(bmp, orientationTag);
        } catch (OutOfMemoryError e) {
            // Each OutOfMemoryError raises the sample size by one and decodes again recursively
            // until one fits or another kind of error ends it; the partial bitmap is recycled
            // first.
            opts.inSampleSize++;
            if (bmp != null) {
                bmp.recycle();
            }
            bmp = decodeFileWithRetry(filepath, opts, rotation);
        } catch (Exception e) {
            LogUtils.logError("BitmapUtil", "decodeBitmapFile: ", e);
        }
        return bmp;
    }

    /**
     * Returns the raw EXIF orientation tag, defaulting to ORIENTATION_NORMAL when absent and 0
     * when the file cannot be read.
     */
    private static int readExifOrientation(String fileuri) {
        try {
            ExifInterface exif = new ExifInterface(fileuri);
            int orientationTag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return orientationTag;
        } catch (Throwable e) {
        }
        return 0;
    }

    /**
     * @param bitmap   source image
     * @param flipMode flip mode
     * @return flip bitmap
     */
    public static Bitmap flipBitmap(Bitmap bitmap, FlipMode flipMode, int rotation) {
        // Flips and rotates without extra scaling; the input is recycled when a new bitmap is
        // returned.
        return flipAndRotate(bitmap, flipMode, rotation, 1.0f, 1.0f);
    }

    public static Bitmap flipAndRotate(Bitmap bitmap, FlipMode flipMode, int rotation, float scaleX, float scaleY) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        // The rotation is added first and the flip second, so the flip is applied to the already
        // rotated image.
        if (rotation % 360 != 0) {
            matrix.postRotate(rotation);
        }

        // NONE adds no scale, so scaleX and scaleY take effect only together with a flip.
        switch (flipMode) {
            case HORIZONTAL: {
                matrix.postScale(-scaleX, scaleY);
            }
            break;
            case VERTICAL: {
                matrix.postScale(scaleX, -scaleY);
            }
            break;
            case HORIZONTAL_VERTICAL: {
                matrix.postScale(-scaleX, -scaleY);
            }
        }

        Bitmap resultBmp = null;
        try {
            resultBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            System.gc();
            LogUtils.logError("BitmapUtil", "convert: ", e);
        }

        // On out-of-memory the input is returned unchanged and not recycled.
        if (resultBmp == null) {
            resultBmp = bitmap;
        }

        // The input is recycled only when createBitmap produced a separate bitmap.
        if (bitmap != resultBmp) {
            bitmap.recycle();
        }

        return resultBmp;
    }

    /**
     * Maps the EXIF rotation tags to 90, 180 or 270 degrees. Every other tag, including the flip
     * tags, and any read error gives 0.
     */
    public static int readExifRotation(String oneFileUri) {
        // Decide the value of rotate by EXIF values
        try {
            ExifInterface exif = new ExifInterface(oneFileUri);
            // Rotate the image according to the EXIF values, if any
            int rotate = 0;
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            return rotate;
        } catch (Throwable e) {
        }
        return 0;
    }

    public static Bitmap ensureMutable(Bitmap bitmap, boolean recycleOrignal) {
        // A mutable bitmap is returned as is, so the returned object may be the input.
        if (bitmap.isMutable()) {
            return bitmap;
        }
        // The copy keeps the input's config. The original is recycled only when asked and only
        // when the copy is a different object.
        final Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
        if (recycleOrignal && copy != bitmap) {
            bitmap.recycle();
        }
        return copy;
    }

    /**
     * Draws the view into a new bitmap scaled by the given factor;
     * an ImageView showing a BitmapDrawable returns that bitmap directly
     */
    public static Bitmap getViewBitmap(View view, float scale, boolean whiteBackground, boolean keepFocus) {
        // For an ImageView showing a BitmapDrawable, the displayed bitmap itself is returned,
        // ignoring scale and background, so recycling it would break the view.
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        // Unless keepFocus is set, focus is cleared before drawing so the view is drawn in its
        // unfocused state.
        if (!keepFocus) {
            view.clearFocus();
        }
        int width = (int) (view.getWidth() * scale);
        int height = (int) (view.getHeight() * scale);
        // Zero or negative scaled sizes give null; a failed allocation also gives null.
        if (width > 0 && height > 0) {
            Bitmap bitmap = createBitmapWithRetry(width, height, Bitmap.Config.ARGB_8888, 3);
            Canvas canvas = new Canvas();
            if (bitmap != null) {
                synchronized (canvas) {
                    canvas.setBitmap(bitmap);
                    canvas.save();
                    if (whiteBackground) {
                        canvas.drawColor(Color.WHITE);
                    }
                    // The white fill is drawn before scaling so it covers the whole bitmap. save
                    // and restore keep the scale from leaking past this draw.
                    canvas.scale(scale, scale);
                    view.draw(canvas);
                    canvas.restore();
                    // Detaches the bitmap from the canvas so only the returned bitmap refers to
                    // it.
                    canvas.setBitmap(null);
                }
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Creates a bitmap, running the GC and retrying on OutOfMemoryError up to retryCount times
     */
    public static Bitmap createBitmapWithRetry(int width, int height, Bitmap.Config config, int retryCount) {
        // With retryCount 3 there are at most four attempts, each after a garbage-collection
        // request, before null is returned.
        try {
            return Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (retryCount > 0) {
                System.gc();
                return createBitmapWithRetry(width, height, config, retryCount - 1);
            }
            return null;
        }
    }

    /**
     * Scales the bitmap into a new one that fits within the given size, keeping its aspect ratio
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        // A null or recycled bitmap, or a zero target side, returns null. The source is never
        // recycled.
        if (!isAvailable(bitmap)) {
            return null;
        }
        if (height == 0) {
            return null;
        }
        if (width == 0) {
            return null;
        }
        // The side that limits the fit keeps its target value and the other is derived with
        // integer division. A 1000x500 bitmap into 300x300 gives 300x150, drawn at scale 0.3.
        if (bitmap.getWidth() * 1.0f / bitmap.getHeight() > width * 1.0f / height) {
            height = bitmap.getHeight() * width / bitmap.getWidth();
        } else {
            width = bitmap.getWidth() * height / bitmap.getHeight();
        }
        Bitmap result = Bitmap.createBitmap(width, height, bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        float scale = width * 1.0f / bitmap.getWidth();
        matrix.setScale(scale, scale);
        canvas.drawBitmap(bitmap, matrix, null);
        return result;
    }

    /**
     * Stretches to the exact size without filtering, ignoring the aspect ratio.
     */
    public static Bitmap scaleTo(Bitmap bitmap, int width, int height, boolean needRecycleOrignal) {
        return createScaled(bitmap, width, height, needRecycleOrignal, false);
    }

    /**
     * 尝试旋转位图
     */
    public static Bitmap rotateIfNeeded(Bitmap picture, int rotateAngle) {
        // A null picture or a multiple of 360 is returned as is. On out-of-memory the input is
        // returned unchanged; otherwise it is recycled when a rotated copy exists.
        if (picture != null && rotateAngle % 360 != 0) {
            Bitmap rotatedBmp = null;
            Matrix rotator = new Matrix();
            rotator.postRotate(rotateAngle);
            try {
                rotatedBmp = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), rotator, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (rotatedBmp == null) {
                rotatedBmp = picture;
            }

            if (picture != rotatedBmp) {
                picture.recycle();
            }

            return rotatedBmp;
        }
        return picture;
    }

    /**
     * Despite its name, fixSizeIfMissMatch only switches bilinear filtering on; the size is always
     * exactly width by height. On an exception null is returned and the source is left alone.
     */
    public static Bitmap createScaled(Bitmap src, int width, int height,
                                      boolean needRecycleOrignal, boolean fixSizeIfMissMatch) {
        if (src == null) {
            return null;
        }

        Bitmap target = null;

        try {
            if (fixSizeIfMissMatch) {
                target = Bitmap.createScaledBitmap(src, width, height, true);
            } else {
                target = Bitmap.createScaledBitmap(src, width, height, false);
            }
        } catch (Exception e) {
            return null;
        }

        if (needRecycleOrignal && src != target) {
            src.recycle();
        }
        return target;
    }

    /**
     * A null or recycled bitmap, or a path that FileUtils cannot prepare, returns false.
     */
    public static boolean saveBitmapAs(Bitmap bitmap, String format, String filePath) {
        if (isNullOrRecycled(bitmap)) {
            return false;
        }

        File file = null;
        try {
            file = FileUtils.ensureFilePath(filePath);
        } catch (RuntimeException e) {
            ToastUtils.showCustomToast("save bitmap failed!");
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Only the exact text "jpg" selects JPEG; any other format text writes PNG. Quality
            // 100 is the highest JPEG setting and has no effect on PNG.
            if ("jpg".equals(format)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Fits inside the box keeping the aspect ratio and recycles the source when a new bitmap
     * results; a source smaller than the box is scaled up.
     */
    public static Bitmap scaleToSizeCenter(Bitmap src, int maxW, int maxH) {
        return scaleToSize(src, maxW, maxH, ScaleType.FIT_CENTER);
    }

    public static boolean saveBitmapAsWithQuality(Bitmap bitmap, String format, String filePath, int quality) {
        if (isNullOrRecycled(bitmap)) {
            return false;
        }

        File file = null;
        try {
            file = FileUtils.ensureFilePath(filePath);
        } catch (RuntimeException e) {
            ToastUtils.showCustomToast("save bitmap failed!");
            return false;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Same as saveBitmapAs except that quality is passed through; PNG output is lossless,
            // so quality only changes JPEG files.
            if ("jpg".equals(format)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static Bitmap scaleToSize(Bitmap src, int maxW, int maxH, ScaleType scaleType) {
        // This short form always recycles the source when a new bitmap is produced.
        return scaleToSize(src, maxW, maxH, scaleType, true);
    }

    /**
     * 按导出模式导出图片: 0 直接复制文件, 1/2 按映射尺寸解码后保存为 png
     *
     * @param fileUri       源文件
     * @param fileUriExport 导出文件
     * @param itype         导出模式
     * @return boolean
     */
    public static boolean exportImage(String fileUri, String fileUriExport, int itype) {
        // Mode 0 copies the file byte for byte. Modes 1 and 2 decode to fit a square from
        // ExportSize and save it as PNG. Any other mode does nothing and returns false.
        String outputFormatText = "";
        boolean result = false;

        switch (itype) {
            case 0:
                result = FileUtils.copyFilePath(fileUri, fileUriExport);
                break;
            case 1:
            case 2: {
                // decodeFile applies the screen-relative size adjustment as well, so the saved
                // size follows both the export size and the screen.
                final Bitmap tempBitmap = decodeFile(fileUri,
                        ExportSize.Companion.sizeFor(itype), ExportSize.Companion.sizeFor(itype));

                outputFormatText = "png";
                // result reflects whether both the decode and the save succeeded.
                result = isAvailable(tempBitmap)
                        && saveBitmapAs(tempBitmap, outputFormatText, fileUriExport);

                // The decoded bitmap is always released after saving, even when saving failed.
                recycleSafely(tempBitmap);
            }
        }
        return result;
    }

    /**
     * Returns the input unchanged when it already matches the size exactly. FIT_XY stretches the
     * image. FIT_CENTER scales it to fit inside the box. The crop modes scale it to cover the box,
     * then cut it from the centre, the top-left or the bottom-right. A null or empty source
     * returns null. On any error the source is returned, or its scaled copy when the source has
     * already been recycled because needRecycleOrignal is true.
     */
    public static Bitmap scaleToSize(Bitmap src, int maxW, int maxH, ScaleType scaleType,
                                     boolean needRecycleOrignal) {
        if (src == null || src.getWidth() <= 0 || src.getHeight() <= 0) {
            return null;
        }
        if (src.getWidth() == maxW && src.getHeight() == maxH) {
            return src;
        }
        if (scaleType == ScaleType.FIT_XY) {
            return scaleTo(src, maxW, maxH, needRecycleOrignal);
        }

        Bitmap pro = null;
        try {
            int srcWidth = src.getWidth();
            int srcHeigth = src.getHeight();
            // For a 500x1000 source and a 300x300 box, wr is 1.67 and hr is 3.33. The crop modes
            // use 1/wr = 0.6, giving 300x600, and FIT_CENTER uses 1/hr = 0.3, giving 150x300.
            float wr = srcWidth * 1.0f / maxW;
            float hr = srcHeigth * 1.0f / maxH;
            float ro = 0;
            switch (scaleType) {
                case FIT_CENTER:
                    if (wr > hr)
                        ro = 1.0f / wr;
                    else
                        ro = 1.0f / hr;
                    break;
                case CENTER_CROP:
                case START_CROP:
                case END_CROP:
                default:
                    if (wr > hr)
                        ro = 1.0f / hr;
                    else
                        ro = 1.0f / wr;
            }
            Matrix m = new Matrix();
            m.postScale(ro, ro);
            pro = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeigth, m, true);
            // After this point src may be recycled, so the error paths below return pro instead.
            if (needRecycleOrignal && src != pro) {
                src.recycle();
            }
            switch (scaleType) {
                case FIT_CENTER:
                    return pro;
                case CENTER_CROP: {
                    int proWidth = pro.getWidth();
                    int proHeight = pro.getHeight();
                    // Centres the box on the scaled image; a negative offset, which appears when
                    // rounding leaves the image a pixel short, is clamped to 0.
                    int Sworg = (proWidth - maxW) / 2;
                    int Shorg = (proHeight - maxH) / 2;
                    Sworg = Math.max(0, Sworg);
                    Shorg = Math.max(0, Shorg);
                    Bitmap cenBitmap = Bitmap.createBitmap(pro, Sworg, Shorg,
                            Math.min(proWidth, maxW), Math.min(proHeight, maxH));
                    if (pro != cenBitmap)
                        pro.recycle();
                    return cenBitmap;
                }
                case START_CROP: {
                    int proWidth = pro.getWidth();
                    int proHeight = pro.getHeight();
                    // Keeps the top-left part: in the 300x600 example, rows 0 to 299.
                    Bitmap startBitmap = Bitmap.createBitmap(
                            pro, 0, 0, Math.min(proWidth, maxW), Math.min(proHeight, maxH));
                    if (pro != startBitmap)
                        pro.recycle();
                    return startBitmap;
                }
                case END_CROP: {
                    int proWidth = pro.getWidth();
                    int proHeight = pro.getHeight();
                    int endW = Math.min(proWidth, maxW);
                    int endH = Math.min(proHeight, maxH);
                    // Keeps the bottom-right part: in the 300x600 example, the crop starts at
                    // y=300.
                    int Sworg = Math.max(0, proWidth - endW);
                    int Shorg = Math.max(0, proHeight - endH);
                    Bitmap endBitmap = Bitmap.createBitmap(pro, Sworg, Shorg, endW, endH);
                    if (pro != endBitmap)
                        pro.recycle();
                    return endBitmap;
                }
                default:
                    return pro;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On out-of-memory a garbage collection is requested and the MemoryLimited toast
            // shown; the method then falls through to the common return.
            System.gc();
            ToastUtils.showResToast(R.string.MemoryLimited);
        } catch (Exception e) {
            e.printStackTrace();
            return src.isRecycled() ? pro : src;
        }
        return src.isRecycled() ? pro : src;
    }

    public static boolean saveBitmapAt(Bitmap bitmap, String filePath) {
        // Quality 100 with the format chosen from the path's extension.
        return saveBitmapSafely(bitmap, filePath, 100);
    }

    public static Bitmap cropRegion(Bitmap bitmap, int x, int y, int w, int h) {
        // This form recycles the input whenever a separate cropped bitmap is produced.
        return cropRegion(bitmap, x, y, w, h, true);
    }

    public static boolean saveBitmapSafely(Bitmap bitmap, String url, int quality) {
        // 避免重复保存
        synchronized (savingPaths) {
            // Refuses at once if the same path is already being written; this return happens
            // before the try, so the other writer's entry stays in the set.
            if (savingPaths.contains(url)) {
                return false;
            } else {
                savingPaths.add(url);
            }
        }

        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                File f = new File(url);
                File parentFile = f.getParentFile();
                // Missing parent folders are created and an empty file is made before writing.
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                    // webp, jpg and jpeg pick their formats; png and any other extension write
                    // PNG.
                    String extension = FileUtils.getFileExtension(url);
                    Bitmap.CompressFormat compressFormat;
                    switch (extension) {
                        case "webp":
                            compressFormat = Bitmap.CompressFormat.WEBP;
                            break;
                        case "jpg":
                        case "jpeg":
                            compressFormat = Bitmap.CompressFormat.JPEG;
                            break;
                        case "png":
                        default:
                            // PNG output marks the bitmap as having alpha, which changes the
                            // caller's bitmap as well.
                            bitmap.setHasAlpha(true);
                            compressFormat = Bitmap.CompressFormat.PNG;
                            break;
                    }
                    bitmap.compress(compressFormat, quality, fos);
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
            return false;
        } finally {
            // Runs on every path after the entry was added, so a failed save never leaves the path
            // blocked.
            synchronized (savingPaths) {
                savingPaths.remove(url);
            }
        }
    }

    /**
     * 裁剪出指定区域的Bitmap
     *
     * @param bitmap            需要裁剪的Bitmap
     * @param recycleBaseBitmap 是否回收传入参数的Bitmap
     * @return Bitmap
     */
    public static Bitmap cropRegion(Bitmap bitmap, int x, int y, int w, int h, boolean recycleBaseBitmap) {
        // A negative origin is raised to 0 without shrinking the size. The size is then cut so the
        // region ends at the edge: on a 100-wide bitmap, x=80 and w=50 become w=20.
        if (bitmap == null) {
            return null;
        }

        if (x < 0) {
            x = 0;
        }

        if (x + w > bitmap.getWidth()) {
            w = bitmap.getWidth() - x;
        }

        if (y < 0) {
            y = 0;
        }
        if (y + h > bitmap.getHeight()) {
            h = bitmap.getHeight() - y;
        }

        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(bitmap, x, y, w, h);
            // The base is recycled only after a successful crop into a separate bitmap.
            if (bitmap != bmp && recycleBaseBitmap) {
                bitmap.recycle();
            }
            return bmp;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            ToastUtils.showResToast(R.string.MemoryLimited);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // After any failure the original bitmap is returned unchanged and not recycled.
        return bitmap;
    }

    /**
     * 按宽高比居中裁剪
     *
     * @param bitmap 需要裁剪的Bitmap
     * @param rtb    是否回收传入参数的Bitmap
     * @return Bitmap
     */
    public static Bitmap cropToAspectRatio(Bitmap bitmap, float ratio, boolean rtb) {
        // Crops the centre to the given width-to-height ratio, trimming the sides of wider images
        // and the top and bottom of taller ones.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        float ratio2 = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        Bitmap bmp = null;
        try {
            // A 1000x500 bitmap at ratio 1 has ratio2 = 2, so w = 500 and the crop starts at
            // x=250; a 500x1000 bitmap takes the other branch with h = 500 from y=250.
            if (ratio2 > ratio) {
                int w = (int) (bitmap.getHeight() * ratio);
                bmp = cropRegion(bitmap, (bitmap.getWidth() - w) / 2, 0, w, bitmap.getHeight(), rtb);
            } else {
                int h = (int) (bitmap.getWidth() / ratio);
                bmp = cropRegion(bitmap, 0, (bitmap.getHeight() - h) / 2, bitmap.getWidth(), h, rtb);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Reads the width and height of an asset image into the given array without decoding it
     */
    public static void readAssetSize(String assetPath, int[] size) throws IOException {
        // An empty path leaves size untouched. size needs at least two slots, and IOException from
        // opening the asset reaches the caller.
        if (TextUtils.isEmpty(assetPath)) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        try (InputStream stream = AppContext.appContext.getAssets().open(assetPath)) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            size[0] = options.outWidth;
            size[1] = options.outHeight;
        }
    }

    public static Bitmap decodeAsset(String assetPath, int width, int height) {
        // Fits the asset inside width by height, keeping its aspect ratio.
        return decodeAsset(assetPath, width, height, ScaleType.FIT_CENTER);
    }

    public static Bitmap decodeAsset(String assetPath, int width, int height, ScaleType use) {
        // The whole asset is read into memory, decoded from the byte array with the sRGB
        // preference, and fitted to the box by scaleToSize, which recycles the decoded bitmap when
        // it produces a new one.
        InputStream assetIs = AssetLoader.instance.openAsset(assetPath);

        Bitmap bitmap = null;

        final Options options = new Options();
        options.inJustDecodeBounds = true;

        // If reading fails, buf stays empty, the decode returns null and so does this method.
        byte[] buf = new byte[0];
        try {
            buf = readAllBytes(assetIs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int inSampleSize = calculateInSampleSize(options, width, height);

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options.inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }

        bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
        return scaleToSize(bitmap, width, height, use);
    }

    // ---- The names the callers use for the methods above ----

    public static void recycle(Bitmap bitmap) { recycleSafely(bitmap); }

    /**
     * Most methods from here on are other names for methods above. They forward their arguments;
     * the few with logic of their own have their own comments.
     */
    public static void recycleBitmap(Bitmap bitmap) { recycleSafely(bitmap); }

    public static void safeRecycle(Bitmap bitmap) { recycleSafely(bitmap); }

    public static void releaseBitmap(Bitmap bitmap) { recycleSafely(bitmap); }

    public static void release(Bitmap bitmap) { recycleSafely(bitmap); }

    /**
     * All of these are true for a non-null, non-recycled bitmap.
     */
    public static boolean isValid(Bitmap bitmap) { return isAvailable(bitmap); }

    public static boolean isValidBitmap(Bitmap bitmap) { return isAvailable(bitmap); }

    public static boolean isBitmapValid(Bitmap bitmap) { return isAvailable(bitmap); }

    public static boolean isBitmapAvailable(Bitmap bitmap) { return isAvailable(bitmap); }

    public static boolean isInvalid(Bitmap bitmap) { return isNullOrRecycled(bitmap); }

    public static boolean isInvalidBitmap(Bitmap bitmap) { return isNullOrRecycled(bitmap); }

    public static boolean areAllValid(Bitmap... bitmaps) { return areAllAvailable(bitmaps); }

    /**
     * Tests only for null or empty text; nothing checks that the text is a URL.
     */
    public static boolean isUrlEmpty(String url) { return TextUtils.isEmpty(url); }

    public static boolean saveBitmap(Bitmap bitmap, String format, String filePath) { return saveBitmapAs(bitmap, format, filePath); }

    public static boolean saveBitmap(Bitmap bitmap, String filePath) { return saveBitmapAt(bitmap, filePath); }

    public static boolean saveBitmap(Bitmap bitmap, String filePath, int quality) { return saveBitmapSafely(bitmap, filePath, quality); }

    public static boolean saveJpeg(Bitmap bitmap, String format, String filePath) { return saveBitmapAs(bitmap, format, filePath); }

    public static boolean save(Bitmap bitmap, String format, String filePath) { return saveBitmapAs(bitmap, format, filePath); }

    public static boolean saveBitmapToFile(Bitmap bitmap, String format, String filePath, int quality) {
        return saveBitmapAsWithQuality(bitmap, format, filePath, quality);
    }

    public static boolean writeBitmap(Bitmap bitmap, String filePath) { return saveBitmapAt(bitmap, filePath); }

    /** A copy scaled down by the factor (5: a fifth of each side), saved as JPEG. */
    public static boolean saveThumbnail(Bitmap bitmap, String filePath, int factor) {
        // Returns false for an unusable bitmap or a non-positive factor. A 1000x800 bitmap with
        // factor 5 is saved as a 200x160 JPEG; each side is at least 1.
        if (!isAvailable(bitmap) || factor <= 0) return false;
        // The thumbnail is filtered and the source is kept. With factor 1 createScaledBitmap can
        // return the source itself, which is why the recycle below checks identity.
        Bitmap thumb = createScaled(bitmap, Math.max(1, bitmap.getWidth() / factor), Math.max(1, bitmap.getHeight() / factor), false, true);
        boolean saved = saveBitmapAs(thumb, "jpg", filePath);
        if (thumb != bitmap) recycleSafely(thumb);
        return saved;
    }

    /**
     * Whole-file decodes through decodeLargeFile's size thresholds.
     */
    public static Bitmap decodeBitmap(String path) { return decodeLargeFile(path); }

    public static Bitmap loadBitmap(String path) { return decodeLargeFile(path); }

    public static Bitmap readBitmap(String path) { return decodeLargeFile(path); }

    /**
     * These sized decodes all apply the screen-relative adjustment and FIT_CENTER.
     */
    public static Bitmap decodeBitmap(String path, int width, int height) { return decodeFile(path, width, height); }

    public static Bitmap loadBitmap(String path, int width, int height) { return decodeFile(path, width, height); }

    public static Bitmap decodeScaled(String path, int width, int height) { return decodeFile(path, width, height); }

    public static Bitmap decodeSampled(String path, int width, int height) { return decodeFile(path, width, height); }

    public static Bitmap decodeSampledBitmap(String path, int width, int height) { return decodeFile(path, width, height); }

    public static Bitmap decodeBitmapSized(String path, int width, int height) { return decodeFile(path, width, height); }

    public static Bitmap decodeScaledBitmap(String path, int width, int height) { return decodeFile(path, width, height); }

    /**
     * Crops to cover width by height; the result is square only when the two are equal.
     */
    public static Bitmap decodeSquare(String path, int width, int height) { return decodeFile(path, width, height, ScaleType.CENTER_CROP); }

    public static Bitmap decodeScaledBitmap(String path, int width, int height, ScaleType type) { return decodeFile(path, width, height, type); }

    public static Bitmap decodeBitmapScaled(String path, int width, int height, ScaleType type) { return decodeFile(path, width, height, type); }

    public static Bitmap decodeResized(String path, int width, int height, boolean preserveAspectRatio) {
        return decodeFile(path, width, height, preserveAspectRatio);
    }

    /**
     * The int forms widen the edge size to float; none of these upsample.
     */
    public static Bitmap decodeBitmap(String path, float largestEdgeSize) { return decodeToFit(path, largestEdgeSize); }

    public static Bitmap decodeBitmap(String path, int largestEdgeSize) { return decodeToFit(path, largestEdgeSize); }

    public static Bitmap decodeScaled(String path, float largestEdgeSize) { return decodeToFit(path, largestEdgeSize); }

    public static Bitmap decodeScaled(String path, int largestEdgeSize) { return decodeToFit(path, largestEdgeSize); }

    public static Bitmap decodeSampled(String path, int largestEdgeSize) { return decodeToFit(path, largestEdgeSize); }

    public static Bitmap decodeScaledBitmap(String path, float largestEdgeSize) { return decodeToFit(path, largestEdgeSize); }

    public static Bitmap loadScaledBitmap(String path, float largestEdgeSize) { return decodeToFit(path, largestEdgeSize); }

    public static Bitmap loadScaledBitmap(String path, int largestEdgeSize) { return decodeToFit(path, largestEdgeSize); }

    public static Bitmap decodeBitmap(String path, float maxSize, boolean small, boolean mutable) { return decodeFileLimited(path, maxSize, small, mutable); }

    public static Bitmap loadBitmap(String path, float maxSize, boolean small, boolean mutable) { return decodeFileLimited(path, maxSize, small, mutable); }

    public static Bitmap decodeSampled(String path, float maxSize, boolean small, boolean mutable) { return decodeFileLimited(path, maxSize, small, mutable); }

    public static Bitmap decodeForUpload(String path, float maxSize, boolean small, boolean mutable) { return decodeFileLimited(path, maxSize, small, mutable); }

    public static Bitmap decodeWithMaxSize(String path, float maxSize, boolean small, boolean mutable) { return decodeFileLimited(path, maxSize, small, mutable); }

    /** Decoded at 1/sampleSize of each side. */
    public static Bitmap decodeLimited(String path, int sampleSize) {
        Options options = new Options();
        // Plain subsampled decode with no EXIF handling and no colour-space preference; values
        // below 1 become 1.
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeResource(Resources res, int resId, int width, int height) { return decodeResourceFit(res, resId, width, height); }

    public static Bitmap loadResourceBitmap(Resources res, int resId, int width, int height) { return decodeResourceFit(res, resId, width, height); }

    /**
     * These return the EXIF-adjusted size, unlike getImageSize.
     */
    public static int[] getSize(String path) { return readImageSize(path); }

    public static int[] getBitmapSize(String path) { return readImageSize(path); }

    public static int[] size(String path) { return readImageSize(path); }

    public static int[] decodeImageSize(String path) { return readImageSize(path); }

    public static int[] getImageWh(String path) { return readImageSize(path); }

    public static BitmapFactory.Options getDecodeOptions(String path, int mode) { return readOptions(path, mode); }

    public static BitmapFactory.Options decodeBounds(String path) { return readOptions(path); }

    public static void readAssetImageSize(String assetPath, int[] size) throws IOException { readAssetSize(assetPath, size); }

    public static int readDegree(String path) { return readExifRotation(path); }

    public static byte[] toBytes(Bitmap bitmap) { return toRgbaBytes(bitmap); }

    public static byte[] toPixelData(Bitmap bitmap) { return toRgbaBytes(bitmap); }

    public static Bitmap resize(Bitmap src, int width, int height, ScaleType type, boolean needRecycle) { return scaleWithType(src, width, height, type, needRecycle); }

    public static Bitmap scale(Bitmap src, int width, int height, ScaleType type, boolean needRecycle) { return scaleWithType(src, width, height, type, needRecycle); }

    public static Bitmap scaleBitmap(Bitmap src, int width, int height, ScaleType type, boolean needRecycle) { return scaleWithType(src, width, height, type, needRecycle); }

    public static Bitmap resize(Bitmap src, int width, int height, boolean needRecycle, boolean fixSizeIfMissMatch) {
        return createScaled(src, width, height, needRecycle, fixSizeIfMissMatch);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, boolean needRecycle) { return scaleTo(bitmap, width, height, needRecycle); }

    public static Bitmap scale(Bitmap bitmap, int width, int height, boolean needRecycle) { return scaleTo(bitmap, width, height, needRecycle); }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, boolean needRecycle) { return scaleTo(bitmap, width, height, needRecycle); }

    /**
     * Stretches without recycling the source.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) { return scaleTo(bitmap, width, height, false); }

    /** Both sides times the factor. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float factor, boolean needRecycle) {
        if (!isAvailable(bitmap)) return bitmap;
        // Each side is multiplied and rounded, with a minimum of 1: a factor of 0.5 on 101x50
        // gives 51x25.
        return scaleTo(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)), Math.max(1, Math.round(bitmap.getHeight() * factor)), needRecycle);
    }

    /**
     * Uses FIT_CENTER, so a bitmap smaller than the box is enlarged, and the source is recycled
     * when a new bitmap results.
     */
    public static Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) { return scaleToSizeCenter(bitmap, maxWidth, maxHeight); }

    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int w, int h) { return cropRegion(bitmap, x, y, w, h); }

    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int w, int h, boolean recycleBaseBitmap) { return cropRegion(bitmap, x, y, w, h, recycleBaseBitmap); }

    public static Bitmap cropBitmap(String path, int maxSide, FloatRect relRect) { return decodeAndCrop(path, maxSide, relRect); }

    public static Bitmap cropToRatio(Bitmap bitmap, float ratio, boolean rtb) { return cropToAspectRatio(bitmap, ratio, rtb); }

    /**
     * Crops to the ratio through cropToAspectRatio; no scaling takes place.
     */
    public static Bitmap scaleToRatio(Bitmap bitmap, float ratio, boolean rtb) { return cropToAspectRatio(bitmap, ratio, rtb); }

    public static Bitmap padToRatio(Bitmap bitmap, float ratio, int backgroundColor, boolean needRecycle) {
        return padToAspectRatio(bitmap, ratio, backgroundColor, needRecycle);
    }

    /**
     * Pads to the ratio with mirrored copies through mirrorToAspectRatio; no blur is applied on
     * this path.
     */
    public static Bitmap blurPadToRatio(Bitmap bitmap, float ratio, boolean needRecycle) { return mirrorToAspectRatio(bitmap, ratio, needRecycle); }

    public static RectF getContentRect(Bitmap bitmap) { return getOpaqueBounds(bitmap); }

    public static Bitmap blur(Context context, Bitmap src, float radius) { return blurBitmap(context, src, radius); }

    /** Blurred in place; the same bitmap is returned. */
    public static Bitmap blur(Bitmap bitmap, int radius, int size) {
        // The bitmap is blurred in place only when it is usable and the blur library is loaded;
        // otherwise it comes back unchanged.
        gaussianBlur(bitmap, radius, size);
        return bitmap;
    }

    public static double averageLuminance(Bitmap bitmap) { return calculateLuminance(bitmap); }

    public static double getAverageBrightness(Bitmap bitmap, Rect area) { return calculateLuminance(bitmap, area); }

    public static Bitmap captureViewBitmap(View view, float scale, boolean whiteBackground, boolean keepFocus) {
        return getViewBitmap(view, scale, whiteBackground, keepFocus);
    }

    public static Bitmap copyBitmap(Bitmap bitmap, boolean mutable) {
        if (!isAvailable(bitmap)) return null;
        // getConfig can return null, in which case the copy uses ARGB_8888. An unusable bitmap
        // gives null.
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Config.ARGB_8888, mutable);
    }

    /** Paints every visible pixel with the colour, keeping its alpha. */
    public static void fillColor(Bitmap bitmap, int color) {
        if (!isAvailable(bitmap) || !bitmap.isMutable()) return;
        // SRC_IN keeps each pixel's alpha and replaces its colour. Immutable or unusable bitmaps
        // are left unchanged without any error.
        new Canvas(bitmap).drawColor(color, PorterDuff.Mode.SRC_IN);
    }

    /** The implicit watermark: the key hidden in the image by the watermark library. */
    public static Bitmap applyWatermark(Bitmap bitmap, String implicitKey) { return addColorWatermark(bitmap, implicitKey); }

    /**
     * Same as applyWatermark: a key that is not exactly eight characters returns the input bitmap
     * itself.
     */
    public static Bitmap addImplicitWatermark(Bitmap bitmap, String implicitKey) { return addColorWatermark(bitmap, implicitKey); }
}
