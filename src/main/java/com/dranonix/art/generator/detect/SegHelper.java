/*
 * Loads segmentation models from files under the app's model/mnn folder into native handles on
 * first use and runs them on bitmaps or raw pixel buffers, writing the mask into a caller-supplied
 * output. Each model kind has its own handle, init flag and lock object. A segment or skin call
 * validates the output, takes that lock, runs the matching init method if the flag is false, and
 * applies the model only if a handle exists. The dispose methods take the same lock, destroy the
 * native model and reset the handle to -1, so the next apply call loads it again.
 */
package com.dranonix.art.generator.detect;

import android.graphics.Bitmap;

import com.dranonix.art.generator.helper.ModelFiles;
import com.dranonix.art.generator.manager.ServiceLocator;
import com.dranonix.art.generator.utils.RegionUtils;
import com.prilaren.jni.segment.SegmentHelper;
import com.prilaren.utils.EncryptShaderUtil;

import java.nio.ByteBuffer;

import com.dranonix.art.generator.utils.BitmapUtil;
import app.image.PixelFormat;

/**
 * All state is static, so every caller in the process shares the same loaded models.
 */
public class SegHelper {

    /**
     * Native model handle; -1 means nothing is loaded. It is assigned in the init method and
     * cleared in the dispose method, both of which run while the matching lock is held.
     */
    private static volatile long animeHandle = -1;

    /**
     * Handles for the two hair models; segmentHair reads only hair2Handle.
     */
    private static volatile long hairHandle = -1;
    private static volatile long hair2Handle = -1;

    /**
     * Handles for the human, both object, skin and sky models, following the same -1-when-absent
     * rule.
     */
    private static volatile long humanHandle = -1;
    private static volatile long objectHandle = -1;
    private static volatile long objectHandle2 = -1;
    private static volatile long skinHandle = -1;
    private static volatile long skyHandle = -1;

    /**
     * Set true only after a non-empty model file was read and a handle was created. While a flag
     * stays false, each apply call tries to load the model again.
     */
    private static volatile boolean hasInitAnime = false;
    private static volatile boolean hasInitHair = false;
    private static volatile boolean hasInitHair2 = false;
    private static volatile boolean hasInitHuman = false;
    private static volatile boolean hasInitObject = false;
    private static volatile boolean hasInitObject2 = false;

    private static volatile boolean hasInitSkin = false;
    private static volatile boolean hasInitSky = false;
    /**
     * RESULT_HEIGHT (320) is passed as the extra creation argument when the human model is built.
     */
    public static final int RESULT_HEIGHT = 320;
    public static final int RESULT_WIDTH = 320;



    /**
     * One lock per model kind. Calls on different models can run in parallel, while calls that
     * load, apply or free the same model are serialized.
     */
    private static final Object skinLock = new Object();
    private static final Object hairLock = new Object();
    private static final Object hair2Lock = new Object();
    private static final Object humanLock = new Object();
    private static final Object animeLock = new Object();
    private static final Object objectLock = new Object();
    private static final Object object2Lock = new Object();
    private static final Object skyLock = new Object();

    /**
     * Frees the skin, both hair, human, both object and sky models in turn, each under its own
     * lock. The anime model is freed only by disposeAnim.
     */
    public static void disposeAll() {
        disposeSkin();
        disposeHair();
        disposeHairV2();
        disposeHuman();
        disposeObject();
        disposeObject2();
        disposeSky();
    }

    /**
     * Clears the flag, destroys the native model and resets the handle to -1. Calling it when
     * nothing is loaded does nothing.
     */
    public static void disposeAnim() {
        synchronized (animeLock) {
            if (hasInitAnime) {
                hasInitAnime = false;
                SegmentHelper.nativeDestroySegModel(animeHandle);
                animeHandle = -1;
            }
        }
    }

    /**
     * Same pattern as disposeAnim, under hairLock.
     */
    public static void disposeHair() {
        synchronized (hairLock) {
            if (hasInitHair) {
                hasInitHair = false;
                SegmentHelper.nativeDestroySegModel(hairHandle);
                hairHandle = -1;
            }
        }
    }

    public static void disposeHairV2() {
        synchronized (hair2Lock) {
            if (hasInitHair2) {
                hasInitHair2 = false;
                SegmentHelper.nativeDestroySegModel(hair2Handle);
                hair2Handle = -1;
            }
        }
    }

