/*
 * Runs MoveNet pose estimation through one shared static MoveNet4j instance and flattens the
 * detected key points into float arrays. initCPU or initGPU must create that instance before
 * either detect overload is called. release closes it and clears the field so that a later init
 * can build a new one. The Bitmap path scales the image to fit the model input, reports every
 * person and maps points back to source pixels. The ByteBuffer path turns raw pixels into a float
 * tensor and reports only the first person.
 */
package com.dranonix.art.generator.detect.body.single;

import android.content.Context;
import android.graphics.Bitmap;

import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DeviceMemory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import app.tflite.DelegateType;

public class MoveNetUtil {
    private static final String TAG = "MoveNetUtil";
    /**
     * Read only inside init, so a new value takes effect on the next instance that is created.
     */
    public static String modelPath = "model/tf/36999883aea7aae3.dat";
    public static MoveNet4j moveNet4j;
    public static boolean debug;
    public static int width;
    public static int height;

    public static final String ERROR_KEY_MESSAGE = "TfLiteGpuDelegate Invoke";

    /**
     *
     * @param srcBitmap 原图，检测结束后会被回收
     * @return float[0]： 人数
     *      之后每个人依次为各关键点的x,y（原图坐标），最后是两肩中点的x,y
     */
    public static float[] detect(Bitmap srcBitmap) {
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        // The static width and height keep the size of the most recent input; both detect
        // overloads overwrite them.
        width = w;
        height = h;

        int nw = MoveNet4j.INPUT_WIDTH;
        int nh = MoveNet4j.INPUT_HEIGHT;

        // Picks the axis that limits an aspect-preserving fit. For example, with a square input of
        // side S and a 1000x500 image, S/1000 < S/500, so nw stays S and nh becomes 500*S/1000 =
        // S/2.
        if ((float) MoveNet4j.INPUT_WIDTH / w < (float)MoveNet4j.INPUT_HEIGHT / h) {
            nh = h * MoveNet4j.INPUT_WIDTH / w;
        }
        else {
            nw = w * MoveNet4j.INPUT_HEIGHT / h;
        }

        Bitmap dstBitmap = BitmapUtil.resizeBitmap(srcBitmap, nw, nh);

        // One count slot plus 36 floats per person, which is room for 17 points and the
        // shoulder midpoint. At least one person's worth of slots is always allocated.
        List<MoveNet4j.Person> dstArr = moveNet4j.estimateMultiPose(dstBitmap);
        float[] array = new float[Math.max(37, 1 + dstArr.size() * 36)];
        int peopleIdx = 1;
        for (MoveNet4j.Person person: dstArr) {
            List<Float> score = new ArrayList<>();
            for (MoveNet4j.KeyPoint point: person.getKeyPoints()) {
                score.add(point.getScore());
                // Subtracts half of the unused input span on that axis, then scales by w/nw (or
                // h/nh) to return to source-image pixels.
                array[peopleIdx++] = (point.getPosition().getX() - (MoveNet4j.INPUT_WIDTH - nw) / 2f) * w / nw;
                array[peopleIdx++] = (point.getPosition().getY() - (MoveNet4j.INPUT_HEIGHT - nh) / 2f) * h / nh;
            }
            // Key points 5 and 6 give the shoulder midpoint. The left pair is not yet divided by
            // nw or nh here; that division happens when the midpoint is averaged below.
            float xLeft = (person.getKeyPoints().get(5).getPosition().getX() - (MoveNet4j.INPUT_WIDTH - nw) / 2f) * w;
            float yLeft = (person.getKeyPoints().get(5).getPosition().getY() - (MoveNet4j.INPUT_HEIGHT - nh) / 2f) * h;
            float xRight = (person.getKeyPoints().get(6).getPosition().getX() - (MoveNet4j.INPUT_WIDTH - nw) / 2f) * w / nw;
            float yRight = (person.getKeyPoints().get(6).getPosition().getY() - (MoveNet4j.INPUT_HEIGHT - nh) / 2f) * h / nh;
            array[peopleIdx++] = (xLeft / nw + xRight) / 2f;
            array[peopleIdx++] = (yLeft / nh + yRight) / 2f;
        }
        // The count is written last. With nobody found, the 37 allocated floats stay zero and the
        // count is 0.
        array[0] = dstArr.size();
        // Both bitmaps are recycled, so the caller must not use srcBitmap after this call returns.
        if (!dstBitmap.isRecycled()) {
            dstBitmap.recycle();
        }
        if (!srcBitmap.isRecycled()) {
            srcBitmap.recycle();
        }
        return array;
    }
    /**
     * Any existing instance is closed first, and a failure while closing is only printed. The
     * finally block still builds a new MoveNet4j from modelPath.
     */
    private static void init(Context context, DelegateType delegateType) {
        try {
            if (moveNet4j != null) {
                moveNet4j.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A GPU request is downgraded to CPU whenever isSupportGPU reports 2 GB or less of
            // total memory.
            if (!isSupportGPU()) {
                delegateType = DelegateType.CPU;
            }
            moveNet4j = new MoveNet4j(context, modelPath, delegateType);
        }
    }

    /**
     * Does nothing if an instance already exists, so switching between CPU and GPU needs release()
     * first.
     */
    public static void initCPU(Context context) {
        if (moveNet4j == null) {
            init(context, DelegateType.CPU);
        }
    }
    public static void initGPU(Context context) {
        if (moveNet4j == null) {
            init(context, DelegateType.GPU);
        }
    }

    private static boolean isSupportGPU() {
        return DeviceMemory.getTotalMemoryGb() > 2;
    }

    /**
     * Builds a direct, native-order float tensor of width*height*3 values from 4-byte pixels,
     * keeping the first three bytes of each pixel. Calling byteBuffer.array() requires an
     * array-backed buffer.
     */
    private static FloatBuffer initInputArray(ByteBuffer byteBuffer, int width, int height) {
        float mean = 0.0f;
        float std = 1.0f;
        byteBuffer.position(0);
        float[] array = new float[width * height * 3];
        short r;
        short g;
        short b;
        int idx3 = 0;
        // Iterates over every 4-byte group in the backing array but only converts the first
        // width*height of them, so trailing bytes are ignored.
        for (int i = 0; i < byteBuffer.array().length / 4; i++) {
            if (i < width * height) {
                r = (short)byteBuffer.get(i * 4);
                // Masking with 0xFF turns signed bytes into 0..255, so a byte of -1 becomes 255.
                // With mean 0 and std 1, values pass through unchanged.
                r = (short)(r & 0xFF);
                g = (short)byteBuffer.get(1 + i * 4);
                g = (short)(g & 0xFF);
                b = (short)byteBuffer.get(2 + i * 4);
                b = (short)(b & 0xFF);
                array[idx3++] = (r - mean) / std;
                array[idx3++] = (g - mean) / std;
                array[idx3++] = (b - mean) / std;
            }
        }
        ByteBuffer modelInput = ByteBuffer
                .allocateDirect(width * height * 3 * 4)
                .order(ByteOrder.nativeOrder());

        FloatBuffer floatnBuffer = modelInput.asFloatBuffer();
        floatnBuffer.position(0);
        floatnBuffer.put(array);
        floatnBuffer.rewind();
        return floatnBuffer;
    }

    public static void release() {
        if (moveNet4j != null) {
            try {
                moveNet4j.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            moveNet4j = null;
        }
    }

    public static float[] detect(ByteBuffer byteBuffer, int width, int height) {
        MoveNetUtil.width = width;
        MoveNetUtil.height = height;
        // 35 floats: a count, then x and y for each of the 17 key points of a single person.
        float[] array = new float[17 * 2 + 1];
        List<MoveNet4j.Person> dstArr = moveNet4j.estimateMultiPose(initInputArray(byteBuffer, width, height));
        if (dstArr.isEmpty()) {
            return array;
        }
        // Only the first detected person is used, even when more are found.
        List<MoveNet4j.KeyPoint> list = dstArr.get(0).getKeyPoints();

        MoveNet4j.KeyPoint leftAnkle = list.get(15);
        MoveNet4j.KeyPoint rightAnkle = list.get(16);
        MoveNet4j.KeyPoint leftHip = list.get(11);
        MoveNet4j.KeyPoint rightHip = list.get(12);
        // A key point scoring below 0.05 gets its y moved to the bottom edge. This changes the
        // returned KeyPoint object itself.
        if (leftAnkle.score < 0.05f) {
            leftAnkle.position.y = height;
        }
        if (rightAnkle.score < 0.05f) {
            rightAnkle.position.y = height;
        }
        // The hips are reset together, based on their average score. For example, scores 0.02 and
        // 0.06 average 0.04, so both hips move to y = height.
        float hipAvgScore = (leftHip.score + rightHip.score) / 2.f;
        if (hipAvgScore < 0.05f) {
            leftHip.position.y = height;
            rightHip.position.y = height;
        }


        int peopleIdx = 1;
        for (MoveNet4j.KeyPoint point: list) {
            // Coordinates are copied as the model returned them, with no rescaling to width or
            // height.
            array[peopleIdx++] = point.getPosition().getX();
            array[peopleIdx++] = point.getPosition().getY();
        }
        array[0] = 1;
        return array;
    }

}
