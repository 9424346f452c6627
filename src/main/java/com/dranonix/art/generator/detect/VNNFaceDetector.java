/*
 * Finds faces and their landmarks using the VNN library, converting detections into normalized
 * float arrays or rectangles. detect takes per-face data already in returnArr, crops an enlarged
 * region around each face from a GL texture, and runs landmark detection on that crop. If that
 * fails, it falls back to converting the 106 points it was given into the 280-point layout.
 * vnnFaceLandmarkDetection and detectFaceBoard both feed a bitmap to the shared VNNHelper,
 * creating it on first use. After release, the public calls return null or an empty list.
 */
package com.dranonix.art.generator.detect;

import android.graphics.Bitmap;
import android.graphics.RectF;

import gl.GlUtil;

import com.duowan.vnnlib.VNN;
import com.duowan.vnnlib.VNNHelper;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.detect.landmark106.FaceUtils;
import com.dranonix.art.generator.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class VNNFaceDetector {
    private static final String TAG = "VNNFaceDetector";

    /**
     * Created lazily by the detection methods or eagerly by init, and set to null by release.
     */
    private VNNHelper vnnHelper;
    /**
     * Once set it is never reset, so a released detector cannot be used again.
     */
    private volatile boolean released = false;

    private void destroyVNNFaceDetector() {
        if (vnnHelper != null) {
            vnnHelper.destroyVNN(0);
            vnnHelper = null;
        }
    }

    /**
     * The result holds the face count at index 0, then 560 floats (280 x,y pairs) per face, each
     * normalized to the texture size. Returns null on release, on a missing count or when any
     * exception occurs.
     */
    public synchronized float[] detect(int textureId, int width, int height, float[] returnArr) {
        if (released) {
            return null;
        }
        try {
            if (returnArr == null || returnArr.length <= 0 || returnArr[0] <= 0) {
                return null;
            }
            int faceCount = (int) returnArr[0];
            // Worked example: 2 faces give 2*560+1 = 1121 floats.
            int landmarkNum = faceCount * 560 + 1;
            float[] landmarks280 = new float[landmarkNum];
            landmarks280[0] = 0;
            RectF[] faceRects = LandmarkUtil.extractMultiFaceRects(returnArr);
            int idx = 0;
            // Bounded by both the count and the number of extracted rects. Slots for faces without
            // a rect stay zero, and index 0 counts only the faces actually filled.
            while (idx < faceCount && idx < faceRects.length) {
                float[] landmarks106 = new float[212];
                LandmarkUtil.extractSingleFacePoints(returnArr, idx, landmarks106, null);
                RectF rawRect = faceRects[idx];
                // Crop an enlarged area around the face from the texture
                float left = rawRect.left - 0.25f * rawRect.width();
                float top = rawRect.top - 0.8f * rawRect.height();
                int r = (int) ((rawRect.right + rawRect.width() * .25f) * width);
                int b = (int) ((rawRect.bottom + rawRect.height() * .25f) * height);

                // Worked example with a 1000×1000 texture and rect left 0.4, right 0.6, top 0.3,
                // bottom 0.5: left = 0.35 → l = 350 and r = 650; top = 0.3 − 0.16 = 0.14 → t = 140
                // and b = 550. The crop is 300×410 pixels.
                int l = Math.min(width, Math.max(0, (int) (left * width)));
                int t = Math.min(height, Math.max(0, (int) (top * height)));
                // Keeps the crop at least one pixel wide and tall and inside the texture.
                int right = Math.min(width, Math.max(l + 1, r));
                int bottom = Math.min(height, Math.max(t + 1, b));
                int cropWidth = right - l;
                int cropHeight = bottom - t;
                Bitmap image = GlUtil.helper.readTextureBitmap(textureId, l, t, cropWidth, cropHeight);
                // The crop bitmap is recycled inside the call, since canRecycle is true.
                float[] landmarks = vnnFaceLandmarkDetection(image, true);
                if (landmarks != null) {
                    // The values are treated as fractions of the crop. They are scaled to crop
                    // pixels, then shifted by the crop origin into texture pixels.
                    for (int i = 0; i < landmarks.length; i += 2) {
                        landmarks[i] *= cropWidth;
                        landmarks[i + 1] *= cropHeight;
                        landmarks[i] += l;
                        landmarks[i + 1] += t;
                    }
                } else {
                    // If no face is found in the crop, the 106 points from returnArr are
                    // normalized and converted to 280 points. They then pass through the same
                    // division below.
                    landmarks = new float[560];
                    LandmarkUtil.normalizeLandmarks(landmarks106, width, height);
                    FaceUtils.convert106to280(landmarks106, landmarks);
                }
                // Only the first 560 floats are copied; trailing values such as the rect are
                // dropped.
                System.arraycopy(landmarks, 0, landmarks280, idx * 560 + 1, 560);
                landmarks280[0]++;
                idx++;
            }
            // Odd indices are x values and are divided by width; even indices are y values and are
            // divided by height. landmarkNum/2 = faceCount*280, so every point is covered and
            // index 0 is skipped.
            for (int i = 1; i <= landmarkNum / 2; i++) {
                landmarks280[2 * i] /= (float) height;
                landmarks280[2 * i - 1] /= (float) width;
            }
            return landmarks280;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Grows the normalized rect at offset j and clamps it to [0,1]. Example with width 0.2 and
     * height 0.2: each side grows by 0.011, the top rises by 0.55*0.075 = 0.04125, and the bottom
     * drops by 0.0075.
     */
    private static void enlargeFaceRect(float[] faceData, int j) {
        float left = faceData[j];
        float top = faceData[j + 1];
        float right = faceData[j + 2];
        float bottom = faceData[j + 3];

        float realHeight = bottom - top;
        float realWidth = right - left;

        float addWidth = realWidth * 0.11f;
        float addHeight = realHeight * 0.375f;
        left -= 0.5f * addWidth;
        right += 0.5f * addWidth;
        top -= 0.55f * addHeight;
        bottom += 0.1f * addHeight;
        left = Math.max(left, 0);
        top = Math.max(top, 0);
        right = Math.min(right, 1);
        bottom = Math.min(bottom, 1);
        faceData[j] = left;
        faceData[j + 1] = top;
        faceData[j + 2] = right;
        faceData[j + 3] = bottom;
    }

    /**
     * Returns null below 104 landmarks. The layout is 106 reordered points, then the VNN points
     * from 104 on shifted by two slots, then 4 floats for the enlarged rect. Example: 278
     * landmarks give 278*2+8 = 564 floats.
     */
    private static float[] resolveFaceData(VNN.VNN_FaceFrameData vnnFaceData) {
        if (vnnFaceData.faceLandmarksNum < 104) {
            return null;
        }
        float[] resolveFaceData = new float[vnnFaceData.faceLandmarksNum * 2 + 8];
        for (int i = 0; i < 106; i++) {
            int idx = idxArr[i];
            resolveFaceData[i * 2] = vnnFaceData.faceLandmarks[idx * 2];
            resolveFaceData[i * 2 + 1] = vnnFaceData.faceLandmarks[idx * 2 + 1];
        }
        if (vnnFaceData.faceLandmarksNum > 104) {
            for (int i = 104; i < vnnFaceData.faceLandmarksNum; i++) {
                resolveFaceData[i * 2 + 4] = vnnFaceData.faceLandmarks[i * 2];
                resolveFaceData[i * 2 + 5] = vnnFaceData.faceLandmarks[i * 2 + 1];
            }
        }
        resolveFaceData[vnnFaceData.faceLandmarksNum * 2 + 4] = vnnFaceData.faceRect[0];
        resolveFaceData[vnnFaceData.faceLandmarksNum * 2 + 5] = vnnFaceData.faceRect[1];
        resolveFaceData[vnnFaceData.faceLandmarksNum * 2 + 6] = vnnFaceData.faceRect[2];
        resolveFaceData[vnnFaceData.faceLandmarksNum * 2 + 7] = vnnFaceData.faceRect[3];
        // Only the appended copy of the rect is enlarged; the VNN data itself is not modified.
        enlargeFaceRect(resolveFaceData, vnnFaceData.faceLandmarksNum * 2 + 4);
        return resolveFaceData;
    }

    /**
     * Lazily builds the helper and models, runs detection on the bitmap, and uses only the first
     * face found. The bitmap is recycled after apply when canRecycle is true, so the caller must
     * not reuse it. Only Error is caught here; exceptions reach the caller, and detect catches
     * them.
     */
    private float[] vnnFaceLandmarkDetection(Bitmap sourceBitmap, boolean canRecycle) {
        float[] resolveFaceData = null;
        try {
            VNN.VNN_Image inputImageData = new VNN.VNN_Image();

            inputImageData.width = sourceBitmap.getWidth();
            inputImageData.height = sourceBitmap.getHeight();
            inputImageData.data = BitmapUtil.toPixelData(sourceBitmap);
            inputImageData.ori_fmt = 0;
            inputImageData.pix_fmt = 6;
            inputImageData.mode_fmt = 1;


            if (vnnHelper == null) {
                vnnHelper = new VNNHelper(App.appContext);
                vnnHelper.createModels(0);
            }
            vnnHelper.apply(0, inputImageData, null);
            // Results are read from the helper's field after apply, not from a return value.
            VNN.VNN_FaceFrameDataArr faceDetectionFrameData = vnnHelper.faceDetectionFrameData;
            if (canRecycle) {
                BitmapUtil.recycleBitmap(sourceBitmap);
            }
            if (faceDetectionFrameData.facesNum == 0) {
                return null;
            }
            VNN.VNN_FaceFrameData vnnFaceData = faceDetectionFrameData.facesArr[0];
            resolveFaceData = resolveFaceData(vnnFaceData);
        } catch (Error error) {
            error.printStackTrace();
        }

        return resolveFaceData;
    }

    // Order in which the VNN landmarks are copied into the first 106 result points
    private static final int[] idxArr = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
            14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
            26, 27, 28, 29, 30, 31,
            32, 33, 34, 35, 36, 37,
            42, 43, 44, 45, 46,
            51, 52, 53, 54, 58, 59, 60, 61, 62, 66, 67,
            69, 70, 71, 73, 74, 75, 77, 78, 79, 81,

            41, 40, 39, 38,
            50, 49, 48, 47, 68,
            72, 102, 76,
            80, 103,

            55, 65, 56, 64, 57, 63, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103
    };

    /**
     * Returns the raw VNN face rects, not enlarged, and skips null entries. The list is empty on
     * release, when no faces are found, or on an exception.
     */
    public synchronized List<RectF> detectFaceBoard(Bitmap sourceBitmap, boolean canRecycle) {
        List<RectF> result = new ArrayList<>();
        if (released) {
            return result;
        }
        try {
            VNN.VNN_Image inputImageData = new VNN.VNN_Image();
            inputImageData.width = sourceBitmap.getWidth();
            inputImageData.height = sourceBitmap.getHeight();
            inputImageData.data = BitmapUtil.toPixelData(sourceBitmap);
            inputImageData.ori_fmt = 0;
            inputImageData.pix_fmt = 6;
            inputImageData.mode_fmt = 1;

            if (vnnHelper == null) {
                vnnHelper = new VNNHelper(App.appContext);
                vnnHelper.createModels(0);
            }
            vnnHelper.apply(0, inputImageData, null);
            VNN.VNN_FaceFrameDataArr faceDetectionFrameData = vnnHelper.faceDetectionFrameData;
            if (canRecycle) {
                BitmapUtil.recycleBitmap(sourceBitmap);
            }
            if (faceDetectionFrameData == null || faceDetectionFrameData.facesNum <= 0 ||
                    faceDetectionFrameData.facesArr == null) {
                return result;
            }
            VNN.VNN_FaceFrameData[] facesArr = faceDetectionFrameData.facesArr;
            for (VNN.VNN_FaceFrameData faceData : facesArr) {
                if (faceData == null || faceData.faceRect == null) {
                    continue;
                }
                RectF rect = new RectF(faceData.faceRect[0], faceData.faceRect[1], faceData.faceRect[2], faceData.faceRect[3]);
                result.add(rect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the helper and its models up front, so later calls skip the lazy creation.
     */
    public synchronized void init() {
        vnnHelper = new VNNHelper(App.appContext);
        vnnHelper.createModels(0);
    }

    /**
     * Runs only once. It marks the detector released, then destroys the helper's models and drops
     * the helper.
     */
    public synchronized void release() {
        if (released) {
            return;
        }
        released = true;
        destroyVNNFaceDetector();
    }
}