    public static void disposeHuman() {
        synchronized (humanLock) {
            if (hasInitHuman) {
                hasInitHuman = false;
                SegmentHelper.nativeDestroySegModel(humanHandle);
                humanHandle = -1;
            }
        }
    }

    public static void disposeObject() {
        synchronized (objectLock) {
            if (hasInitObject) {
                hasInitObject = false;
                SegmentHelper.nativeDestroySegModel(objectHandle);
                objectHandle = -1;
            }
        }
    }

    public static void disposeObject2() {
        synchronized (object2Lock) {
            if (hasInitObject2) {
                hasInitObject2 = false;
                SegmentHelper.nativeDestroySegModel(objectHandle2);
                objectHandle2 = -1;
            }
        }
    }

    public static void disposeSkin() {
        synchronized (skinLock) {
            if (hasInitSkin) {
                hasInitSkin = false;
                SegmentHelper.nativeDestroySegModel(skinHandle);
                skinHandle = -1;
            }
        }
    }

    public static void disposeSky() {
        synchronized (skyLock) {
            if (hasInitSky) {
                hasInitSky = false;
                SegmentHelper.nativeDestroySegModel(skyHandle);
                skyHandle = -1;
            }
        }
    }

    /**
     * Instances carry no state; every member is static.
     */
    public SegHelper() {
    }

    /**
     * Runs only from segmentAnime while animeLock is held. If the base services are not loaded
     * yet, it returns without loading anything, and the flag stays false so a later call retries.
     */
    private static void initAnime() {
        if (!ServiceLocator.getInstance().isBaseLoaded()) {
            return;
        }
        String path = ModelFiles.Companion.getFilesDirPath() + "/model/mnn/b2b4c0ed39f0adee.dat";
        // A null or empty result, for example when the file is missing, leaves the handle at -1
        // and the flag false.
        byte[] model = EncryptShaderUtil.instance.getBinFromFullPath(path);
        if (model != null && model.length != 0) {
            animeHandle = SegmentHelper.nativeCreateSegModel(202, model);
            hasInitAnime = true;
        }
    }

    /**
     * segmentHair loads the hair model through this method and disposeHairV2 frees it.
     */
    private static void initHairV2() {
        // Same early return as the other init methods: no loading before the base services are
        // ready.
        if (!ServiceLocator.getInstance().isBaseLoaded()) {
            return;
        }
        String path = ModelFiles.Companion.getFilesDirPath() + "/model/mnn/itr_350.mnn";
        byte[] model = EncryptShaderUtil.instance.getBinFromFullPath(path);
        if (model != null && model.length != 0) {
            hair2Handle = SegmentHelper.nativeCreateSegModel(202, model);
            hasInitHair2 = true;
        }
    }

    private static void initHuman() {
        if (!ServiceLocator.getInstance().isBaseLoaded()) {
            return;
        }
        String path = ModelFiles.Companion.getFilesDirPath() + "/model/mnn/0eecce2bf2c6cf35_271.dat";
        byte[] model = EncryptShaderUtil.instance.getBinFromFullPath(path);
        if (model != null && model.length != 0) {
            // Human model is built with nativeCreateSegModel2, which takes RESULT_HEIGHT as its
            // third argument.
            humanHandle = SegmentHelper.nativeCreateSegModel2(202, model, RESULT_HEIGHT);
            hasInitHuman = true;
        }
    }

    private static void initObject() {
        if (!ServiceLocator.getInstance().isBaseLoaded()) {
            return;
        }
        // RegionUtils.prepare runs before the file read, so it runs on every attempt, even when
        // the model file turns out to be missing.
        RegionUtils.prepare();
        String path2 = ModelFiles.Companion.getFilesDirPath() + "/model/mnn/0a63c79923250ddf_271.dat";
        byte[] model = EncryptShaderUtil.instance.getBinFromFullPath(path2);
        if (model != null && model.length != 0) {
            objectHandle = SegmentHelper.nativeCreateSegModel(202, model);
            hasInitObject = true;
        }
    }

    private static void initObject2() {
        if (!ServiceLocator.getInstance().isBaseLoaded()) {
            return;
        }
        String path = ModelFiles.Companion.getFilesDirPath() + "/model/mnn/0a63c79923250ddf_271.dat";
        byte[] model = EncryptShaderUtil.instance.getBinFromFullPath(path);
        if (model != null && model.length != 0) {
            // Reads the same file as initObject but builds a separate handle with different
            // creation arguments, so both object models can be loaded and freed independently.
            objectHandle2 = SegmentHelper.nativeCreateSegModel2(208, model, 384);
            hasInitObject2 = true;
        }
    }

