/*
 * Prepares bitmaps for the face model. Each detect method scales the source so its long side is
 * 720, draws it upright into a new ARGB_8888 bitmap, runs ImageDetectManager on that copy, and
 * then recycles the copy. calDetectSize picks the target size, and drawRotated builds the matrix
 * that fits the rotated source into it. When recycleBm is true, the caller's bitmap is recycled
 * right after drawing and must not be used again. A null or recycled input, or any exception,
 * returns null, 0 or false.
 */
package com.dranonix.art.generator.detect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Size;

import com.dranonix.art.generator.detect.data.PTFaceArr;
import com.dranonix.art.generator.detect.image.ImageDetectManager;
import com.dranonix.art.generator.utils.BitmapUtil;

public class BitmapDetector {

    /**
     * Sets the long side of every detect bitmap, and the bound used when decoding a file for
     * detection.
     */
    private static final int MAX_DETECT_SIZE = 720;


    /**
     * 旋转至正确方向之后，长边和短边的比例要和原图长边和短边的比例保存一致
     */
    public static Size calDetectSize(int w, int h, int rotate) {
        // Example for 1920x1080 at rotate 90: w > h gives detectW 720 and detectH
        // (int)(720/1.777…) = 405, and the swap makes it 405x720. A 1080x1920 input gives 405x720
        // without a swap. Smaller images are scaled up, so 100x50 gives 720x360.
        int detectW;
        int detectH;
        if (w > h) {
            detectW = MAX_DETECT_SIZE;
            detectH = (int) (detectW / ((float) w / h));
        } else {
            detectH = MAX_DETECT_SIZE;
            detectW = (int) (detectH * ((float) w / h));
        }
        // For 90 or 270 the output size swaps width and height; the source is drawn rotated into it.
        if (rotate == 90 || rotate == 270) {
            int t = detectW;
            detectW = detectH;
            detectH = t;
        }
        return new Size(detectW, detectH);
    }


    private static Bitmap decodeBmForDetect(String imgPath) {
        return BitmapUtil.decodeSampledBitmap(imgPath, MAX_DETECT_SIZE, MAX_DETECT_SIZE);
    }

    /**
     * Rotating about the origin can move the source rect into negative coordinates, so the
     * translate moves it back to (0,0), and the scale then stretches the rotated box to exactly
     * the detect size. For 1920x1080 at 90°, the rect becomes (-1080,0)-(0,1920). It is shifted by
     * +1080 and scaled by 405/1080 and 720/1920, which are both 0.375.
     */
    private static void drawRotated(Canvas canvas, Bitmap bm, Size detectSize, int rotate) {
        Matrix m = new Matrix();
        m.postRotate(rotate);
        RectF r = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        m.mapRect(r);
        m.postTranslate(-r.left, -r.top);
        m.postScale(detectSize.getWidth() / r.width(), detectSize.getHeight() / r.height());
        canvas.drawBitmap(bm, m, null);
    }

    public static PTFaceArr detectFace(Bitmap bm, int rotateAngle, boolean recycleBm) {
        if (bm == null || bm.isRecycled()) {
            return null;
        }
        try {
            // 缩放至检测大小
            Size detectSize = calDetectSize(bm.getWidth(), bm.getHeight(), rotateAngle);
            Rect rectSrc = new Rect(0, 0, bm.getWidth(), bm.getHeight());
            Rect rectDst = new Rect(0, 0, detectSize.getWidth(), detectSize.getHeight());
            Bitmap bitmapOfDetect = Bitmap.createBitmap(detectSize.getWidth(), detectSize.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapOfDetect);
            drawRotated(canvas, bm, detectSize, rotateAngle);

            // The source is recycled only after it has been drawn, because the detect copy no
            // longer needs it.
            if (recycleBm && !bm.isRecycled()) {
                bm.recycle();
            }

            PTFaceArr result = ImageDetectManager.detectFace(bitmapOfDetect);
            if (!bitmapOfDetect.isRecycled()) {
                bitmapOfDetect.recycle();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 只会返回一张脸检测结果
     * 返回比值
     */
    public static float detectFaceRatio(Bitmap bm, int rotateAngle, boolean recycleBm) {
        if (bm == null || bm.isRecycled()) {
            return 0f;
        }
        try {
            // 缩放至检测大小
            Size detectSize = calDetectSize(bm.getWidth(), bm.getHeight(), rotateAngle);
            Rect rectSrc = new Rect(0, 0, bm.getWidth(), bm.getHeight());
            Rect rectDst = new Rect(0, 0, detectSize.getWidth(), detectSize.getHeight());
            Bitmap detectBm = Bitmap.createBitmap(detectSize.getWidth(), detectSize.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(detectBm);
            drawRotated(canvas, bm, detectSize, rotateAngle);
            if (recycleBm && !bm.isRecycled()) {
                bm.recycle();
            }
            PTFaceArr faceArr = ImageDetectManager.detectFace(detectBm);
            if (!detectBm.isRecycled()) {
                detectBm.recycle();
            }
            // A null result or zero faces gives 0, the same value returned for a bad input or an
            // exception.
            if (faceArr != null && faceArr.faceCount != 0) {
                // Only the first face is used. faceRect is read as left, top, right, bottom, so
                // 0.2–0.7 by 0.1–0.5 gives 0.5 × 0.4 = 0.2.
                float[] rect = faceArr.faces[0].faceRect;
                return (rect[2] - rect[0]) * (rect[3] - rect[1]);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 检测性别
     */
    public static boolean detectGender(Bitmap bm, int rotateAngle, boolean recycleBm) {
        if (bm == null || bm.isRecycled()) {
            return false;
        }
        try {
            // 缩放至检测大小
            Size detectSize = calDetectSize(bm.getWidth(), bm.getHeight(), rotateAngle);
            Rect rectSrc = new Rect(0, 0, bm.getWidth(), bm.getHeight());
            Rect rectDst = new Rect(0, 0, detectSize.getWidth(), detectSize.getHeight());
            Bitmap detectBm = Bitmap.createBitmap(detectSize.getWidth(), detectSize.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(detectBm);
            drawRotated(canvas, bm, detectSize, rotateAngle);
            if (recycleBm && !bm.isRecycled()) {
                bm.recycle();
            }
            // false is also returned for a null or recycled bitmap and on any exception, so it
            // does not separate "no result" from a negative answer.
            boolean result = ImageDetectManager.detectGender(detectBm);
            if (!detectBm.isRecycled()) {
                detectBm.recycle();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 是否有且只有一个脸
     */
    public static boolean hasSingleFace(String oriPath) {
        // decodeBmForDetect already applies the EXIF rotation, so the bitmap is upright.
        Bitmap bitmap = decodeBmForDetect(oriPath);
        // detectFace recycles the decoded bitmap. A failed decode yields null, which makes the
        // result false.
        PTFaceArr faceArr = detectFace(bitmap, 0, true);
        if (faceArr != null && faceArr.faceCount == 1) {
            return true;
        }
        return false;
    }
}
