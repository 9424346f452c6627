package com.dranonix.art.generator.detect.image;

import android.graphics.Bitmap;

import com.dranonix.art.generator.detect.FaceDetector;
import com.dranonix.art.generator.detect.data.PTFaceArr;

import java.nio.ByteBuffer;

import gender.GenderResult;

/** Face and gender detection on a bitmap, through the VNN face detector and the gender classifier. */
public class ImageDetectManager {

    /** The faces found in the bitmap's RGBA pixels; null when the bitmap is unusable or detection fails. */
    public static PTFaceArr detectFace(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(rgba.getByteCount());
        rgba.copyPixelsToBuffer(buffer);
        PTFaceArr result = FaceDetector.getInstance().detectFace(buffer.array(), rgba.getWidth(), rgba.getHeight());
        if (rgba != bitmap) {
            rgba.recycle();
        }
        return result;
    }

    /** True when exactly one face is found and the classifier reads it as female. */
    public static boolean detectGender(Bitmap bitmap) {
        PTFaceArr faces = detectFace(bitmap);
        if (faces == null || faces.faceCount != 1) {
            return false;
        }
        GenderResult result = com.dranonix.art.generator.helper.FaceCropHelper.cropFace(bitmap, faces);
        return result != null && result.femaleScore > 0.5f;
    }
}
