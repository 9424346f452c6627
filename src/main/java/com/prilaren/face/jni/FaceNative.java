/*
 * Thin wrapper over the face_attribute native library, where each public method passes its
 * arguments straight to a matching native method and returns its result.
 */
package com.prilaren.face.jni;

import android.graphics.Bitmap;

public class FaceNative {

    static {
        // Runs once when the class is initialized; if the library cannot be found, loading throws
        // UnsatisfiedLinkError.
        System.loadLibrary("face_attribute");
    }

    public void initModel(byte[] data) {
        nativeInitFaceAgeGenderRace(data);
    }

    public float[] analyseAgeGenderRace(Bitmap croppedFaceBitmap, float[] faceRect,
                                  float[] landmarkPreRects) {
        return nativeCropAnalyseAgeGenderRace(croppedFaceBitmap, faceRect, landmarkPreRects);
    }

    public void release() {
        nativeReleaseAll();
    }

    private native void nativeInitFaceAgeGenderRace(byte[] data);

    private native float[] nativeCropAnalyseAgeGenderRace(Bitmap croppedFaceBitmap, float[] faceRect,
                                                     float[] landmarkPreRects);

    private native void nativeReleaseAll();
}