    private static void initSkin() {
        if (!ServiceLocator.getInstance().isBaseLoaded()) {
            return;
        }
        String path = ModelFiles.Companion.getFilesDirPath() + "/model/mnn/57819c536a01f74b.dat";
        byte[] model = EncryptShaderUtil.instance.getBinFromFullPath(path);
        if (model != null && model.length != 0) {
            // Skin model is built with 224 as the extra creation argument.
            skinHandle = SegmentHelper.nativeCreateSegModel2(202, model, 224);
            hasInitSkin = true;
        }
    }

    private static void initSky() {
        if (!ServiceLocator.getInstance().isBaseLoaded()) {
            return;
        }
        String path = ModelFiles.Companion.getFilesDirPath() + "/model/mnn/28c3f5eb125aa109.dat";
        byte[] model = EncryptShaderUtil.instance.getBinFromFullPath(path);
        if (model != null && model.length != 0) {
            skyHandle = SegmentHelper.nativeCreateSegModel(202, model);
            hasInitSky = true;
        }
    }

    /**
     * Only the output bitmap is checked; the input's own width and height are passed through
     * unchanged. The input is described as RGBA, an empty result array is passed, and the final
     * flag is true. If the model cannot be loaded, the call returns without touching the output.
     */
    public static void segmentAnime(Bitmap input, Bitmap output) {
        if (!BitmapUtil.isValid(output)) {
            return;
        }
        synchronized (animeLock) {
            if (!hasInitAnime) {
                initAnime();
            }
            // Both checks are needed because a failed load leaves the flag false and the handle at
            // -1.
            if (animeHandle != -1 && hasInitAnime) {
                SegmentHelper.nativeApplySegModel2(animeHandle, input, input.getWidth(), input.getHeight(), PixelFormat.PIXEL_RGBA.getId(), output, output.getWidth(), output.getHeight(), new int[0], true);
            }
        }
    }

    /** Hair mask of input into output, with the hair model (loaded on first use). */
    public static void segmentHair(Bitmap input, Bitmap output) {
        if (!BitmapUtil.isValid(output)) {
            return;
        }
        synchronized (hair2Lock) {
            if (!hasInitHair2) {
                initHairV2();
            }
            if (hair2Handle != -1 && hasInitHair2) {
                SegmentHelper.nativeApplySegModel2(hair2Handle, input, input.getWidth(), input.getHeight(), PixelFormat.PIXEL_RGBA.getId(), output, output.getWidth(), output.getHeight(), new int[0], true);
            }
        }
    }

    /**
     * The first call triggers RegionUtils.prepare through initObject.
     */
    public static void segmentObject(Bitmap input, Bitmap output) {
        if (!BitmapUtil.isValid(output)) {
            return;
        }
        synchronized (objectLock) {
            if (!hasInitObject) {
                initObject();
            }
            if (objectHandle != -1 && hasInitObject) {
                SegmentHelper.nativeApplySegModel2(objectHandle, input, input.getWidth(), input.getHeight(), PixelFormat.PIXEL_RGBA.getId(), output, output.getWidth(), output.getHeight(), new int[0], true);
            }
        }
    }

    public static void segmentObject2(Bitmap input, Bitmap output) {
        if (!BitmapUtil.isValid(output)) {
            return;
        }
        synchronized (object2Lock) {
            if (!hasInitObject2) {
                initObject2();
            }
            if (objectHandle2 != -1 && hasInitObject2) {
                SegmentHelper.nativeApplySegModel2(objectHandle2, input, input.getWidth(), input.getHeight(), PixelFormat.PIXEL_RGBA.getId(), output, output.getWidth(), output.getHeight(), new int[0], true);
            }
        }
    }

    public static void segmentSky(Bitmap input, Bitmap output) {
        if (!BitmapUtil.isValid(output)) {
            return;
        }
        synchronized (skyLock) {
            if (!hasInitSky) {
                initSky();
            }
            if (skyHandle != -1 && hasInitSky) {
                SegmentHelper.nativeApplySegModel2(skyHandle, input, input.getWidth(), input.getHeight(), PixelFormat.PIXEL_RGBA.getId(), output, output.getWidth(), output.getHeight(), new int[0], true);
            }
        }
    }

