/*
 * Produces face data and image masks by running native face, segmentation and body models
 * (VNNHelper, Segmenter, SegHelper, BodyNet), then combining their outputs on Android canvases.
 * Most mask methods draw into a fixed 320x320 ARGB canvas and map each model's normalized [0,1]
 * rectangle onto it. They combine masks with Porter-Duff modes: DST_OUT cuts a region away, SRC_IN
 * keeps pixels under a mask, and XOR inverts against white. OpenCV dilation, blur and erosion then
 * widen or soften the edges. Every VNN use follows one order: createModels for an id, fill a
 * VNN_Image from the bitmap bytes, apply, read the helper's output, then destroyVNN with the same
 * id. Segmenter and SegHelper models are released right after each segmentation call, and the one
 * static non-final field, sTempFaceArr, is reused by detectSingleFace.
 */
package com.dranonix.art.generator.detect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.duowan.vnnlib.VNN;
import com.duowan.vnnlib.VNNHelper;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.Pix2pixAbs;
import com.dranonix.art.generator.detect.body.BodyNet;
import com.dranonix.art.generator.detect.data.PTFace;
import com.dranonix.art.generator.detect.data.PTFaceArr;
import com.dranonix.art.generator.helper.FaceCropHelper;
import com.dranonix.art.generator.manager.ServiceLocator;
import com.dranonix.art.generator.utils.BitmapBlendUtil;
import com.dranonix.art.generator.utils.OpenCvBitmapUtils;
import com.dranonix.art.generator.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melveria.Segmenter;
import melveria.Segmenter.SegmentType;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import gender.GenderResult;

import app.colormap.JawEllipseBuilder;

/**
 * Static helpers that each return a newly created bitmap, list or array; the caller owns and
 * recycles every bitmap it gets back.
 */
public class SimpleDetectUtil {
    /**
     * Runs body detection and skin segmentation on an image decoded from the path, releases both
     * models, then feeds the skin mask to Pix2pixAbs.abs. The detection length and the abs result
     * are only logged, and the method returns false whatever they are.
     */
    public static boolean canPix2pixAbs(String bitmapPath) {
        BodyNet.setDetectMode(0);
        // The body network's input width is used for both sides, so the network always receives a
        // square image.
        Bitmap bitmap = BitmapUtil.decodeScaledBitmap(bitmapPath, BodyNet.getInputWidth(), BodyNet.getInputWidth(), BitmapUtil.ScaleType.FIT_XY);
        float[] arr = BodyNet.detect(BodyNet.convertBitmapToByteBuffer(bitmap), BodyNet.getInputWidth(), BodyNet.getInputWidth());

        Log.e("qwe123456", "canPix2pixAbs: " + arr.length);
        // The skin mask gets the same size and config as the decoded input, which
        // Segmenter.segmentSkin fills in place.
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Segmenter.segmentSkin(bitmap, bitmap1);
        // Both model families are released before Pix2pixAbs.abs runs, so that call works only
        // with the two bitmaps already produced.
        Segmenter.releaseAll();
        BodyNet.release();

        Log.e("qwe123456", "canPix2pixAbs: Pix2pixAbs.abs");

        // The float array passed here is freshly allocated, so all 336 values are zero.
        Log.e("qwe123456", "canPix2pixAbs: " + Pix2pixAbs.abs(new float[336], bitmap, bitmap1));
        return false;
    }


    /**
     * Builds a face mask from landmarks the caller supplies instead of detecting a face. It fills
     * the shared single-face frame with score 1 and a box computed from the 278 landmark points,
     * runs model 10001 through apply2, and paints the returned gray image into a 320x320 bitmap at
     * the model's normalized rectangle. x and y are written as the image width and height, not as
     * a position. The result is null for null landmarks, for an empty model output, or when
     * anything is thrown.
     */
    public static Bitmap detectSingleFace(Bitmap source, int x, int y, float[] landmarks, boolean b) {
        if (landmarks == null) {
            return null;
        }
        try {
            // The bytes come from source, but the width and height come from x and y, so the
            // caller must pass source's real dimensions.
            byte[] imageData = BitmapUtil.toBytes(source);
            VNN.VNN_Image vnn_img = new VNN.VNN_Image();
            vnn_img.width = x;
            vnn_img.height = y;
            vnn_img.data = imageData;
            vnn_img.ori_fmt = 0;
            vnn_img.pix_fmt = 6;
            vnn_img.mode_fmt = 1;
            // This is the single static frame, so each call overwrites whatever face data the
            // previous call left in it.
            VNN.VNN_FaceFrameDataArr facesDetectionFrameData = getTempFaceArr();
            facesDetectionFrameData.facesNum = 1;
            VNN.VNN_FaceFrameData vnn_faceframedata = facesDetectionFrameData.facesArr[0];
            vnn_faceframedata.faceScore = 1f;
            // The box is in the same units as the landmarks, for example points (10,20) and (30,5)
            // give [10,5,30,20].
            vnn_faceframedata.faceRect = VNNRect2DFromPointArray(landmarks);
            vnn_faceframedata.inputWidth = 1;
            vnn_faceframedata.inputHeight = 1;
            vnn_faceframedata.faceLandmarksNum = 278;
            // The caller's array replaces the preallocated buffer by reference. It must hold at
            // least 556 floats, because the box computation above reads 278 x,y pairs.
            vnn_faceframedata.faceLandmarks = landmarks;

            float[] rect = new float[4];
            // A new helper is created for every call, and its models are destroyed on both the
            // empty path and the success path.
            VNNHelper vnnHelper = new VNNHelper(App.appContext);
            vnnHelper.createModels(10001);
            vnnHelper.apply2(10001, vnn_img, facesDetectionFrameData);
            VNN.VNN_ImageArr imageArr = vnnHelper.imageArr;
            if (imageArr.imgsNum == 0) {
                vnnHelper.destroyVNN(10001);
                return null;
            }
            OpenCvBitmapUtils instance = OpenCvBitmapUtils.INSTANCE;
            // Model output is turned into a bitmap using the model's own width and height, not the
            // input size.
            Bitmap bitmap = instance.grayBytesToBitmap(imageArr.imgsArr[0].data, imageArr.imgsArr[0].width, imageArr.imgsArr[0].height);

            // The first four rect values (left, top, right, bottom as fractions) are copied out
            // before destroyVNN, so the drawing below reads only local data.
            System.arraycopy(imageArr.imgsArr[0].rect, 0, rect, 0, rect.length);
            vnnHelper.destroyVNN(10001);

            // The fixed 320x320 target means the returned mask size never depends on the input
            // size.
            Bitmap bitmapTemplate = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapTemplate);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);

            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF();
            // For example, rect [0.25,0.1,0.75,0.6] gives dst (80,32,240,192), and the model image
            // is stretched to fill that box.
            dst.left = rect[0] * (bitmapTemplate.getWidth());
            dst.top = rect[1] * (bitmapTemplate.getHeight());
            dst.right = rect[2] * (bitmapTemplate.getWidth());
            dst.bottom = rect[3] * (bitmapTemplate.getHeight());
            canvas.drawBitmap(bitmap, src, dst, paint);

            Bitmap bm = null;
            // The intermediate gray bitmap is recycled as soon as it has been drawn into the
            // template.
            BitmapUtil.safeRecycle(bitmap);
            if (b) {
                // For a non-null template, smoothBitmap returns either a smoothed bitmap or a
                // plain copy, and the template is recycled in favor of that new bitmap.
                bm = SimpleDetectUtil.smoothBitmap(bitmapTemplate, 20);
                if (bm != null) {
                    BitmapUtil.recycle(bitmapTemplate);
                    return bm;
                }
            }
            return bitmapTemplate;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private final float[] sTempLandmarks = new float[212];

    /**
     * Converts [left,top,right,bottom] to [x,y,w,h]; for example [0.2,0.3,0.6,0.9] becomes
     * [0.2,0.3,0.4,0.6].
     */
    private static float[] makeRectFromVNNRect2D(float[] points) {
        // x,y,w,h
        return new float[]{points[0], points[1], points[2] - points[0], points[3] - points[1]};
    }


