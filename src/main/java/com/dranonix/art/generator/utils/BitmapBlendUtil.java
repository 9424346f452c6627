/*
 * Image composition helpers built on two back ends. The filter-based methods share one
 * ImageProcessor: each sets a new filter, fixes the rotation, applies it to the base bitmap,
 * optionally recycles its inputs, then clears the processor and releases the filter. When the
 * ServiceLocator service reports legacy or unsupported, they return the base bitmap untouched and
 * recycle nothing. The other methods work on OpenCV Mats or on int ARGB pixel arrays without the
 * processor. The mask helpers share maskWeight, so a mask converted by toAlphaMask keeps the same
 * weights in blendWithMask.
 */
package com.dranonix.art.generator.utils;

import android.graphics.Bitmap;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.manager.ServiceLocator;

import app.gl.filter2.BinaryAlphaFilter;
import app.gl.filter2.HairBlendFilter;
import app.gl.filter2.HairEdgeFilter;
import app.gl.filter2.ImageProcessor;
import app.gl.filter2.NegAiHairBlendFilter;
import app.gl.filter2.Pix2PixHairBlendFilter;
import app.gl.filter2.Rotation;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class BitmapBlendUtil {
    /**
     * Made on first use with the application context and kept afterwards. Every call overwrites
     * its filter slot, so two calls running at the same time would interfere.
     */
    public static ImageProcessor processor;

    /**
     *
     * hairBg是背景图
     * hairOriginalBitmap,hairGuideBitmap用于合成的图
     */
    public static Bitmap applyBlend(Bitmap hairBg, Bitmap hairOriginalBitmap, Bitmap hairGuideBitmap, boolean isRecycled) {
        // Checked before anything else, so on this path even a null or recycled input is returned
        // as is.
        if(ServiceLocator.getService().isLegacy() || !ServiceLocator.getService().isSupported()) return hairBg;
        if (processor == null) processor = new ImageProcessor(App.appContext);
        HairBlendFilter filter = new HairBlendFilter(hairOriginalBitmap, hairGuideBitmap);
        processor.setFilter(filter);
        processor.setRotation(Rotation.NORMAL, false, true);
        Bitmap bitmap = processor.applyFilter(hairBg);
        // Recycling comes after applyFilter because the filter reads these bitmaps.
        if (isRecycled) {
            BitmapUtil.recycleBitmap(hairBg);
            BitmapUtil.recycleBitmap(hairOriginalBitmap);
            BitmapUtil.recycleBitmap(hairGuideBitmap);
        }
        processor.clear();
        filter.release();
        return bitmap;
    }

    public static Bitmap applyEffect(Bitmap image, boolean isRecycled) {
        if(ServiceLocator.getService().isLegacy() || !ServiceLocator.getService().isSupported()) return image;
        if (processor == null) processor = new ImageProcessor(App.appContext);
        BinaryAlphaFilter effectFilter = new BinaryAlphaFilter();
        processor.setFilter(effectFilter);
        processor.setRotation(Rotation.NORMAL, false, true);
        Bitmap resultBitmap = processor.applyFilter(image);
        if (isRecycled) {
            BitmapUtil.recycleBitmap(image);
        }
        processor.clear();
        effectFilter.release();
        return resultBitmap;
    }

    static public Bitmap matToBitmap(Mat matrix) {
        // The bitmap takes the Mat's size, since Utils.matToBitmap needs matching dimensions and
        // an 8-bit Mat of 1, 3 or 4 channels.
        Bitmap bmp = Bitmap.createBitmap(matrix.cols(), matrix.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(matrix, bmp);
        return bmp;
    }

    static public Mat bitmapToMat(Bitmap bitmap) {
        // Utils.bitmapToMat fills a 4-channel Mat in RGBA order, not Android's ARGB int order.
        Mat bmpMat = new Mat(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
        Utils.bitmapToMat(bitmap, bmpMat);
        return bmpMat;
    }

    /**
     * 缩小一半后高斯模糊，再放大回原尺寸，与原图逐像素取最大值
     */
    static public Bitmap sharpen(Bitmap originalBitmap, float radius) {
        Mat mat = bitmapToMat(originalBitmap);
        int width = mat.cols();
        int height = mat.rows();
        Mat resized = new Mat();
        // Halving uses integer division: a 101 × 75 image blurs at 50 × 37 and is stretched back
        // to 101 × 75, so the blur spreads twice as far in full-size pixels.
        Imgproc.resize(mat, resized, new Size(width / 2, height / 2));
        // radius is used as the kernel size, which GaussianBlur needs odd and positive. Sigma
        // follows from it: radius 5 gives ((4 × 0.5 − 1) × 0.3 + 0.8) = 1.1.
        Imgproc.GaussianBlur(resized, resized, new Size(radius, radius),(((radius - 1) * 0.5 - 1) * 0.3 + 0.8));
        Imgproc.resize(resized, resized, new Size(width, height));
        Mat mask = new Mat();
        // Takes the per-channel maximum of the original and the blurred copy, alpha included, so
        // bright areas spread into darker neighbours and no pixel gets darker.
        Core.max(mat, resized, mask);
        mat.release();
        resized.release();
        Bitmap satckBlurBitmap = matToBitmap(mask);
        mask.release();

        return satckBlurBitmap;
    }

    public static Bitmap applyOverlay(Bitmap bitmap, Bitmap hairUserBitmap, Bitmap hairGuideBitmap, boolean isRecycled) {
        if(ServiceLocator.getService().isLegacy() || !ServiceLocator.getService().isSupported()) return bitmap;
        if (processor == null) processor = new ImageProcessor(App.appContext);
        NegAiHairBlendFilter filter = new NegAiHairBlendFilter(hairUserBitmap, hairGuideBitmap);
        processor.setFilter(filter);
        processor.setRotation(Rotation.NORMAL, false, true);
        Bitmap sharpBitmap = processor.applyFilter(bitmap);
        if (isRecycled) {
            BitmapUtil.recycleBitmap(bitmap);
            BitmapUtil.recycleBitmap(hairUserBitmap);
            BitmapUtil.recycleBitmap(hairGuideBitmap);
        }
        processor.clear();
        filter.release();
        return sharpBitmap;
    }

    /**
     * 先用边缘滤镜处理，再做膨胀
     */
    public static Bitmap dilate(Bitmap bitmap, float size, boolean recycle) {
        if(ServiceLocator.getService().isLegacy() || !ServiceLocator.getService().isSupported()) return bitmap;
        if (processor == null) processor = new ImageProcessor(App.appContext);
        // Checked after the service test, so an invalid bitmap yields null only when filters are
        // supported.
        if (!BitmapUtil.isValidBitmap(bitmap)) {
            return null;
        }
        HairEdgeFilter filter;
        // A negative size picks the filter's own default, which dilateDefault relies on by passing
        // -1.
        if (size >= 0) {
            filter = new HairEdgeFilter(bitmap.getWidth(), bitmap.getHeight(), size);
        } else {
            filter = new HairEdgeFilter(bitmap.getWidth(), bitmap.getHeight());
        }
        processor.setFilter(filter);
        processor.setRotation(Rotation.NORMAL, false, true);
        Bitmap sharpBitmap = processor.applyFilter(bitmap);
        // If the filter gives nothing usable, the input is returned unrecycled even when recycle
        // is true.
        if (!BitmapUtil.isValidBitmap(sharpBitmap)) {
            processor.clear();
            filter.release();
            return bitmap;
        }
        if (recycle) {
            bitmap.recycle();
        }

        processor.clear();
        filter.release();
        Mat img = new Mat();
        Utils.bitmapToMat(sharpBitmap, img);
        // A 10 × 10 rectangle grows every bright area by about 5 px on each side, on all four
        // channels.
        Mat kernel = Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(10,10));
        Imgproc.dilate(img,img, kernel);
        kernel.release();

        Bitmap sharpBitmap3 = Bitmap.createBitmap(img.width(), img.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(img,sharpBitmap3);
        img.release();
        return sharpBitmap3;
    }

    public static Bitmap dilateDefault(Bitmap bitmap, boolean recycle) {
        return dilate(bitmap, -1f, recycle);
    }

    public static Bitmap applyScreen(Bitmap edgeMapBitmap, Bitmap hairUserBitmap, Bitmap hairGuideBitmap, boolean isRecycled) {
        if(ServiceLocator.getService().isLegacy() || !ServiceLocator.getService().isSupported()) return edgeMapBitmap;
        if (processor == null) processor = new ImageProcessor(App.appContext);
        Pix2PixHairBlendFilter filter = new Pix2PixHairBlendFilter(hairUserBitmap, hairGuideBitmap);
        processor.setFilter(filter);
        processor.setRotation(Rotation.NORMAL, false, true);
        Bitmap sharpBitmap = processor.applyFilter(edgeMapBitmap);
        if (isRecycled) {
            BitmapUtil.recycleBitmap(edgeMapBitmap);
            BitmapUtil.recycleBitmap(hairUserBitmap);
            BitmapUtil.recycleBitmap(hairGuideBitmap);
        }
        processor.clear();
        filter.release();
        return sharpBitmap;
    }

    /**
     * A mask's weight per pixel: its alpha times its brightest channel, so a black-and-white mask
     * and a transparent mask with coloured strokes both mark their region with full weight.
     */
    private static int maskWeight(int color) {
        // >>> keeps alpha unsigned; >> would turn values from 0x80 up negative.
        int alpha = color >>> 24;
        // Example: 0x80FF0000 gives 128 × 255 / 255 = 128. Opaque black gives 0, opaque white 255,
        // and anything fully transparent 0.
        int max = Math.max((color >> 16) & 0xFF, Math.max((color >> 8) & 0xFF, color & 0xFF));
        return alpha * max / 255;
    }

    /** The mask as white with its weight (see maskWeight) in the alpha channel. */
    public static Bitmap toAlphaMask(Bitmap mask, boolean isRecycled) {
        if (!BitmapUtil.isValidBitmap(mask)) {
            return null;
        }
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] pixels = new int[w * h];
        mask.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Weight goes to the top byte with all colour bits set, e.g. weight 128 gives
            // 0x80FFFFFF, which maskWeight reads back as 128.
            pixels[i] = (maskWeight(pixels[i]) << 24) | 0xFFFFFF;
        }
        Bitmap result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        if (isRecycled) {
            BitmapUtil.recycleBitmap(mask);
        }
        return result;
    }

    /**
     * Puts foreground over background where the mask marks (weighted by maskWeight, so soft edges
     * mix the two); the result has the foreground's size, and background and mask are stretched to
     * it. Null when foreground or background is unusable; a missing mask keeps the background.
     */
    public static Bitmap blendWithMask(Bitmap foreground, Bitmap background, Bitmap mask, boolean isRecycled) {
        if (!BitmapUtil.isValidBitmap(foreground) || !BitmapUtil.isValidBitmap(background)) {
            return null;
        }
        int w = foreground.getWidth();
        int h = foreground.getHeight();
        // Stretched only when sizes differ. The identity check further down tells a temporary copy
        // from the caller's bitmap.
        Bitmap bg = background.getWidth() == w && background.getHeight() == h ? background : Bitmap.createScaledBitmap(background, w, h, true);
        int[] fgPixels = new int[w * h];
        int[] bgPixels = new int[w * h];
        foreground.getPixels(fgPixels, 0, w, 0, 0, w, h);
        bg.getPixels(bgPixels, 0, w, 0, 0, w, h);
        int[] maskPixels = null;
        Bitmap scaledMask = null;
        if (BitmapUtil.isValidBitmap(mask)) {
            scaledMask = mask.getWidth() == w && mask.getHeight() == h ? mask : Bitmap.createScaledBitmap(mask, w, h, true);
            maskPixels = new int[w * h];
            scaledMask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        }
        for (int i = 0; i < fgPixels.length; i++) {
            // No usable mask means weight 0 everywhere, so the result is the stretched background.
            int weight = maskPixels == null ? 0 : maskWeight(maskPixels[i]);
            int f = fgPixels[i];
            int b = bgPixels[i];
            int out = 0;
            // Shifts 0, 8, 16 and 24 cover blue, green, red and alpha, so alpha is mixed like any
            // colour channel.
            for (int shift = 0; shift <= 24; shift += 8) {
                // Example: weight 128, foreground channel 200, background 100 gives (200 × 128 +
                // 100 × 127) / 255 = 38300 / 255 = 150.
                int channel = (((f >>> shift) & 0xFF) * weight + ((b >>> shift) & 0xFF) * (255 - weight)) / 255;
                out |= channel << shift;
            }
            fgPixels[i] = out;
        }
        Bitmap result = Bitmap.createBitmap(fgPixels, w, h, Bitmap.Config.ARGB_8888);
        // Only the temporary scaled copies are freed here. The caller's own bitmaps are recycled
        // below, and only when isRecycled is set.
        if (bg != background) {
            bg.recycle();
        }
        if (scaledMask != null && scaledMask != mask) {
            scaledMask.recycle();
        }
        if (isRecycled) {
            BitmapUtil.recycleBitmap(foreground);
            BitmapUtil.recycleBitmap(background);
            BitmapUtil.recycleBitmap(mask);
        }
        return result;
    }

    /** A Gaussian-blurred copy; radius is the kernel's half width in pixels. */
    public static Bitmap blur(Bitmap bitmap, float radius) {
        if (!BitmapUtil.isValidBitmap(bitmap)) {
            return null;
        }
        Mat mat = bitmapToMat(bitmap);
        // Always odd and at least 3: radius 0 or 0.4 gives 3, radius 2.4 gives 5.
        int kernel = 2 * Math.max(1, Math.round(radius)) + 1;
        // Sigma 0 lets OpenCV derive it from the kernel size. Source and destination are the same
        // Mat.
        Imgproc.GaussianBlur(mat, mat, new Size(kernel, kernel), 0);
        Bitmap result = matToBitmap(mat);
        mat.release();
        return result;
    }
}
