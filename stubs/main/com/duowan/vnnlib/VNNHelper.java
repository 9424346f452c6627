package com.duowan.vnnlib;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the VNN SDK's helper (com.duowan.vnnlib, proprietary and native, not served). It
 * runs no model: face detection finds no face and segmentation gives no mask, the results the
 * callers already handle for an image without a person.
 */
public class VNNHelper {

    public VNN.VNN_FaceFrameDataArr faceDetectionFrameData = new VNN.VNN_FaceFrameDataArr();
    public VNN.VNN_ImageArr imageArr = new VNN.VNN_ImageArr();
    private final Set<Integer> models = new HashSet<>();

    public VNNHelper(Context context) {
    }

    public void createModels(int mode) {
        models.add(mode);
    }

    /** Runs the model of the given mode on the image: 0 face landmarks, 1 segmentation. */
    public void apply(int mode, VNN.VNN_Image image, VNN.VNN_FaceFrameDataArr faces) {
        if (!models.contains(mode)) {
            throw new IllegalStateException("VNN model " + mode + " was not created");
        }
        faceDetectionFrameData = new VNN.VNN_FaceFrameDataArr();
        imageArr = new VNN.VNN_ImageArr();
    }

    /** Runs a model that works from given faces (10001: mask of those faces). */
    public void apply2(int mode, VNN.VNN_Image image, VNN.VNN_FaceFrameDataArr faces) {
        apply(mode, image, faces);
    }

    public void destroyVNN(int mode) {
        models.remove(mode);
    }
}
