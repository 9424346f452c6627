package com.duowan.vnnlib;

/**
 * Stand-in for the data types of the VNN face and segmentation SDK (com.duowan.vnnlib, a
 * proprietary native library that is not served): images in and out, and detected faces.
 */
public class VNN {

    public static class VNN_Image {
        public int width;
        public int height;
        public byte[] data;
        public int ori_fmt;
        public int pix_fmt;
        public int mode_fmt;
        /** Placement of an output mask: left, top, right, bottom in 0..1. */
        public float[] rect;
    }

    public static class VNN_ImageArr {
        public int imgsNum;
        public VNN_Image[] imgsArr = new VNN_Image[0];
    }

    public static class VNN_FaceFrameData {
        public float faceScore;
        public float[] faceRect;
        public int inputWidth;
        public int inputHeight;
        public int faceLandmarksNum;
        public float[] faceLandmarks;
        public float[] faceLandmarkScores;
    }

    public static class VNN_FaceFrameDataArr {
        public int facesNum;
        public VNN_FaceFrameData[] facesArr = new VNN_FaceFrameData[0];
    }
}