    /**
     * Same flow as the other bitmap methods, except the final flag passed to the native call is
     * false.
     */
    public static void skin(Bitmap input, Bitmap output) {
        if (!BitmapUtil.isValid(output)) {
            return;
        }
        synchronized (skinLock) {
            if (!hasInitSkin) {
                initSkin();
            }
            if (skinHandle != -1 && hasInitSkin) {
                SegmentHelper.nativeApplySegModel2(skinHandle, input, input.getWidth(), input.getHeight(), PixelFormat.PIXEL_RGBA.getId(), output, output.getWidth(), output.getHeight(), new int[0], false);
            }
        }
    }

    /**
     * inData is read as RGB pixels of size w×h; the caller must make its length match.
     */
    public static void skin(byte[] inData, int w, int h, Bitmap output) {
        if (!BitmapUtil.isValid(output)) {
            return;
        }
        synchronized (skinLock) {
            if (!hasInitSkin) {
                initSkin();
            }
            if (skinHandle != -1 && hasInitSkin) {
                SegmentHelper.nativeApplySegModel(skinHandle, inData, w, h, PixelFormat.PIXEL_RGB.getId(), output, output.getWidth(), output.getHeight(), new int[0], false);
            }
        }
    }

    /**
     * isBGRA picks the pixel format, BGRA or RGB, and is also passed on as the native call's last
     * flag. resultData is passed to the native call instead of the empty array the other methods
     * use.
     */
    public static void segment(byte[] inData, int w, int h, Bitmap output, int[] resultData, boolean isBGRA) {
        if (!BitmapUtil.isValid(output)) {
            return;
        }
        synchronized (humanLock) {
            if (!hasInitHuman) {
                initHuman();
            }
            if (humanHandle != -1 && hasInitHuman) {
                PixelFormat pixelFormat = isBGRA ? PixelFormat.PIXEL_BGRA : PixelFormat.PIXEL_RGB;
                SegmentHelper.nativeApplySegModel(humanHandle, inData, w, h, pixelFormat.getId(), output, output.getWidth(), output.getHeight(), resultData, isBGRA);
            }
        }
    }

    /**
     * Takes the pixel format from the caller; isBGRA is only passed on as the flag and no longer
     * chooses the format.
     */
    public static void segment(byte[] inData, int w, int h, Bitmap output, int[] resultData, PixelFormat pixelFormat, boolean isBGRA) {
        if (!BitmapUtil.isValid(output)) {
            return;
        }

        synchronized (humanLock) {
            if (!hasInitHuman) {
                initHuman();
            }
            if (humanHandle != -1 && hasInitHuman) {
                SegmentHelper.nativeApplySegModel(humanHandle, inData, w, h, pixelFormat.getId(), output, output.getWidth(), output.getHeight(), resultData, isBGRA);
            }
        }
    }

    /**
     * Skin model on a raw buffer in the caller's pixel format.
     */
    public static void skin(byte[] inData, int w, int h, Bitmap output, PixelFormat pixelFormat, boolean isBGRA) {
        if (!BitmapUtil.isValid(output)) {
            return;
        }
        synchronized (skinLock) {
            if (!hasInitSkin) {
                initSkin();
            }
            if (skinHandle != -1 && hasInitSkin) {
                SegmentHelper.nativeApplySegModel(skinHandle, inData, w, h, pixelFormat.getId(), output, output.getWidth(), output.getHeight(), new int[0], isBGRA);
            }
        }
    }

    /**
     * Has no bitmap check. The mask goes into outData, sized outWidth×outHeight, through
     * nativeApplySegModel3.
     */
    public static void segment(byte[] inData, int w, int h, ByteBuffer outData, int outWidth, int outHeight, int[] resultData, PixelFormat pixelFormat) {
        synchronized (humanLock) {
            if (!hasInitHuman) {
                initHuman();
            }
            if (humanHandle != -1 && hasInitHuman) {
                SegmentHelper.nativeApplySegModel3(humanHandle, inData, w, h, pixelFormat.getId(), outData, outWidth, outHeight, resultData);
            }
        }
    }

    /**
     * Runs the human model on an RGBA bitmap, with no extra result array.
     */
    public static void segment(Bitmap input, Bitmap output) {
        if (!BitmapUtil.isValid(output)) {
            return;
        }
        synchronized (humanLock) {
            if (!hasInitHuman) {
                initHuman();
            }
            if (humanHandle != -1 && hasInitHuman) {
                SegmentHelper.nativeApplySegModel2(humanHandle, input, input.getWidth(), input.getHeight(), PixelFormat.PIXEL_RGBA.getId(), output, output.getWidth(), output.getHeight(), new int[0], true);
            }
        }
    }



}
