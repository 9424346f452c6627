/*
 * Prepares bitmaps for body keypoint detection and runs either a multi-person model
 * (MultiPoseUtil) or a single-person model (MoveNetUtil), chosen by the shared static detectMode.
 * The input size follows the mode: 337x337 in multi mode and MoveNet4j's size otherwise. A caller
 * should therefore set the mode before scaling or decoding a bitmap and pass that same size to
 * detect. The path runs from a scaled bitmap through convertBitmapToByteBuffer into RGBA bytes,
 * then detect, which initialises the chosen model and, in multi mode, turns the bytes into
 * normalised floats. Detection and release are synchronized on the class.
 */
package com.dranonix.art.generator.detect.body;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.detect.body.multi.MultiPoseUtil;
import com.dranonix.art.generator.detect.body.single.MoveNet4j;
import com.dranonix.art.generator.detect.body.single.MoveNetUtil;
import com.dranonix.art.generator.utils.Assertions;
import com.dranonix.art.generator.utils.BitmapUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BodyNet {

    public static final int DETECT_MODE_MULTI = 0;


    /**
     * Volatile so a mode set on one thread is seen by the size getters and detect on others; any
     * value other than DETECT_MODE_MULTI selects single-person detection.
     */
    private static volatile int detectMode = DETECT_MODE_MULTI;

    public static int getInputWidth() {
        if (detectMode == DETECT_MODE_MULTI) return 337;
        return MoveNet4j.INPUT_WIDTH;
    }

    public static int getInputHeight() {
        if (detectMode == DETECT_MODE_MULTI) return 337;
        return MoveNet4j.INPUT_HEIGHT;
    }

    public static ByteBuffer convertBitmapToByteBuffer(@NonNull Bitmap bitmap) {
        int bytePerChannel = 4;

        // Four bytes per pixel, written as R, G, B, A in native byte order.
        ByteBuffer inputBuffer = ByteBuffer.allocateDirect(bytePerChannel * getInputWidth() * getInputHeight());
        inputBuffer.order(ByteOrder.nativeOrder());
        int[] intValues = new int[getInputWidth() * getInputHeight()];
        // Reads ARGB pixels with the bitmap's own width as stride into an array of exactly input
        // width times input height, so the bitmap must already be scaled to the input size.
        bitmap.getPixels(
                intValues,
                0,
                bitmap.getWidth(),
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight()
        );

        int pixel = 0;
        for (int i = 0; i < getInputWidth(); ++i) {
            for (int j = 0; j < getInputHeight(); ++j) {
                final int val = intValues[pixel++];
                // Each ARGB int is written as red, green and blue first and alpha last.
                inputBuffer.put((byte) ((val >> 16) & 0xFF));
                inputBuffer.put((byte) ((val >> 8) & 0xFF));
                inputBuffer.put((byte) (val & 0xFF));
                inputBuffer.put((byte) ((val >> 24) & 0xFF));
            }
        }
        return inputBuffer;
    }

    // 一些检测模型对图片尺寸有要求，因此此处单独提供方法，用于获取适合检测的图片
    @Nullable
    public static Bitmap decodeFile(@NonNull String path) {
        return BitmapUtil.decodeFile(path, getInputWidth(), getInputWidth());
    }

    /**
     * 身体关键点检测
     *
     * @param imageBuffer 待检测的图像buffer，RGBA格式
     * @param width       检测用kernel宽
     * @param height      检测用kernel高
     * @return 检测结果，失败时为null
     */
    public synchronized static float[] detect(ByteBuffer imageBuffer, int width, int height) {
        float[] rtn = null;
        try {
            // The model for the current mode is initialised on every call, before the
            // mode-specific detection.
            init();
            if (detectMode == DETECT_MODE_MULTI) {
                rtn = detectMulti(imageBuffer, width, height);
            } else {
                rtn = detectSingle(imageBuffer, width, height);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only failures that MultiPoseUtil classifies as GPU failures trigger a CPU
            // re-initialisation; either way rtn stays null, so this call returns null.
            if (MultiPoseUtil.useGPUDetectFailed(e)) {
                // 使用GPU检测崩溃/异常时，重新初始化模型
                reInitDetectModelWithCPU();
            }
        }
        return rtn;
    }

    /**
     * 对多人的检测
     */
    private static float[] detectMulti(ByteBuffer imageBuffer, int width, int height) {
        Assertions.assertTrue(width == 337 && height == 337);
        FloatBuffer input = getFloatBuffer(imageBuffer, width, height);
        return MultiPoseUtil.detectMulti4j(input, width, height);
    }

    /**
     * 对单人的检测
     */
    private static float[] detectSingle(ByteBuffer imageBuffer, int width, int height) {
        Assertions.assertTrue(width == MoveNet4j.INPUT_WIDTH && height == MoveNet4j.INPUT_HEIGHT);
        return MoveNetUtil.detect(imageBuffer, width, height);
    }

    public static int getDetectMode() {
        return detectMode;
    }

    private static FloatBuffer getFloatBuffer(ByteBuffer imageBuffer, int width, int height) {
        int batchSize = 1;
        int channelNum = 3;
        // Each channel becomes (v - 125) / 125, so 0 maps to -1, 125 to 0 and 255 to 1.04.
        float normalizeWeight = 125.0F;
        float[] floatBuffer = new float[width * height * channelNum];
        imageBuffer.position(0);
        int index = 0;
        // Steps one 4-byte RGBA pixel at a time and drops alpha, reading only the first width
        // times height pixels; the output is interleaved R, G, B per pixel.
        for (int i = 0; i < imageBuffer.array().length / 4; i++) {
            if (i < (height * width)) {
                short r = (short) (((short) imageBuffer.get(i * 4)) & 0xFF);
                short g = (short) (((short) imageBuffer.get(i * 4 + 1)) & 0xFF);
                short b = (short) (((short) imageBuffer.get(i * 4 + 2)) & 0xFF);

                floatBuffer[index++] = (r - normalizeWeight) / normalizeWeight;
                floatBuffer[index++] = (g - normalizeWeight) / normalizeWeight;
                floatBuffer[index++] = (b - normalizeWeight) / normalizeWeight;
            }
        }
        // Copied into a direct native-order float buffer and rewound so the model reads from the
        // start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(batchSize * width * height * channelNum * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.position(0);
        buffer.put(floatBuffer);
        buffer.rewind();
        return buffer;
    }

    private static void init() {
        if (detectMode == DETECT_MODE_MULTI) {
            MultiPoseUtil.initVideo(App.appContext);
        } else {
            MoveNetUtil.initGPU(App.appContext);
        }
    }

    /**
     * In single mode the model is rebuilt on the CPU; in multi mode MultiPoseUtil.reInitVideo
     * decides the new setup.
     */
    private static void reInitDetectModelWithCPU() {
        Log.d("TAG", "reInitDetectModelWithCPU: ");
        if (detectMode == DETECT_MODE_MULTI) {
            MultiPoseUtil.reInitVideo(App.appContext);
        } else {
            MoveNetUtil.initCPU(App.appContext);
        }
    }

    /**
     * 检测图片中是否存在人体
     *
     * @return true=存在
     */
    public synchronized static boolean hasPerson(Bitmap _bmp) {
        if (!BitmapUtil.isValid(_bmp)) {
            return false;
        }
        // Forces multi mode before scaling, so getInputWidth() is 337 and the scaled square bitmap
        // matches the size detectMulti asserts. This changes the shared detectMode, and the change
        // persists for later detect() callers.
        setDetectMode(BodyNet.DETECT_MODE_MULTI);
        Bitmap _pbmp = BitmapUtil.scaleBitmap(_bmp, getInputWidth(), getInputWidth(), false);
        float[] ptsArr = detect(convertBitmapToByteBuffer(_pbmp), getInputWidth(), getInputWidth());
        boolean has = false;
        // A null result or a first value of zero or below means no person; any positive first
        // value counts as a detected person.
        if (ptsArr != null) {
            if (ptsArr[0] > 0) has = true;
        }

        return has;
    }

    /**
     * @param mode {@link #DETECT_MODE_MULTI} 或其他检测模式
     */
    public static void setDetectMode(int mode) {
        BodyNet.detectMode = mode;
    }


    /**
     * 提升/降低多人检测的最大人数
     *
     * @param maxNum 最大人数
     */
    public static void setMaxSupportBody(int maxNum) {
        MultiPoseUtil.setMaxSupportBody(maxNum);
    }

    /**
     * 应用退出时调用
     */
    public synchronized static void release() {
        // Releases both models whatever the current mode is.
        MultiPoseUtil.release();
        MoveNetUtil.release();
    }
}
