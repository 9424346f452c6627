/*
 * Holds one detected face as flat landmark, rectangle and per-point confidence arrays. Their
 * lengths are tied to a detector type of 106, 240 or 280 points and are checked through Assertions
 * in the constructor. Faces can be remapped through a RectF, converted to the 280-point layout via
 * FaceUtils, and round-tripped through a SerializableMap under the keys type, landmarks, faceRect
 * and confidences.
 */
package com.dranonix.art.generator.detect.data;

import android.graphics.RectF;

import com.dranonix.art.generator.detect.LandmarkUtil;
import com.dranonix.art.generator.detect.landmark106.FaceUtils;
import com.dranonix.art.generator.utils.Assertions;

import java.util.Arrays;

public class PTFace {

    public static final int DETECT_TYPE_ST106 = 1;
    public static final int DETECT_TYPE_ST240 = 2;
    public static final int DETECT_TYPE_VNN280 = 3;

    public final float[] landmarks;
    public final float[] faceRect;
    public final float[] confidences;
    public final int pointCount;
    public final int type;

    /**
     * pointCount is derived from type before the checks. landmarks must hold two floats per point,
     * confidences one per point, and faceRect exactly four. The arrays are stored by reference, so
     * later changes by the caller show through.
     */
    public PTFace(int type, float[] landmarks, float[] faceRect, float[] confidences) {
        pointCount = getPointCount(type);
        Assertions.assertTrue(landmarks != null && landmarks.length == pointCount * 2);
        Assertions.assertTrue(confidences != null && confidences.length == pointCount);
        Assertions.assertTrue(faceRect != null && faceRect.length == 4);
        this.type = type;
        this.landmarks = landmarks;
        this.faceRect = faceRect;
        this.confidences = confidences;
    }

    /**
     * Mutates this face in place, passing both the landmarks and the four rect floats to the same
     * point conversion.
     */
    public void convertByRect(RectF rect) {
        LandmarkUtil.convertPointsByRect(landmarks, rect);
        LandmarkUtil.convertPointsByRect(faceRect, rect);
    }

    public PTFace toFaceVNN280() {
        float[] newLandmarks = new float[560];
        float[] newConfidences = new float[280];
        // Every confidence starts at 1. The 106 or 240 source values then overwrite only the
        // prefix, so the remaining 174 or 40 entries stay 1.
        Arrays.fill(newConfidences, 1f);
        switch (type) {
            case PTFace.DETECT_TYPE_ST106:
                FaceUtils.convert106to280(landmarks, newLandmarks);
                System.arraycopy(confidences, 0, newConfidences, 0, confidences.length);
                break;
            case PTFace.DETECT_TYPE_ST240:
                FaceUtils.convert240to280(landmarks, newLandmarks);
                System.arraycopy(confidences, 0, newConfidences, 0, confidences.length);
                break;
            case PTFace.DETECT_TYPE_VNN280:
                // Already in the target layout, so the arrays are cloned to keep the new face
                // independent of this one.
                newLandmarks = landmarks.clone();
                newConfidences = confidences.clone();
                break;
            default:
                Assertions.assertTrue(false);
        }
        return new PTFace(PTFace.DETECT_TYPE_VNN280, newLandmarks, faceRect.clone(), newConfidences);
    }

    public SerializableMap toSerializableMap() {
        SerializableMap result = new SerializableMap();
        result.putInt("type", type);
        result.putFloatArray("landmarks", landmarks);
        result.putFloatArray("faceRect", faceRect);
        result.putFloatArray("confidences", confidences);
        return result;
    }

    public static PTFace createFromSerializableMap(SerializableMap map) {
        // A missing type falls back to 106 points. The constructor then asserts that the stored
        // array lengths match that type.
        int type = map.getInt("type", DETECT_TYPE_ST106);
        float[] landmarks = map.getFloatArray("landmarks");
        float[] faceRect = map.getFloatArray("faceRect");
        float[] confidences = map.getFloatArray("confidences");
        return new PTFace(type, landmarks, faceRect, confidences);
    }

    private static int getPointCount(int type) {
        switch (type) {
            case DETECT_TYPE_ST106:
                return 106;
            case DETECT_TYPE_ST240:
                return 240;
            case DETECT_TYPE_VNN280:
                return 280;
            default:
                // If the assertion does not stop execution, an unknown type is treated as 106
                // points.
                Assertions.assertTrue(false);
                return 106;
        }
    }
}
