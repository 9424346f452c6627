/*
 * Converts a VNN face-detection result into a PTFaceArr. For each face it reorders the first 106
 * landmarks through a fixed index table and shifts the remaining points two slots up into a
 * 280-point array. It then derives a bounding box from all points and gives every point a weight
 * of 1. Faces are sorted left to right by box left edge. If any face's landmark count is not 278,
 * the assertion fails and the whole call returns null.
 */
package com.dranonix.art.generator.detect;

import com.duowan.vnnlib.VNN;
import com.dranonix.art.generator.detect.data.PTFace;
import com.dranonix.art.generator.detect.data.PTFaceArr;
import com.dranonix.art.generator.utils.Assertions;

import java.util.Arrays;

public class VNNUtils {

    /**
     * Output point i takes source landmark idxArr_vnn_106[i]; for example entry 64 is 41, so
     * output point 64 copies source point 41 (source floats 82 and 83).
     */
    private static final int[] idxArr_vnn_106 = {
            0,   1,   2,   3,   4,   5,   6,   7,
            8,   9,   10,  11,  12,  13,  14,  15,
            16,  17,  18,  19,  20,  21,  22,  23,
            24,  25,  26,  27,  28,  29,  30,  31,
            32,  33,  34,  35,  36,  37,  42,  43,
            44,  45,  46,  51,  52,  53,  54,  58,
            59,  60,  61,  62,  66,  67,  69,  70,
            71,  73,  74,  75,  77,  78,  79,  81,
            41,  40,  39,  38,  50,  49,  48,  47,
            68,  72, 102,  76,  80, 103,  55,  65,
            56,  64,  57,  63,  82,  83,  84,  85,
            86,  87,  88,  89,  90,  91,  92,  93,
            94,  95,  96,  97,  98,  99,100, 101,
            102,103};

    public static PTFaceArr vnnArr2FaceArr(VNN.VNN_FaceFrameDataArr vnnArr) {
        PTFace[] ptFaceArr = new PTFace[vnnArr.facesNum];
        for (int faceIdx = 0; faceIdx < vnnArr.facesNum; faceIdx++) {
            VNN.VNN_FaceFrameData vnnData = vnnArr.facesArr[faceIdx];

            // Only the 278-point layout is handled, because the copy loops below map exactly 278
            // source points onto 280 output points.
            if (vnnData.faceLandmarksNum != 278) {
                Assertions.assertTrueWithMessage(false, "VNN检测异常，关键点数量不兼容");
                return null;
            }
            float[] ptArr = new float[560];
            for (int i = 0; i < 106; i++) {
                int idx = idxArr_vnn_106[i];
                ptArr[i * 2] = vnnData.faceLandmarks[idx * 2];
                ptArr[i * 2 + 1] = vnnData.faceLandmarks[idx * 2 + 1];
            }
            // Source points 104 through 277 land at output points 106 through 279; for example,
            // source floats 208 and 209 go to output floats 212 and 213, and the last point fills
            // floats 558 and 559.
            for (int i = 104; i < vnnData.faceLandmarksNum; i++) {
                ptArr[(i + 2) * 2] = vnnData.faceLandmarks[i * 2];
                ptArr[(i + 2) * 2 + 1] = vnnData.faceLandmarks[i * 2 + 1];
            }

            float maxX = 0, maxY = 0, minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
            for (int i = 0; i < ptArr.length / 2; i++) {
                float x = ptArr[2 * i];
                float y = ptArr[2 * i + 1];
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }

            float[] boxArr = new float[]{minX, minY, maxX, maxY};
            float[] weitghtArr = new float[280];
            Arrays.fill(weitghtArr, 1);

            PTFace face = new PTFace(
                    3,
                    ptArr,
                    boxArr,
                    weitghtArr
            );
            ptFaceArr[faceIdx] = face;
        }
        // 从左到右排序
        Arrays.sort(ptFaceArr, (o1, o2) -> Float.compare(o1.faceRect[0], o2.faceRect[0]));
        // The count comes from the input, so zero faces yields an empty PTFaceArr with count 0.
        return new PTFaceArr(vnnArr.facesNum, ptFaceArr);
    }
}