    /**
     * Computes the axis-aligned bounding box of the first 278 x,y pairs, returned as
     * [minX,minY,maxX,maxY]. The ±100000 seeds assume coordinates stay inside that range. With
     * fewer than 556 floats the loop throws ArrayIndexOutOfBoundsException.
     */
    private static float[] VNNRect2DFromPointArray(float[] landmarks) {
        final int size = 278;
        float minX = 100000;
        float minY = 100000;
        float maxX = -100000;
        float maxY = -100000;

        for (int i = 0; i < size; i++) {
            int idx = 2 * i;
            float x = landmarks[idx];
            float y = landmarks[idx + 1];

            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }

        return new float[]{minX, minY, maxX, maxY};
    }

    /**
     * Lazily created frame shared across calls. Creation and reuse are not synchronized.
     */
    private static VNN.VNN_FaceFrameDataArr sTempFaceArr;

    /**
     * Builds the frame once with one face slot, a 556-float landmark buffer and 278 landmark
     * scores. Later calls return the same instance still holding what the previous caller wrote
     * into it.
     */
    private static VNN.VNN_FaceFrameDataArr getTempFaceArr() {
        if (sTempFaceArr == null) {
            VNN.VNN_FaceFrameDataArr arr = new VNN.VNN_FaceFrameDataArr();
            arr.facesNum = 1;
            arr.facesArr = new VNN.VNN_FaceFrameData[1];
            VNN.VNN_FaceFrameData data = new VNN.VNN_FaceFrameData();
            // faceRect[4]为vnn_rect2d()结构体，内部参数：(left,top,right,bottom)，float（0-1），坐标相对于检测画面分辨率的[0-1]区间
            data.faceLandmarks = new float[278 * 2];
            data.faceLandmarkScores = new float[278];
            // Every landmark score is set to 1.0, so each supplied point is marked fully
            // confident.
            Arrays.fill(data.faceLandmarkScores, 1.0f);
            arr.facesArr[0] = data;
            sTempFaceArr = arr;
        }
        return sTempFaceArr;
    }

    /**
     * Grows a normalized [left,top,right,bottom] box in place, starting at offset. Each side gains
     * 5.5% of the width, the top rises by 0.55×0.375 ≈ 20.6% of the height and the bottom drops by
     * 3.75%, all clamped to [0,1]. For example [0.3,0.2,0.7,0.6] becomes about
     * [0.278,0.1175,0.722,0.615].
     */
    private static void enlargeFaceRect(float[] faceRect, int offset) {
        // faceRect = [left,top,right,bottom]
        float left = faceRect[offset];
        float top = faceRect[offset + 1];
        float right = faceRect[offset + 2];
        float bottom = faceRect[offset + 3];

        float w = right - left;
        float h = bottom - top;

        float extendWScale = 0.11F;
        float extendHScale = 0.55F;
        float foreheadExtendHScale = 0.375F;

        // Half of the 11% width growth goes to each side, so the box stays centered horizontally.
        float cxDeltaW = w * extendWScale * 0.5f;
        float foreheadExtendDeltaH = h * foreheadExtendHScale;

        left = Math.max(left - cxDeltaW, 0f);
        right = Math.min(right + cxDeltaW, 1f);
        // The top grows far more than the bottom, so the box reaches well above the detected face;
        // clamping keeps it at or above 0.
        top = Math.max(top - extendHScale * foreheadExtendDeltaH, 0f);
        bottom = Math.min(bottom + foreheadExtendDeltaH * 0.1f, 1f);

        faceRect[offset] = left;
        faceRect[offset + 1] = top;
        faceRect[offset + 2] = right;
        faceRect[offset + 3] = bottom;
    }

    /**
     * Packs a detected face into one flat array of length 8 + 2n, where n is the landmark count.
     * The first 106 points are reordered through idxArr, points 104 to n-1 are appended after
     * them, and the enlarged face rect fills the last four slots. For n = 278 the array has 564
     * floats, the appended points sit at indices 212 to 559 and the rect at 560 to 563. It returns
     * null when n is below 104.
     */
    private static float[] resolveFaceData(VNN.VNN_FaceFrameData faceData) {
        if (faceData.faceLandmarksNum < 104) {
            // 太少人脸关键点了
            return null;
        }

        float[] resolved = new float[8 + faceData.faceLandmarksNum * 2];

        // idxArr never exceeds 103, so only the first 104 input points are read here; that is why
        // 104 is the minimum count.
        for (int i = 0; i < 106; i++) {
            int ro = idxArr[i] * 2;
            int wo = i * 2;
            resolved[wo] = faceData.faceLandmarks[ro];
            resolved[wo + 1] = faceData.faceLandmarks[ro + 1];
        }

        // The write offset of 4 puts input point 104 right after the 106 reordered points, at
        // index 212.
        if (faceData.faceLandmarksNum > 104) {
            int si = 104, ei = faceData.faceLandmarksNum;
            int offset = 4;
            for (int i = si; i < ei; i++) {
                int ro = i * 2, wo = ro + offset;
                resolved[wo] = faceData.faceLandmarks[i * 2];
                resolved[wo + 1] = faceData.faceLandmarks[i * 2 + 1];
            }
        }

        // The rect goes at 2n+4, just past the last appended point, which ends at index 2n+3.
        resolved[faceData.faceLandmarksNum * 2 + 4] = faceData.faceRect[0];
        resolved[faceData.faceLandmarksNum * 2 + 5] = faceData.faceRect[1];
        resolved[faceData.faceLandmarksNum * 2 + 6] = faceData.faceRect[2];
        resolved[faceData.faceLandmarksNum * 2 + 7] = faceData.faceRect[3];

        // The enlargement works in place on the copy inside resolved, so faceData.faceRect itself
        // is left unchanged.
        enlargeFaceRect(resolved, faceData.faceLandmarksNum * 2 + 4);

        return resolved;
    }

    /**
     * Runs model 0 face detection on the bitmap and returns one resolved array per face. A face
     * with fewer than 104 landmarks adds a null entry. The result is null when no face is found.
     * Only Error is caught, in which case the faces collected so far are returned; runtime
     * exceptions propagate to the caller.
     */
    public static List<float[]> vnnFaceLandmarkDetection(Bitmap faceCrop, boolean reCycle) {
        List<float[]> rArr = new ArrayList<>();
        try {
            VNNHelper vnnHelper = new VNNHelper(App.appContext);
            vnnHelper.createModels(0);
            VNN.VNN_Image vnn_img = new VNN.VNN_Image();
            vnn_img.width = faceCrop.getWidth();
            vnn_img.height = faceCrop.getHeight();
            vnn_img.data = BitmapUtil.toBytes(faceCrop);
            vnn_img.ori_fmt = 0;
            vnn_img.pix_fmt = 6;
            vnn_img.mode_fmt = 1;
            vnnHelper.apply(0, vnn_img, null);
            VNN.VNN_FaceFrameDataArr facesDetectionFrameData = vnnHelper.faceDetectionFrameData;

            // Recycling is safe at this point because the pixel bytes were already copied into
            // vnn_img.
            if (reCycle) {
                BitmapUtil.safeRecycle(faceCrop);
            }

            // The helper is destroyed before this early return.
            if (facesDetectionFrameData.facesNum == 0) {
                vnnHelper.destroyVNN(0);
                return null;
            }

            // The list keeps the detector's face order, one entry per reported face.
            for (int i = 0; i < facesDetectionFrameData.facesNum; i++) {
                rArr.add(resolveFaceData(facesDetectionFrameData.facesArr[i]));
            }

            vnnHelper.destroyVNN(0);
        } catch (Error e) {
            e.printStackTrace();
        }
        return rArr;
    }

    /**
     * Out-parameter that getFaceRectWithForehead fills with the number of detected faces.
     */
    public static class FaceDetectMessage {
        public int faceNum = 0;
    }


    /**
     * Result codes for detectGender; GENDER_NONE means the image was invalid, did not contain
     * exactly one face, or no gender result came back.
     */
    public static final int GENDER_NONE = -1;
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;
    public static final int MODEL_OUTPUT_SIZE = 224;

