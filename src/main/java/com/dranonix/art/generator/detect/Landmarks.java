/*
 * Reworks face arrays laid out as a count followed by 216-float blocks: capping the face count,
 * sorting faces, and scaling or normalizing coordinates in place. It also converts points between
 * [-1,1] with y up and [0,1] with y down.
 */
package com.dranonix.art.generator.detect;

import com.dranonix.art.generator.utils.Assertions;

import java.util.Arrays;

public class Landmarks {
    /**
     * Returns the input itself when within the limit. Otherwise it builds a new array holding only
     * the first maxNum blocks, so 3 faces capped at 2 gives 433 floats.
     */
    public static float[] limitToMaxFaceNum(float[] allPoints, int maxNum){
        if (allPoints == null){
            return null;
        }
        float faceNum = allPoints[0];
        if (faceNum <= maxNum){
            return allPoints;
        }
        float[] faces = new float[1 + (2 * 106 + 4) * maxNum];
        faces[0] = (float)maxNum;
        System.arraycopy(allPoints, 1, faces, 1, (2 * 106 + 4) * maxNum);
        return faces;
    }
    /**
     * Orders faces smallest first by the first float of each block, which extractMultiFaceRects
     * reads as the left edge. The clone keeps the unsorted source blocks readable while allPoints
     * is overwritten.
     */
    public static void sortFaces(float[] allPoints){
        final int FacePointLength = (2 * 106 + 4);
        int faceNum = (int)allPoints[0];
        if (faceNum <= 1){
            return;
        }
        Integer[] indices = new Integer[faceNum];
        for (int i = 0; i < faceNum; ++i){
            indices[i] = 1 + i * FacePointLength;
        }
        Arrays.sort(indices, (Integer o1, Integer o2) -> Float.compare(allPoints[o1], allPoints[o2]));
        float[] oFaces = allPoints.clone();
        for (int i = 0; i < faceNum; ++i){
            System.arraycopy(oFaces, indices[i], allPoints, 1 + i * FacePointLength, FacePointLength);
        }
    }
    public static void scaleTo(float[] allPoints, int offset, int length, float scaleX, float scaleY){
        if (allPoints == null){
            return;
        }
        Assertions.assertTrue(length % 2 == 0);
        Assertions.assertTrue(allPoints.length >= offset + length);
        for (int i = 0; i < length - 1; i += 2) {
            allPoints[i + offset] *= scaleX;
            allPoints[i + 1 + offset] *= scaleY;
        }
    }
    public static void scaleTo(float[] allPoints, float scaleX, float scaleY){
        if (allPoints == null){
            return;
        }
        scaleTo(allPoints, 0, allPoints.length, scaleX, scaleY);
    }
    public static void normalized(float[] allPoints, int offset, int length, int width, int height){
        if (allPoints == null){
            return;
        }
        Assertions.assertTrue(length % 2 == 0);
        Assertions.assertTrue(allPoints.length >= offset + length);
        for (int i = 0; i < length - 1; i += 2) {
            allPoints[i + offset] /= width;
            allPoints[i + 1 + offset] /= height;
        }
    }
    /**
     * Offset 1 skips the count, so a face array of length n*216+1 passes the even-length
     * assertion.
     */
    public static void normalizedFaceInfo(float[] allPoints, int width, int height){
        normalized(allPoints, 1, allPoints.length - 1, width, height);
    }
    /**
     * Example: (-1,1) becomes (0,0), and toOld maps it back.
     */
    public static void toNew(float[] allPoints){
        for (int i = 0; i < allPoints.length / 2; i ++){
            allPoints[i * 2] = (float) (0.5 + 0.5 * allPoints[i * 2]);
            allPoints[i * 2 + 1] = 1 - (float) (0.5 + 0.5 * allPoints[i * 2 + 1]);
        }
    }
    public static void toOld(float[] allPoints){
        for(int i = 0; i < allPoints.length / 2; i ++){
            allPoints[i * 2] = allPoints[i * 2] * 2 - 1;
            allPoints[i * 2 + 1] = (1 - allPoints[i * 2 + 1]) * 2 - 1;
        }
    }
}
