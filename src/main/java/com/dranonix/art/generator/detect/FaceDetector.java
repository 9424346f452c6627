/*
 * Singleton wrapper around the VNN face model, created on first use. The first detectFace while no
 * helper exists builds a VNNHelper and loads its models, and later calls reuse it. detectFace and
 * destroyDetectors are synchronized on the instance, so detection and teardown never overlap. Once
 * release sets the volatile flag, every later detectFace returns null without touching the model.
 * init does nothing.
 */
package com.dranonix.art.generator.detect;

import com.duowan.vnnlib.VNN;
import com.duowan.vnnlib.VNNHelper;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.detect.data.PTFaceArr;

public class FaceDetector {
    private static final String TAG = "FaceDetector";

    private volatile boolean released = false;

    private VNNHelper vnnHelper;

    private FaceDetector() {
    }
    public synchronized void init() {
    }

    private synchronized void destroyDetectors() {
        if (vnnHelper != null) {
            vnnHelper.destroyVNN(0);
            vnnHelper = null;
        }
    }

    // 释放后不再进行检测
    public void release() {
        // A repeat call returns here. destroyDetectors also checks for null, so a second teardown
        // does nothing.
        if (released) {
            return;
        }
        released = true;
        destroyDetectors();
    }

    public synchronized PTFaceArr detectFace(byte[] data, int imgWidth, int imgHeight) {
        if (released)
            return null;
        try {
            if (vnnHelper == null) {
                vnnHelper = new VNNHelper(App.appContext);
                vnnHelper.createModels(0);
            }
            VNN.VNN_Image img = new VNN.VNN_Image();
            img.width = imgWidth;
            img.height = imgHeight;
            img.data = data;
            img.ori_fmt = 0;

            img.pix_fmt = 6;
            img.mode_fmt = 1;

            vnnHelper.apply(0, img, null);
            PTFaceArr result = VNNUtils.vnnArr2FaceArr(vnnHelper.faceDetectionFrameData);
            if (result != null) result.isTemp = false;

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // An exception gives null, the same value detectFace returns after release.
            return null;
        }
    }

    private static class Singleton {
        /**
         * Created when getInstance first loads this holder class, and JVM class initialization
         * makes that happen once.
         */
        private static final FaceDetector instance = new FaceDetector();
    }

    public static FaceDetector getInstance() {
        return Singleton.instance;
    }
}