    /**
     * Detects faces and, only when exactly one face is found, classifies it through
     * FaceCropHelper. The bitmap argument, named filePath, is passed to safeRecycle on every path,
     * so the caller must not use it afterwards.
     */
    public static int detectGender(Bitmap filePath) {
        int cGender = GENDER_NONE;
        if (BitmapUtil.isValid(filePath)) {
            PTFaceArr detect = BitmapDetector.detectFace(filePath, 0, false);
            if (detect != null && detect.faceCount > 0) {
                if (detect.faceCount == 1) {
                    GenderResult res = FaceCropHelper.cropFace(filePath, detect);
                    if (res != null) {
                        // The score must be strictly above 0.5, so a score of 0.5 gives
                        // GENDER_MALE and 0.51 gives GENDER_FEMALE.
                        cGender = res.femaleScore > 0.5f ? GENDER_FEMALE : GENDER_MALE;
                    }
                }
                BitmapUtil.safeRecycle(filePath);
            }
        }
        BitmapUtil.safeRecycle(filePath);

        return cGender;
    }

    /**
     * Returns a 320x320 skin mask whatever the input size, and frees the skin model after each
     * call.
     */
    public static Bitmap getSkinMask(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap bitmap1 = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        Segmenter.segmentSkin(bitmap, bitmap1);
        Segmenter.release(SegmentType.SKIN);
        return bitmap1;
    }

