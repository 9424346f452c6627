/*
 * Holds a fixed-size group of PTFace objects and converts them to and from a flat float layout.
 * That layout is the face count followed by 216 floats per face: 4 rect values and then the first
 * 212 landmark floats. getFaceInfo builds this layout, its scaled and [-1,1] variants derive from
 * it, and createByFaceInfo rebuilds 106-point faces from it. The group can also be serialized to a
 * SerializableMap, trimmed to fewer faces, and converted face by face to the 280-point layout.
 */
package com.dranonix.art.generator.detect.data;

import android.graphics.RectF;

import com.dranonix.art.generator.utils.Assertions;
import com.dranonix.art.generator.utils.ArrayUtils;

import java.util.Arrays;

public class PTFaceArr {

    public final int faceCount;
    public final PTFace[] faces;
    /**
     * A new group starts with isTemp true. Only the serialization round trip carries another value
     * across; limitTo and convertToFaceVNN280 leave it at the default.
     */
    public boolean isTemp = true;

    public PTFaceArr(int faceCount, PTFace[] faces) {
        Assertions.assertTrue(faces != null && faces.length == faceCount);
        this.faceCount = faceCount;
        this.faces = faces;
    }

    public static PTFaceArr empty() {
        return new PTFaceArr(0, new PTFace[0]);
    }

    public static PTFaceArr limitTo(PTFaceArr base, int maxCount) {
        // Asserts that trimming is really needed, so a call with faceCount <= maxCount fails that
        // assertion.
        Assertions.assertTrue(base.faceCount > maxCount);
        int newSize = Math.min(base.faceCount, maxCount);
        return new PTFaceArr(newSize, Arrays.copyOf(base.faces, newSize));
    }

    public void convertByRect(RectF rect) {
        if (faceCount <= 0) {
            return;
        }
        for (PTFace face : faces) {
            face.convertByRect(rect);
        }
    }

    public float[] getFaceInfo(float maxWidth, float maxHeight) {
        float[] faceInfo = this.getFaceInfo();
        // Every float after the count is scaled in x,y pairs, including the four rect values. For
        // example, 0.5 with a maxWidth of 720 becomes 360.
        for (int i = 1; i < faceInfo.length - 1; i = i + 2) {
            faceInfo[i] = faceInfo[i] * maxWidth;
            faceInfo[i + 1] = faceInfo[i + 1] * maxHeight;
        }
        return faceInfo;
    }

    public float[] getOldFaceInfo() {
        float[] faceInfo = this.getFaceInfo();
        for (int i = 1; i < faceInfo.length - 1; i = i + 2) {
            // Maps [0,1] onto [-1,1] and flips y. For example, x 0.25 becomes -0.5 and y 0.25
            // becomes 0.5.
            faceInfo[i] = (faceInfo[i] * 2.0f) - 1.0f;
            faceInfo[i + 1] = ((1.0f - faceInfo[i + 1]) * 2.0f) - 1.0f;
        }
        return faceInfo;
    }

    /**
     * Either output may be null to skip it. An out-of-range index asserts and returns false
     * without writing anything.
     */
    public boolean extractSingleFacePoints(int index, /*nullable*/ float[] landmarks, /*nullable*/ float[] rect) {
        if (index < 0 || index >= faceCount) {
            Assertions.assertTrue(false);
            return false;
        }
        PTFace face = faces[index];
        if (rect != null) {
            Assertions.assertTrue(rect.length >= 4);
            System.arraycopy(face.faceRect, 0, rect, 0, 4);
        }
        if (landmarks != null) {
            Assertions.assertTrue(landmarks.length >= 212);
            // Only the first 212 landmark floats are copied, whatever the face type.
            System.arraycopy(face.landmarks, 0, landmarks, 0, 212);
        }
        return true;
    }

    public SerializableMap toSerializableMap() {
        SerializableMap map = new SerializableMap();
        map.putInt("faceCount", faceCount);
        map.putSerializableMapArray("faces", ArrayUtils.mapArray(faces, SerializableMap.class, PTFace::toSerializableMap));
        map.put("isTemp", isTemp);
        return map;
    }

    public static PTFaceArr createFromSerializableMap(SerializableMap map) {
        int faceCount = map.getInt("faceCount", 0);
        PTFace[] faces = ArrayUtils.mapArray(map.getSerializableMapArray("faces"), PTFace.class, PTFace::createFromSerializableMap);
        boolean isTemp = map.getBoolean("isTemp");
        PTFaceArr ptFaceArr = new PTFaceArr(faceCount, faces);
        ptFaceArr.isTemp = isTemp;
        return ptFaceArr;
    }

    /**
     * Face i occupies faceInfo[1 + i*216 .. i*216 + 216]. For example, two faces give 433 floats,
     * and the second face's rect starts at index 217.
     */
    public float[] getFaceInfo() {
        int maxLandmarkCount = 212;
        int sizePerFace = maxLandmarkCount + 4;
        float[] faceInfo = new float[faceCount * sizePerFace + 1];
        faceInfo[0] = faceCount;
        for (int faceIndex = 0; faceIndex < faces.length; faceIndex++) {
            PTFace face = faces[faceIndex];
            System.arraycopy(face.faceRect, 0, faceInfo, faceIndex * sizePerFace + 1, 4);
            System.arraycopy(face.landmarks, 0, faceInfo, faceIndex * sizePerFace + 5, maxLandmarkCount);
        }
        return faceInfo;
    }

    public static PTFaceArr createByFaceInfo(float[] faceInfo) {
        Assertions.assertTrueWithMessage(faceInfo.length > 0, "人脸关键点数据为空");
        int faceCount = (int) faceInfo[0];
        // The length must match the count exactly. For one face that is 217 floats.
        Assertions.assertTrueWithMessage(faceCount * 216 + 1 == faceInfo.length, "人脸关键点数据格式错误");
        PTFace[] faces = new PTFace[faceCount];
        for (int i = 0; i < faceCount; i++) {
            float[] landmarks = new float[212];
            float[] rect = new float[4];
            float[] confidences = new float[106];

            int index = i * 216;
            System.arraycopy(faceInfo, index + 1 + 4, landmarks, 0, 212);
            System.arraycopy(faceInfo, index + 1, rect, 0, 4);
            // The flat layout has no confidences, so each rebuilt 106-point face gets 1 for every
            // point.
            Arrays.fill(confidences, 1.0f);
            PTFace face = new PTFace(PTFace.DETECT_TYPE_ST106, landmarks, rect, confidences);
            faces[i] = face;
        }
        return new PTFaceArr(faceCount, faces);
    }

    /**
     * Builds new PTFace objects for each face and leaves the input group unchanged.
     */
    public static PTFaceArr convertToFaceVNN280(PTFaceArr ptFaceArr) {
        PTFace[] ptArrFaces = new PTFace[ptFaceArr.faceCount];
        for (int i = 0; i < ptFaceArr.faceCount; i++) {
            ptArrFaces[i] = ptFaceArr.faces[i].toFaceVNN280();
        }
        return new PTFaceArr(ptFaceArr.faceCount, ptArrFaces);
    }
}