    /**
     * Skin mask with the face region cut out: the face mask is dilated by a 3x3 kernel and erased
     * from the skin with DST_OUT on a 320x320 canvas. When getFaceMask finds no face it returns an
     * empty 128x128 bitmap, so nothing is cut and the plain skin mask comes back.
     */
    public static Bitmap getSkinV2Mask(Bitmap bitmap) {


        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        Bitmap skinMaskBitmap = getSkinMask(bitmap);
        Bitmap faceMask = getFaceMask(bitmap, false);

        // If either mask is missing, both are recycled and null is returned, so the caller never
        // gets a partial result.
        if (BitmapUtil.isInvalid(skinMaskBitmap) || BitmapUtil.isInvalid(faceMask)) {
            BitmapUtil.recycle(skinMaskBitmap);
            BitmapUtil.recycle(faceMask);
            return null;
        }

        // Dilation makes the cut-out reach slightly past the face mask's edge.
        Bitmap dilatedFaceMask = dilateBitmap(faceMask, 3);
        if (BitmapUtil.isInvalid(dilatedFaceMask)) {
            BitmapUtil.recycle(skinMaskBitmap);
            BitmapUtil.recycle(faceMask);
            return null;
        }

        BitmapUtil.recycle(faceMask);


        Bitmap finalV2 = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // Starting from full transparency means every pixel not covered by skin stays transparent.
        finalV2.eraseColor(Color.TRANSPARENT);

        Canvas bitmapCanvas = new Canvas(finalV2);
        Rect src = new Rect(0, 0, 320, 320);

        // The skin mask is scaled to fill all 320x320 pixels, whatever size the segmenter
        // produced.
        bitmapCanvas.drawBitmap(skinMaskBitmap, new Rect(0, 0, skinMaskBitmap.getWidth(), skinMaskBitmap.getHeight()), src, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // DST_OUT multiplies the destination alpha by one minus the source alpha, so opaque face
        // pixels clear the skin beneath them and soft edges clear it partly.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));


        bitmapCanvas.drawBitmap(dilatedFaceMask, new Rect(0, 0, dilatedFaceMask.getWidth(), dilatedFaceMask.getHeight()), src, paint);
        BitmapUtil.recycle(skinMaskBitmap);
        BitmapUtil.recycle(dilatedFaceMask);
        return finalV2;
    }

    /**
     * Runs face model 1 and turns the first output image into a binary white-on-transparent mask
     * placed at the model's rectangle in a 320x320 bitmap, optionally smoothed with size 20. With
     * no face it returns an empty 128x128 bitmap, not a 320 one. It returns null for a null or
     * recycled input or when an Error is thrown.
     */
    public static Bitmap getFaceMask(Bitmap bitmap, boolean smooth) {

        if (bitmap != null && !bitmap.isRecycled()) {

            float[] rect = new float[4];

            // The 128x128 buffer must be at least as large as the model's output, or setPixels
            // below throws IllegalArgumentException, which is not caught here.
            Bitmap bitmap1 = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            bitmap1.eraseColor(Color.TRANSPARENT);
            int[] pixels;
            try {
                VNNHelper vnnHelper = new VNNHelper(App.appContext);
                vnnHelper.createModels(1);
                VNN.VNN_Image vnn_img = new VNN.VNN_Image();
                vnn_img.width = bitmap.getWidth();
                vnn_img.height = bitmap.getHeight();
                vnn_img.data = BitmapUtil.toBytes(bitmap);
                vnn_img.ori_fmt = 0;
                vnn_img.pix_fmt = 6;
                vnn_img.mode_fmt = 1;
                vnnHelper.apply(1, vnn_img, null);

                VNN.VNN_ImageArr imageArr = vnnHelper.imageArr;
                if (imageArr.imgsNum == 0) {
                    vnnHelper.destroyVNN(1);
                    return bitmap1;
                }
                VNN.VNN_Image imageStruct = imageArr.imgsArr[0];
                Log.e("TAG", "getFaceMask: " + imageStruct.width + "   " + bitmap1.getWidth());

                pixels = new int[imageStruct.width * imageStruct.height];
                for (int i = 0; i < pixels.length; i++) {
                    // Any nonzero byte becomes opaque white and zero becomes transparent, so the
                    // model's soft values are made binary: 0 maps to transparent while 1 and 255
                    // both map to white.
                    pixels[i] = imageArr.imgsArr[0].data[i] == 0 ? Color.TRANSPARENT : Color.WHITE;
                }
                bitmap1.setPixels(pixels, 0, imageStruct.width, 0, 0, imageStruct.width, imageStruct.height);
                System.arraycopy(imageArr.imgsArr[0].rect, 0, rect, 0, rect.length);
                vnnHelper.destroyVNN(1);

                Bitmap bitmapTemplate = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapTemplate);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                // The whole 128x128 buffer is the source, so a smaller model output fills only its
                // top-left part of the destination box.
                Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                RectF dst = new RectF();
                // For example, rect [0.3,0.2,0.7,0.8] places the mask at (96,64) to (224,256) on
                // the 320 canvas.
                dst.left = rect[0] * (bitmapTemplate.getWidth());
                dst.top = rect[1] * (bitmapTemplate.getHeight());
                dst.right = rect[2] * (bitmapTemplate.getWidth());
                dst.bottom = rect[3] * (bitmapTemplate.getHeight());
                canvas.drawBitmap(bitmap1, src, dst, paint);
                BitmapUtil.safeRecycle(bitmap1);

                // Smoothing blurs the edge and then erodes it inward (see smoothBitmap), and the
                // unsmoothed template is recycled in favor of the result.
                if (smooth) {
                    Bitmap bm = SimpleDetectUtil.smoothBitmap(bitmapTemplate, 20);
                    if (bm != null) {
                        BitmapUtil.recycle(bitmapTemplate);
                        return bm;
                    }
                }
                return bitmapTemplate;
            } catch (Error e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Same pipeline as getFaceMask with smoothing optional, but the top 30% of rows in the 128-row
     * buffer are cleared before placement, so the upper part of the face is left out.
     */
    public static Bitmap getFaceMaskWithoutForehead(Bitmap bitmap, boolean smooth) {
        if (bitmap != null && !bitmap.isRecycled()) {
            float[] rect = new float[4];
            int[] pixels;
            Bitmap bitmap1 = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
            bitmap1.eraseColor(Color.TRANSPARENT);
            try {
                VNNHelper vnnHelper = new VNNHelper(App.appContext);
                vnnHelper.createModels(1);
                VNN.VNN_Image vnn_img = new VNN.VNN_Image();
                vnn_img.width = bitmap.getWidth();
                vnn_img.height = bitmap.getHeight();
                vnn_img.data = BitmapUtil.toBytes(bitmap);
                vnn_img.ori_fmt = 0;
                vnn_img.pix_fmt = 6;
                vnn_img.mode_fmt = 1;
                vnnHelper.apply(1, vnn_img, null);

                VNN.VNN_ImageArr imageArr = vnnHelper.imageArr;
                if (imageArr.imgsNum == 0) {
                    vnnHelper.destroyVNN(1);
                    return bitmap1;
                }
                VNN.VNN_Image imageStruct = imageArr.imgsArr[0];

                pixels = new int[imageStruct.width * imageStruct.height];
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = imageArr.imgsArr[0].data[i] == 0 ? Color.TRANSPARENT : Color.WHITE;
                }
                bitmap1.setPixels(pixels, 0, imageStruct.width, 0, 0, imageStruct.width, imageStruct.height);
                System.arraycopy(imageArr.imgsArr[0].rect, 0, rect, 0, rect.length);
                vnnHelper.destroyVNN(1);

                // 去掉上部 30% 的额头区域
                for (int y = 0; y < (bitmap1.getHeight() * 0.3); y++) {
                    for (int x = 0; x < bitmap1.getWidth(); x++) {
                        bitmap1.setPixel(x, y, Color.TRANSPARENT);
                    }
                }

                // The clearing above applies to rows of the 128 buffer, not of the model output,
                // so for 128 rows y < 38.4 clears rows 0 to 38 (39 rows).
                Bitmap bitmapTemplate = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmapTemplate);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);

                Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                RectF dst = new RectF();
                dst.left = rect[0] * (bitmapTemplate.getWidth());
                dst.top = rect[1] * (bitmapTemplate.getHeight());
                dst.right = rect[2] * (bitmapTemplate.getWidth());
                dst.bottom = rect[3] * (bitmapTemplate.getHeight());
                canvas.drawBitmap(bitmap1, src, dst, paint);
                BitmapUtil.safeRecycle(bitmap1);

                if (smooth) {
                    Bitmap bm = SimpleDetectUtil.smoothBitmap(bitmapTemplate, 20);
                    if (bm != null) {
                        BitmapUtil.recycle(bitmapTemplate);
                        return bm;
                    }
                }
                return bitmapTemplate;
            } catch (Error e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Convenience overload that does not report the face count.
     */
    public static RectF getFaceRectWithForehead(Bitmap bitmap) {
        return getFaceRectWithForehead(bitmap, null);
    }

    /**
     * Detects faces on the bitmap and delegates. faceNum is written whenever detection returns a
     * result, even when the count is not 1; an invalid bitmap gives an all-zero RectF.
     */
    public static RectF getFaceRectWithForehead(Bitmap bitmap, FaceDetectMessage faceDetectMessage) {
        RectF faceRect = new RectF();
        if (!BitmapUtil.isValid(bitmap)) {
            return faceRect;
        }

        PTFaceArr detectFaceArr = BitmapDetector.detectFace(bitmap, 0, false);
        if (faceDetectMessage != null && detectFaceArr != null) {
            faceDetectMessage.faceNum = detectFaceArr.faceCount;
        }

        return getFaceRectWithForehead(detectFaceArr, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Returns the union of the jaw arc contour and the detector's face box as fractions of the
     * image, clamped to [0,1]. It returns an all-zero RectF unless there is exactly one face and
     * both dimensions are nonzero, so callers can treat an empty rect as no usable face.
     */
    public static RectF getFaceRectWithForehead(
            PTFaceArr detectFaceArr, int bitmapWidth, int bitmapHeight) {
        RectF faceRect = new RectF();
        boolean c = detectFaceArr == null
                || bitmapWidth == 0
                || bitmapHeight == 0
                || detectFaceArr.faceCount != 1;
        if (c) {
            return faceRect;
        }

        PTFace originFaceData = detectFaceArr.faces[0];
        float[] originFaceROI = originFaceData.faceRect;
        float[] contour = JawEllipseBuilder.INSTANCE.buildJawArc(
                originFaceData.landmarks,
                bitmapWidth,
                bitmapHeight);
        // Min seeds start at the image size and max seeds at 0, so any contour point inside the
        // image replaces them; an empty contour leaves the face box alone to decide the result.
        float contourMinX = bitmapWidth, contourMinY = bitmapHeight, contourMaxX = 0, contourMaxY = 0;
        for (int i = 0; i < contour.length; i += 1) {
            // The contour is interleaved, with x at even indices and y at odd ones, in pixels of
            // the given size.
            if (i % 2 == 0) {
                if (contour[i] < contourMinX)
                    contourMinX = (int) contour[i];
                if (contour[i] > contourMaxX)
                    contourMaxX = (int) contour[i];
            } else {
                if (contour[i] < contourMinY)
                    contourMinY = (int) contour[i];
                if (contour[i] > contourMaxY)
                    contourMaxY = (int) contour[i];
            }
        }

        // The face box is in fractions and is scaled to pixels before the union. For example, at
        // width 400 a left of 0.2 gives 80, which beats a contour minimum of 95.
        contourMinX = Math.min(contourMinX, (originFaceROI[0] * bitmapWidth));
        contourMinY = Math.min(contourMinY, (originFaceROI[1] * bitmapHeight));
        contourMaxX = Math.max(contourMaxX, (originFaceROI[2] * bitmapWidth));
        contourMaxY = Math.max(contourMaxY, (originFaceROI[3] * bitmapHeight));

        // Dividing back by the dimensions gives fractions, and the clamp stops a contour point
        // outside the image from pushing a side past 0 or 1.
        faceRect.set(
                Math.max(0, contourMinX / (float) bitmapWidth),
                Math.max(0, contourMinY / (float) bitmapHeight),
                Math.min(1, contourMaxX / (float) bitmapWidth),
                Math.min(1, contourMaxY / (float) bitmapHeight));
        return faceRect;
    }

    /**
     * Synchronized on the class, so at most one cutout using this lock runs at a time. It decodes
     * the path with a limit of 1080, segments it with the anime model into a same-size mask, and
     * keeps only the original pixels under that mask. It returns null for an empty path or a
     * failed decode; both intermediate bitmaps are recycled.
     */
    public static synchronized Bitmap getAnimCutoutImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int divisor = 1080;
        Bitmap original = BitmapUtil.decodeLimited(path, divisor);
        Bitmap animSegBitmap = null;
        if (BitmapUtil.isValid(original)) {
            animSegBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
            SegHelper.segmentAnime(original, animSegBitmap);
            // The anime model is disposed right after one use, so the next call loads it again.
            SegHelper.disposeAnim();
        } else {
            return null;
        }
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        //设置画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap newBackGround = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBackGround);
        // The mask is drawn first with a normal paint onto the transparent canvas, which sets the
        // alpha that SRC_IN reads next.
        canvas.drawBitmap(animSegBitmap,
                new Rect(0, 0, animSegBitmap.getWidth(), animSegBitmap.getHeight()),
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        // SRC_IN keeps the source color scaled by the destination alpha, so the original shows
        // only where the mask is opaque; swapping the two draws would give the mask's colors
        // instead.
        paint.setXfermode(porterDuffXfermode);
        canvas.drawBitmap(original,
                new Rect(0, 0, original.getWidth(), original.getHeight()),
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        BitmapUtil.recycle(original);
        BitmapUtil.recycle(animSegBitmap);
        return newBackGround;
    }

    /**
     * Same as the anime cutout but uses the object segmentation model and disposes it after each
     * call.
     */
    public static synchronized Bitmap getObjectCutoutImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int divisor = 1080;
        Bitmap original = BitmapUtil.decodeLimited(path, divisor);
        Bitmap objectSegBitmap = null;
        if (BitmapUtil.isValid(original)) {
            objectSegBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
            SegHelper.segmentObject2(original, objectSegBitmap);
            SegHelper.disposeObject2();
        } else {
            return null;
        }
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        //设置画笔
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap newBackGround = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBackGround);
        canvas.drawBitmap(objectSegBitmap,
                new Rect(0, 0, objectSegBitmap.getWidth(), objectSegBitmap.getHeight()),
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        paint.setXfermode(porterDuffXfermode);
        canvas.drawBitmap(original,
                new Rect(0, 0, original.getWidth(), original.getHeight()),
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        BitmapUtil.recycle(original);
        BitmapUtil.recycle(objectSegBitmap);
        return newBackGround;
    }

    /**
     * Bitmap overload of the object cutout. The input bitmap is not recycled; only the mask is.
     */
    public static synchronized Bitmap getObjectCutoutImagePath(Bitmap bitmap) {
        if (!BitmapUtil.isValid(bitmap)) {
            return null;
        }
        Bitmap objectSegBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        SegHelper.segmentObject2(bitmap, objectSegBitmap);
        SegHelper.disposeObject2();
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap newBackGround = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBackGround);
        canvas.drawBitmap(objectSegBitmap,
                new Rect(0, 0, objectSegBitmap.getWidth(), objectSegBitmap.getHeight()),
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        paint.setXfermode(porterDuffXfermode);
        canvas.drawBitmap(bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        BitmapUtil.recycle(objectSegBitmap);
        return newBackGround;
    }

    /**
     * Human segmentation into a fixed 320x320 mask; the human model is released after each call.
     */
    public static Bitmap getHumanMask(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap bitmap2 = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        Segmenter.segmentHuman(bitmap, bitmap2);
        Segmenter.release(SegmentType.HUMAN);
        return bitmap2;
    }

    /**
     * Face mask with smoothing turned on, which the composite mask builders below rely on.
     */
    public static Bitmap getFaceMask(Bitmap bitmap) {
        return getFaceMask(bitmap, true);
    }

    /**
     * Object mask inverted against white: XOR clears pixels where both layers are opaque and keeps
     * white where the mask is transparent, so the background comes out white and the object
     * transparent.
     */
    public static Bitmap getImageBackgroundMask(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap bitmap1 = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        SegHelper.segmentObject2(bitmap, bitmap1);
        // disposeAll frees every SegHelper model, not just the object model used here.
        SegHelper.disposeAll();

        Paint paint = new Paint();
        PorterDuffXfermode srcInPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        paint.setXfermode(srcInPorterDuffXfermode);
        Bitmap bitmapBlank = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapBlank);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap1,
                new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()),
                new RectF(0, 0, bitmapBlank.getWidth(), bitmapBlank.getHeight()),
                paint);
        BitmapUtil.recycle(bitmap1);
        return bitmapBlank;
    }

    /**
     * People segmentation into a fixed 320x320 mask; all SegHelper models are disposed afterwards.
     */
    public static Bitmap getImagePeopleMask(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap bitmap2 = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        SegHelper.segment(bitmap, bitmap2);
        SegHelper.disposeAll();
        return bitmap2;
    }

    private static final int[] idxArr = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 42, 43, 44, 45, 46, 51, 52, 53, 54, 58, 59, 60, 61, 62, 66, 67, 69, 70, 71, 73, 74, 75, 77, 78, 79, 81, 41, 40, 39, 38, 50, 49, 48, 47, 68, 72, 102, 76, 80, 103, 55, 65, 56, 64, 57, 63, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103};

    /**
     * Runs face model 1 and draws the binary mask of every detected face at its own rectangle on
     * one 320x320 canvas. Each face's normalized rectangle is appended to rectLIst, which must be
     * non-null and mutable. With no face it returns an empty 128x128 bitmap and leaves the list
     * unchanged.
     */
    public static Bitmap getFaceMask(Bitmap bitmap, List<RectF> rectLIst) {

        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        float[] rect = new float[4];

        Bitmap bitmap1 = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        bitmap1.eraseColor(Color.TRANSPARENT);
        try {
            VNNHelper vnnHelper = new VNNHelper(App.appContext);
            vnnHelper.createModels(1);
            VNN.VNN_Image vnn_img = new VNN.VNN_Image();
            vnn_img.width = bitmap.getWidth();
            vnn_img.height = bitmap.getHeight();
            vnn_img.data = BitmapUtil.toBytes(bitmap);
            vnn_img.ori_fmt = 0;
            vnn_img.pix_fmt = 6;
            vnn_img.mode_fmt = 1;
            vnnHelper.apply(1, vnn_img, null);
            VNN.VNN_ImageArr imageArr = vnnHelper.imageArr;
            if (imageArr.imgsNum == 0) {
                vnnHelper.destroyVNN(1);
                return bitmap1;
            }

            Bitmap bitmapTemplate = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapTemplate);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The same 128x128 buffer is reused for every face, so each face's pixels overwrite
            // the previous face's before drawing.
            for (int i = 0; i < imageArr.imgsNum; i++) {
                VNN.VNN_Image imageStruct = imageArr.imgsArr[i];
                int[] pixels = new int[imageStruct.width * imageStruct.height];

                for (int j = 0; j < pixels.length; j++) {
                    pixels[j] = imageArr.imgsArr[i].data[j] == 0 ? Color.TRANSPARENT : Color.WHITE;
                    bitmap1.setPixels(pixels, 0, imageStruct.width, 0, 0, imageStruct.width, imageStruct.height);
                }
                System.arraycopy(imageArr.imgsArr[i].rect, 0, rect, 0, rect.length);
                // Rectangles are added in the model's output order, so list index i matches face i
                // drawn here.
                rectLIst.add(new RectF(rect[0], rect[1], rect[2], rect[3]));

                Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                RectF dst = new RectF();
                dst.left = rect[0] * (bitmapTemplate.getWidth());
                dst.top = rect[1] * (bitmapTemplate.getHeight());
                dst.right = rect[2] * (bitmapTemplate.getWidth());
                dst.bottom = rect[3] * (bitmapTemplate.getHeight());
                // The paint has no transfer mode, so faces drawn later are composited over earlier
                // ones.
                canvas.drawBitmap(bitmap1, src, dst, paint);
            }
            vnnHelper.destroyVNN(1);
            BitmapUtil.safeRecycle(bitmap1);
            return bitmapTemplate;
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates a face detector, runs detection without the option flag, logs the elapsed
     * milliseconds, and releases the detector before returning its list.
     */
    public static List<RectF> getImageFaceBoard(Bitmap bitmap) {
        VNNFaceDetector vnnFaceDetector = new VNNFaceDetector();
        vnnFaceDetector.init();
        long start = System.currentTimeMillis();

        List<RectF> rectFList = vnnFaceDetector.detectFaceBoard(bitmap, false);
        Log.e("qwe123456", "initView: " + (System.currentTimeMillis() - start));

        vnnFaceDetector.release();

        return rectFList;
    }

    /**
     * People mask with the face and hair removed, then dilated by 2. Each missing mask is simply
     * skipped, so a failed face or hair step leaves more of the body in the result.
     */
    public static Bitmap getImagePeopleMask2(Bitmap bitmap) {

        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        Bitmap bitmapResult = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // A transparent start means a missing people mask gives an empty result rather than stale
        // pixels.
        bitmapResult.eraseColor(0x00000000);

        Canvas bitmapCanvas = new Canvas(bitmapResult);
        Rect rectTemp = new Rect(0, 0, 320, 320);


        Bitmap imagePeopleMask = getImagePeopleMask(bitmap);
        if (imagePeopleMask != null) {
            bitmapCanvas.drawBitmap(imagePeopleMask, new Rect(0, 0, imagePeopleMask.getWidth(), imagePeopleMask.getHeight()), rectTemp, null);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // One DST_OUT paint is shared, so both the face and the hair draws erase from the people
        // mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));


        Bitmap faceMask = getFaceMask(bitmap);
        if (faceMask != null) {
            bitmapCanvas.drawBitmap(faceMask, new Rect(0, 0, faceMask.getWidth(), faceMask.getHeight()), rectTemp, paint);
        }

        Bitmap imageHairMask = getImageHairMask(bitmap);
        if (imageHairMask != null) {
            bitmapCanvas.drawBitmap(imageHairMask, new Rect(0, 0, imageHairMask.getWidth(), imageHairMask.getHeight()), rectTemp, paint);
        }

        BitmapUtil.recycle(imagePeopleMask);
        BitmapUtil.recycle(faceMask);
        BitmapUtil.recycle(imageHairMask);

        // Dilation comes after both cuts, so the remaining body region grows slightly into the
        // removed face and hair areas.
        Bitmap dilateBitmap = dilateBitmap(bitmapResult, 2);

        BitmapUtil.recycle(bitmapResult);
        return dilateBitmap;
    }

    /**
     * When OpenCV is not ready this returns an undilated copy of the input, never null. The input
     * is left as it is.
     */
    public static Bitmap dilateBitmap(Bitmap bitmap, int dilateSize) {
        if (!ServiceLocator.getService().isBlurLoaded()) {
            Bitmap bitmapTem = bitmap.copy(bitmap.getConfig(), true);
            return bitmapTem;
        }
        // bitmapToMat gives a four-channel RGBA matrix, and dilation takes the per-channel
        // maximum, so opaque regions grow by about half the kernel on each side: size 3 adds one
        // pixel, size 5 adds two.
        Mat tempMat = new Mat();
        Utils.bitmapToMat(bitmap, tempMat);
        Imgproc.dilate(tempMat, tempMat, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(dilateSize, dilateSize)));
        // The result is a new bitmap sized from the matrix; the input is never written to.
        Bitmap resBmp = Bitmap.createBitmap(tempMat.width(), tempMat.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(tempMat, resBmp);
        return resBmp;
    }

    /**
     * Hair segmentation into a fixed 320x320 mask; the hair model is released after each call.
     */
    public static Bitmap getImageHairMask(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap bitmap2 = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        Segmenter.segmentHair(bitmap, bitmap2);
        Segmenter.release(SegmentType.HAIR);
        return bitmap2;
    }

    /**
     * Sky segmentation into a fixed 320x320 mask, followed by disposing all SegHelper models.
     */
    public static Bitmap getImageSkyMask(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap bitmap2 = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        SegHelper.segmentSky(bitmap, bitmap2);
        SegHelper.disposeAll();
        return bitmap2;
    }

    /**
     * Hair mask dilated by 5, with the smoothed face mask cut out, on a 320x320 canvas. With no
     * hair mask only an empty canvas is cut, so the result is transparent.
     */
    public static Bitmap getImageHairMask2(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        Bitmap bitmapResult = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bitmapResult.eraseColor(0x00000000);

        Canvas bitmapCanvas = new Canvas(bitmapResult);
        Rect rectTemp = new Rect(0, 0, 320, 320);

        Bitmap imageHairMask = getImageHairMask(bitmap);
        if (imageHairMask != null) {
            Bitmap dilateBitmap = dilateBitmap(imageHairMask, 5);
            if (dilateBitmap != null) {
                // The dilated copy is recycled at once; the original hair mask is recycled further
                // down together with the face mask.
                bitmapCanvas.drawBitmap(dilateBitmap, new Rect(0, 0, dilateBitmap.getWidth(), dilateBitmap.getHeight()), rectTemp, null);
                BitmapUtil.recycle(dilateBitmap);
            } else {
                bitmapCanvas.drawBitmap(imageHairMask, new Rect(0, 0, imageHairMask.getWidth(), imageHairMask.getHeight()), rectTemp, null);
            }
        }
        Bitmap faceMask = getFaceMask(bitmap);
        if (faceMask != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            // The face cut happens after the hair draw, so dilated hair spilling onto the face is
            // removed.
            bitmapCanvas.drawBitmap(faceMask, new Rect(0, 0, faceMask.getWidth(), faceMask.getHeight()), rectTemp, paint);
        }

        BitmapUtil.recycle(imageHairMask);
        BitmapUtil.recycle(faceMask);
        return bitmapResult;
    }

    /**
     * Builds a head region for each detected face and adds hair. A white box is painted around the
     * face, widened by a sixth of its width on each side and raised by a sixth of its height. The
     * face mask, minus its top 30%, is then erased from that box, leaving forehead and
     * surroundings. Next the hair mask dilated by 4 is added and the result is smoothed with size
     * 5. Any exception yields null.
     */
    public static Bitmap getImageHairMask3(Bitmap bitmap) {

        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        try {
            Bitmap bitmapResult = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            bitmapResult.eraseColor(0x00000000);
            Canvas bitmapCanvas = new Canvas(bitmapResult);
            Rect rectTemp = new Rect(0, 0, 320, 320);

            List<float[]> rectLIst = new ArrayList<>();
            List<int[]> sizes = new ArrayList<>();

            // The three lists are filled in step, one entry per face, so index i in each refers to
            // the same face.
            List<int[]> faceMask = getFaceMask(bitmap, rectLIst, sizes);
            if (faceMask != null && !faceMask.isEmpty()) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

                for (int i = 0; i < faceMask.size(); i++) {
                    int[] maskBitmap = faceMask.get(i);
                    float[] rect = rectLIst.get(i);
                    int[] maskSize = sizes.get(i);
                    if (maskBitmap == null) {
                        continue;
                    }
                    // kW and kH are the expanded box's width and height in fractions: for example,
                    // width 0.3 gives kW 0.4 and height 0.4 gives kH about 0.467.
                    float kW = (rect[2] - rect[0]) * 4.0f / 3, kH = (rect[3] - rect[1]) * 7.0f / 6;

                    // The white box's pixel size only has to be positive, since it is solid white
                    // and stretched onto middleRect. A product below 1 gives 0 and makes
                    // createBitmap throw, which the catch turns into null.
                    int w = (int) (maskSize[0] * kW), h = (int) (maskSize[1] * kH);
                    Rect middleRect = new Rect();
                    // For rect [0.3,0.2,0.6,0.6] a sixth of the width is 0.05 and a sixth of the
                    // height about 0.067, giving left 80, top 42, right 208 and bottom 192 on the
                    // 320 canvas; the bottom is not extended.
                    middleRect.left = (int) (Math.max(0, rect[0] - (rect[2] - rect[0]) / 6) * (bitmapResult.getWidth()));
                    middleRect.top = (int) (Math.max(0, rect[1] - (rect[3] - rect[1]) / 6) * (bitmapResult.getHeight()));
                    middleRect.right = (int) (Math.min(1, rect[2] + (rect[2] - rect[0]) / 6) * (bitmapResult.getWidth()));
                    middleRect.bottom = (int) (rect[3] * (bitmapResult.getHeight()));
                    // 先将蒙板画个白底
                    Bitmap middleWhite = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    middleWhite.eraseColor(Color.WHITE);
                    bitmapCanvas.drawBitmap(middleWhite, new Rect(0, 0, w, h), middleRect, null);
                    BitmapUtil.recycle(middleWhite);

                    // 清除脸部蒙板上部 30% 的区域
                    for (int k = 0; k < (int) (maskSize[1] * 0.3f); ++k) {
                        // For a 128-row mask, (int)(128×0.3) clears 38 rows of the pixel array
                        // before it becomes a bitmap.
                        for (int j = 0; j < maskSize[0]; ++j) {
                            maskBitmap[k * maskSize[0] + j] = Color.TRANSPARENT;
                        }
                    }
                    RectF dst = new RectF();
                    dst.left = rect[0] * bitmapResult.getWidth();
                    dst.top = rect[1] * bitmapResult.getHeight();
                    dst.right = rect[2] * bitmapResult.getWidth();
                    dst.bottom = rect[3] * bitmapResult.getHeight();

                    Bitmap maskedMid = Bitmap.createBitmap(maskSize[0], maskSize[1], Bitmap.Config.ARGB_8888);
                    maskedMid.setPixels(maskBitmap, 0, maskSize[0], 0, 0, maskSize[0] , maskSize[1]);
                    // DST_OUT erases the white box wherever the remaining lower face mask is
                    // opaque.
                    bitmapCanvas.drawBitmap(maskedMid, new Rect(0, 0, maskSize[0], maskSize[1]), dst, paint);
                    BitmapUtil.recycle(maskedMid);
                }
            }

            // Hair is drawn after the face cuts with a plain paint, so hair over the face region
            // stays in the result.
            Bitmap imageHairMask = getImageHairMask(bitmap);
            if (imageHairMask != null) {
                Bitmap dilateBitmap = dilateBitmap(imageHairMask, 4);
                if (dilateBitmap != null) {
                    bitmapCanvas.drawBitmap(dilateBitmap, new Rect(0, 0, dilateBitmap.getWidth(), dilateBitmap.getHeight()), rectTemp, null);
                } else {
                    bitmapCanvas.drawBitmap(imageHairMask, new Rect(0, 0, imageHairMask.getWidth(), imageHairMask.getHeight()), rectTemp, null);
                }
                BitmapUtil.recycle(imageHairMask);
                BitmapUtil.recycle(dilateBitmap);
            }

            // Smoothing blurs and slightly erodes the combined mask; the unsmoothed canvas is
            // recycled when a new bitmap comes back.
            Bitmap bitmapFinal = smoothBitmap(bitmapResult, 5);
            if (bitmapFinal != null) {
                BitmapUtil.recycle(bitmapResult);
                return bitmapFinal;
            }
            return bitmapResult;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Clothing mask: the people mask, with face rectangles and dilated hair removed, is dilated by
     * 5, then the undilated hair is erased again. It returns null when body detection finds no
     * person, and the people mask is recycled on that path.
     */
    public static Bitmap getClothesMask(Bitmap bitmap) {

        Bitmap peopleMaskTemp = getImagePeopleMask(bitmap);

        Bitmap tempBitmap = BitmapUtil.scale(bitmap, BodyNet.getInputWidth(), BodyNet.getInputWidth(), false);
        BodyNet.setDetectMode(0);
        float[] tempPersons = BodyNet.detect(BodyNet.convertBitmapToByteBuffer(tempBitmap), BodyNet.getInputWidth(), BodyNet.getInputWidth());
        BodyNet.release();
        // The first value of the detection array is the person count, so null or a count of 0
        // stops here.
        if (tempPersons == null || tempPersons[0] == 0) {
            BitmapUtil.recycle(peopleMaskTemp);
            return null;
        }
        List<RectF> handRect = new ArrayList<>();
        // Only the rectangles collected in handRect are used below; the returned face mask bitmap
        // itself is just recycled.
        Bitmap originFaceMask = getFaceMask(bitmap, handRect);

        Bitmap bitmapResult = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmapResult);
        bitmapCanvas.drawBitmap(peopleMaskTemp, new Rect(0, 0, peopleMaskTemp.getWidth(), peopleMaskTemp.getHeight()), new RectF(0, 0, bitmapResult.getWidth(), bitmapResult.getHeight()), null);
        // 将人脸挖去
        Paint transparentPaint = new Paint();
        transparentPaint.setColor(Color.WHITE);
        transparentPaint.setStyle(Paint.Style.FILL);
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        BitmapUtil.recycle(peopleMaskTemp);

        // Whole face rectangles, scaled from fractions to the 320 canvas, are cleared rather than
        // the face mask's shape.
        for (int i = 0; i < handRect.size(); i ++) {
            //关键点原点在左上角，RectF的原点也在左上角
            bitmapCanvas.drawRect(handRect.get(i).left * bitmapResult.getWidth(),
                    handRect.get(i).top * bitmapResult.getHeight(),
                    handRect.get(i).right * bitmapResult.getWidth(),
                    handRect.get(i).bottom * bitmapResult.getHeight(), transparentPaint);
        }


        Bitmap originHairMask = getImageHairMask(bitmap);
        Bitmap dilateHairBitmap = dilateBitmap(originHairMask, 5);
        // The dilated hair is erased so clothing next to hair is not picked up.
        bitmapCanvas.drawBitmap(dilateHairBitmap, new Rect(0, 0, dilateHairBitmap.getWidth(), dilateHairBitmap.getHeight()), new RectF(0, 0, bitmapResult.getWidth(), bitmapResult.getHeight()), transparentPaint);

        Bitmap dilateBitmap = dilateBitmap(bitmapResult, 5);
        bitmapCanvas.drawColor(Color.TRANSPARENT);
        // The dilated result is drawn back over the canvas, and the undilated hair is erased once
        // more so growth into the hair area is removed.
        bitmapCanvas.drawBitmap(dilateBitmap, new Rect(0, 0, dilateBitmap.getWidth(), dilateBitmap.getHeight()), new RectF(0, 0, bitmapResult.getWidth(), bitmapResult.getHeight()), null);
        bitmapCanvas.drawBitmap(originHairMask, new Rect(0, 0, originHairMask.getWidth(), originHairMask.getHeight()), new RectF(0, 0, bitmapResult.getWidth(), bitmapResult.getHeight()), transparentPaint);

        BitmapUtil.recycle(dilateBitmap);
        BitmapUtil.recycle(dilateHairBitmap);
        BitmapUtil.recycle(originHairMask);
        BitmapUtil.recycle(originFaceMask);
        return bitmapResult;
    }

    /**
     * Shows skin only inside a box around four body keypoints for each detected person, on an
     * opaque black 320x320 canvas. It returns null when no person is detected, recycling the skin
     * mask on that path.
     */
    public static Bitmap getAbsMask(Bitmap bitmap) {

        Bitmap skinMask = getSkinMask(bitmap);

        Bitmap tempBitmap = BitmapUtil.scale(bitmap, BodyNet.getInputWidth(), BodyNet.getInputWidth(), false);
        BodyNet.setDetectMode(0);
        float[] tempPersons = BodyNet.detect(BodyNet.convertBitmapToByteBuffer(tempBitmap), BodyNet.getInputWidth(), BodyNet.getInputWidth());
        BodyNet.release();
        if (tempPersons == null || tempPersons[0] == 0) {
            BitmapUtil.recycle(skinMask);
            return null;
        }

        Bitmap bitmapResult = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmapResult);
        bitmapCanvas.drawColor(Color.BLACK);
        // Everything after the count is normalized against the network input size, which is why
        // the coordinates are clamped to [0,1] and scaled by bitmap sizes below.
        Landmarks.normalized(tempPersons, 1, tempPersons.length - 1, BodyNet.getInputWidth(), BodyNet.getInputWidth());

        for (int i = 0; i < tempPersons[0]; i++) {
            // 每个人占 34 个值，取其中四个关键点围成的区域
            int offset = i * 34 + 1;
            PointF p0 = new PointF(tempPersons[offset + 10], tempPersons[offset + 11]);
            PointF p1 = new PointF(tempPersons[offset + 12], tempPersons[offset + 13]);
            PointF p2 = new PointF(tempPersons[offset + 22], tempPersons[offset + 23]);
            PointF p3 = new PointF(tempPersons[offset + 24], tempPersons[offset + 25]);

            float minX = Math.min(p3.x, Math.min(p2.x, Math.min(p0.x, p1.x)));
            float maxX = Math.max(p3.x, Math.max(p2.x, Math.max(p0.x, p1.x)));
            float minY = Math.min(p3.y, Math.min(p2.y, Math.min(p0.y, p1.y)));
            float maxY = Math.max(p3.y, Math.max(p2.y, Math.max(p0.y, p1.y)));

            // The margin is 30% of the box width and is applied vertically too, so for minX 0.4
            // and maxX 0.6 every side grows by 0.06.
            float extend = (maxX - minX) * 0.3f;
            float left = Math.max(minX - extend, 0f);
            float right = Math.min(maxX + extend, 1f);
            float top = Math.max(minY - extend, 0f);
            float bottom = Math.min(maxY + extend, 1f);

            // The same fractional box is used as the source in the skin mask and as the
            // destination, so skin is copied in place and scaled to 320.
            bitmapCanvas.drawBitmap(skinMask,
                    new Rect((int) (skinMask.getWidth() * left), (int) (skinMask.getHeight() * top),
                            (int) (skinMask.getWidth() * right), (int) (skinMask.getHeight() * bottom)),
                    new RectF(bitmapResult.getWidth() * left, bitmapResult.getHeight() * top,
                            bitmapResult.getWidth() * right, bitmapResult.getHeight() * bottom), null);
        }

        BitmapUtil.recycle(skinMask);
        return bitmapResult;
    }

    /**
     * When both the base and blur modules are loaded, combines skin, hair and smoothed face masks
     * with a per-pixel maximum at the input size, blurs the result with radius 25 and inverts it.
     * Otherwise it returns an empty bitmap of the input's size and config. The input must not be
     * null, since its size is read on both paths.
     */
    public static Bitmap getArtPhotographyMask(Bitmap bitmap) {
        if (ServiceLocator.getService().isBaseLoaded() && ServiceLocator.getService().isBlurLoaded()) {

            List<Bitmap> bitmapList = new ArrayList<>();
            Bitmap bitmapSkinMask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Segmenter.segmentSkin(bitmap, bitmapSkinMask);
            Segmenter.release(SegmentType.SKIN);
            // A mask is added only when it is valid, so blendMax receives between zero and three
            // layers.
            if (BitmapUtil.isValid(bitmapSkinMask)) {
                bitmapList.add(bitmapSkinMask);
            }

            Bitmap bitmapHairMask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            Segmenter.segmentHair(bitmap, bitmapHairMask);
            Segmenter.release(SegmentType.HAIR);
            if (BitmapUtil.isValid(bitmapHairMask)) {
                bitmapList.add(bitmapHairMask);
            }

            Bitmap bitmapFaceMask = getFaceMask(bitmap);
            if (BitmapUtil.isValid(bitmapFaceMask)) {
                bitmapList.add(bitmapFaceMask);
            }


            OpenCvBitmapUtils openCvBitmapUtils = OpenCvBitmapUtils.INSTANCE;
            Bitmap bitmapTemp = openCvBitmapUtils.blendMax(bitmapList, new Size(bitmap.getWidth(), bitmap.getHeight()));


            Bitmap bitmapTemp2 = BitmapBlendUtil.blur(bitmapTemp, 25.0F);
            // Only the blended intermediate is recycled here; the blurred bitmap is passed on to
            // invert.
            BitmapUtil.safeRecycle(bitmapTemp);

            return openCvBitmapUtils.invert(bitmapTemp2, true);
        } else {
            return Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        }
    }

    /**
     * Box blur followed by erosion with an ellipse of size/1.5. For example, 20 gives a kernel of
     * about 13, which pulls the blurred edge back inward. When OpenCV is not ready it returns an
     * unsmoothed copy, never the source.
     */
    public static Bitmap smoothBitmap(Bitmap sourceBitmap, int smoothSize) {
        if (sourceBitmap == null) {
            return null;
        }
        if (!ServiceLocator.getService().isBlurLoaded()) {
            Bitmap bitmapTem = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            return bitmapTem;
        }
        // All four channels, including alpha, are blurred and then eroded, so a
        // white-on-transparent mask gains a soft alpha edge that stays inside the original shape.
        Mat tempMat = new Mat();
        Utils.bitmapToMat(sourceBitmap, tempMat);
        Imgproc.blur(tempMat, tempMat, new Size(smoothSize, smoothSize));
        Imgproc.erode(tempMat, tempMat, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(smoothSize / 1.5f, smoothSize / 1.5f)));
        Bitmap resBmp = Bitmap.createBitmap(tempMat.width(), tempMat.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(tempMat, resBmp);
        return resBmp;
    }

    /**
     * Opening (erode, then dilate) removes specks smaller than the ellipse, and closing (dilate,
     * then erode) fills holes smaller than it. Unlike dilateBitmap and smoothBitmap it does not
     * check that OpenCV is ready, so callers must make sure it is loaded first.
     */
    public static Bitmap morphologyExEllipse(Bitmap sourceBitmap, int maskSize, boolean isOpen) {
        Mat tempMat = new Mat();
        Utils.bitmapToMat(sourceBitmap, tempMat);
        Imgproc.morphologyEx(tempMat, tempMat, isOpen ? Imgproc.MORPH_OPEN : Imgproc.MORPH_CLOSE, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(maskSize, maskSize)));
        Bitmap resBmp = Bitmap.createBitmap(tempMat.width(), tempMat.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(tempMat, resBmp);
        return resBmp;
    }

    /**
     * Single-face variant: returns the first face's binary pixels, copies its normalized rect into
     * rectList[0..3] and its size into sizes[0..1]. The arrays must hold at least 4 and 2 values.
     * It returns null for no face, a null or recycled input, or an Error.
     */
    private static int[] getFaceMask(Bitmap bitmap, float[] rectList, int[] sizes) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        try {
            VNNHelper vnnHelper = new VNNHelper(App.appContext);
            vnnHelper.createModels(1);
            VNN.VNN_Image vnn_img = new VNN.VNN_Image();
            vnn_img.width = bitmap.getWidth();
            vnn_img.height = bitmap.getHeight();
            vnn_img.data = BitmapUtil.toBytes(bitmap);
            vnn_img.ori_fmt = 0;
            vnn_img.pix_fmt = 6;
            vnn_img.mode_fmt = 1;
            vnnHelper.apply(1, vnn_img, null);
            VNN.VNN_ImageArr imageArr = vnnHelper.imageArr;
            if (imageArr.imgsNum == 0) {
                vnnHelper.destroyVNN(1);
                return null;
            }

            VNN.VNN_Image imageStruct = imageArr.imgsArr[0];
            int maskWidth = imageStruct.width, maskHeight = imageStruct.height;

            int[] pixels = new int[maskWidth * maskHeight];
            for (int i = 0; i < pixels.length; i ++) {
                pixels[i] = imageArr.imgsArr[0].data[i] == 0 ? Color.TRANSPARENT : Color.WHITE;
            }
            System.arraycopy(imageArr.imgsArr[0].rect, 0, rectList, 0, 4);
            sizes[0] = maskWidth;
            sizes[1] = maskHeight;
            vnnHelper.destroyVNN(1);

            return pixels;
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Multi-face variant used by getImageHairMask3: it returns one binary pixel array per face and
     * appends each face's rect and {width,height} to the caller's lists, keeping all three lists
     * index-aligned. It returns null when no face is found, without touching the lists.
     */
    public static List<int[]> getFaceMask(Bitmap bitmap, List<float[]> rectLIst, List<int[]> sizes) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        try {
            VNNHelper vnnHelper = new VNNHelper(App.appContext);
            vnnHelper.createModels(1);
            VNN.VNN_Image vnn_img = new VNN.VNN_Image();
            vnn_img.width = bitmap.getWidth();
            vnn_img.height = bitmap.getHeight();
            vnn_img.data = BitmapUtil.toBytes(bitmap);
            vnn_img.ori_fmt = 0;
            vnn_img.pix_fmt = 6;
            vnn_img.mode_fmt = 1;
            vnnHelper.apply(1, vnn_img, null);
            VNN.VNN_ImageArr imageArr = vnnHelper.imageArr;
            if (imageArr.imgsNum == 0) {
                vnnHelper.destroyVNN(1);
                return null;
            }

            List<int[]> intArrList = new ArrayList<>();
            for (int i = 0; i < imageArr.imgsNum; i ++) {
                VNN.VNN_Image imageStruct = imageArr.imgsArr[i];
                int maskWidth = imageStruct.width, maskHeight = imageStruct.height;
                int[] pixels = new int[maskWidth * maskHeight];
                for (int j = 0; j < pixels.length; j ++) {
                    // Nonzero mask bytes become opaque white and zero becomes transparent, as in
                    // the bitmap versions.
                    pixels[j] = imageArr.imgsArr[i].data[j] == 0 ? Color.TRANSPARENT : Color.WHITE;
                }
                intArrList.add(pixels);
                float[] rect = new float[4];
                System.arraycopy(imageArr.imgsArr[i].rect, 0, rect, 0, rect.length);
                rectLIst.add(rect);
                sizes.add(new int[] {maskWidth, maskHeight});
            }
            // destroyVNN runs only after every face has been copied out of the helper's output.
            vnnHelper.destroyVNN(1);

            return intArrList;
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
    }

}
