/*
 * Helpers for flat float arrays of detector output. A face array holds a count at index 0, then
 * one 216-float block per face: four rect values followed by 106 x,y landmark pairs. Some methods
 * move points between a unit space and a sub-rectangle. Others turn the [-1,1], y-up output into
 * [0,1] or pixel space with y pointing down. The rest build padded face or body rectangles, or
 * copy or remove one face's block while keeping the count correct.
 */
package com.dranonix.art.generator.detect;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dranonix.art.generator.detect.data.PTFaceArr;
import com.dranonix.art.generator.utils.Assertions;

public class LandmarkUtil {

    /**
     * Maps every value after the count from rect-relative [0,1] into the rect's space. Each face's
     * four rect values are included and handled as two x,y pairs.
     */
    public static void convertFaceInfoByRect(float[] faceInfo, RectF rect) {
        if (faceInfo == null || faceInfo.length <= 1) {
            return;
        }
        Assertions.assertTrueWithMessage(faceInfo.length == faceInfo[0] * 216 + 1, "");

        convertPointsByRect(faceInfo, 1, faceInfo.length - 1, rect);
    }

    /**
     * Example with scaleFactor 0.1: rect 0.4,0.4,0.6,0.6 lifts to newTop 0.36, then pads by scaleX
     * 0.02 and scaleY 0.024, giving 0.38,0.336,0.62,0.624. Null or empty input gives an empty
     * array, not null.
     */
    public static RectF[] extractMultiFaceRects(PTFaceArr ptFaceArr, float scaleFactor) {
        if (ptFaceArr != null) {
            int faceCount = ptFaceArr.faceCount;
            if (faceCount != 0) {
                RectF[] rectFs = new RectF[faceCount];
                for (int i = 0; i < faceCount; i++) {
                    float[] rect = ptFaceArr.faces[i].faceRect;
                    //left, top, right, bottom
                    float left = rect[0];
                    float top = rect[1];
                    float right = rect[2];
                    float bottom = rect[3];
                    //move the top edge up by 20% of the face height
                    float newTop = Math.max(0, top - (bottom - top) * 0.2f);
                    float scaleY = (bottom - newTop) * scaleFactor;
                    float scaleX = (right - left) * scaleFactor;
                    RectF dist = new RectF(Math.max(0, left - scaleX), Math.max(0, newTop - scaleY),
                            Math.min(1, right + scaleX), Math.min(1, bottom + scaleY));
                    rectFs[i] = dist;
                }
                return rectFs;
            }
        }
        return new RectF[0];
    }

    /**
     * Same as convertFaceInfoByRect, but each entry after the count is 80 floats.
     */
    public static void convertIrisInfoByRect(float[] irisInfo, RectF rect) {
        if (irisInfo == null || irisInfo.length <= 1) {
            return;
        }
        Assertions.assertTrueWithMessage(irisInfo.length == irisInfo[0] * 80 + 1, "");

        convertPointsByRect(irisInfo, 1, irisInfo.length - 1, rect);
    }

    /**
     * Turns rect-relative coordinates into the rect's outer space, so rect 100,50,300,250 maps
     * (0.5,0.5) to (200,150). The loop stops at length-1, so an odd trailing float is left
     * untouched.
     */
    public static void convertPointsByRect(float[] points, int offset, int length, RectF rect) {
        for (int i = 0; i < length - 1; i += 2) {
            points[i + offset] *= rect.width();
            points[i + offset] += rect.left;

            points[i + 1 + offset] *= rect.height();
            points[i + 1 + offset] += rect.top;
        }
    }

    public static void convertPointsByRect(float[] points, RectF rect) {
        convertPointsByRect(points, 0, points.length, rect);
    }

    /**
     * Inverse of convertPointsByRect: (200,150) in that same rect returns to (0.5,0.5).
     */
    public static void convertPointsToRect(float[] points, int offset, int length, RectF rect) {
        for (int i = 0; i < length - 1; i += 2) {
            points[i + offset] -= rect.left;
            points[i + offset] /= rect.width();

            points[i + 1 + offset] -= rect.top;
            points[i + 1 + offset] /= rect.height();
        }
    }

    public static void convertPointsToRect(float[] points, RectF rect) {
        convertPointsToRect(points, 0, points.length, rect);
    }

    /**
     * dst is read as x, y, width, height. Only the first two get the rect origin added, so the
     * last two stay sizes rather than becoming right and bottom.
     */
    public static void convertRectByRect(float[] dst, RectF rect) {
        dst[0] *= rect.width();
        dst[0] += rect.left;

        dst[1] *= rect.height();
        dst[1] += rect.top;

        dst[2] *= rect.width();

        dst[3] *= rect.height();
    }

    public static boolean isPointValid(PointF point) {
        return
                point.x >= 0 && point.x <= 1 &&
                        point.y >= 0 && point.y <= 1;
    }

    /**
     * index counts points from array index 0, so no count header is skipped.
     */
    public static PointF getPoint(float[] points, int index) {
        return new PointF(points[index * 2], points[index * 2 + 1]);
    }

    /**
     * length/216 drops the single header float to give the count. Values map from [-1,1] to [0,1]
     * with y flipped, so x -1 gives 0 and y 1 gives 0. Padding then matches the PTFaceArr
     * overload, but null input or zero faces returns null.
     */
    public static RectF[] extractMultiFaceRects(float[] outputs, float scaleFactor) {
        if (outputs == null) {
            return null;
        }
        int faceCount = outputs.length / 216;
        if (faceCount == 0) {
            return null;
        }
        RectF[] rectFs = new RectF[faceCount];
        for (int i = 0; i < faceCount; i++) {
            float left = 0.5f + 0.5f * outputs[1 + i * 216 + 0];
            float top = 1 - (0.5f + 0.5f * outputs[1 + i * 216 + 1]);
            float right = 0.5f + 0.5f * outputs[1 + i * 216 + 2];
            float bottom = 1 - (0.5f + 0.5f * outputs[1 + i * 216 + 3]);
            //move the top edge up by 20% of the face height
            float newTop = Math.max(0, top - (bottom - top) * 0.2f);
            float scaleY = (bottom - newTop) * scaleFactor;
            float scaleX = (right - left) * scaleFactor;
            RectF dist = new RectF(Math.max(0, left - scaleX), Math.max(0, newTop - scaleY),
                    Math.min(1, right + scaleX), Math.min(1, bottom + scaleY));
            rectFs[i] = dist;
        }
        return rectFs;

    }

    public static RectF[] extractMultiFaceRects(float[] outputs) {
        return extractMultiFaceRects(outputs, 0);
    }

    /**
     * Lifts top by 20% of the height, then clamps each edge to [0,1].
     */
    public static RectF getFaceRect(float[] bodies) {
        RectF r = new RectF(bodies[0], bodies[1], bodies[2], bodies[3]);
        float left = r.left;
        float top = r.top;
        float right = r.right;
        float bottom = r.bottom;
        top -= r.height() * 0.2f;
        left = Math.max(0, left);
        top = Math.max(0, top);
        right = Math.min(right, 1);
        bottom = Math.min(bottom, 1);
        r = new RectF(left, top, right, bottom);

        return r;
    }

    /**
     * Returns null if faceId is outside the counted faces or the array has 216 floats or fewer.
     * Otherwise it returns a copy one block shorter with the count lowered by one.
     */
    public static float[] removeFace(float[] allPoints, int faceId) {
        int MAX_POINT_COUNT = 216;
        int faceCount = allPoints.length / MAX_POINT_COUNT;
        if (faceId < 0 || faceId >= faceCount || (allPoints.length - MAX_POINT_COUNT) <= 0) {
            return null;
        }
        float[] destPoints = new float[allPoints.length - MAX_POINT_COUNT];
        // Copies the header and all earlier faces; removing face 1 of 3 (649 floats) copies 217
        // here.
        System.arraycopy(allPoints, 0, destPoints, 0,
                faceId * MAX_POINT_COUNT + 1);
        // Later faces shift back one block: in that example floats 433..648 land at 217, giving
        // 433 floats.
        if (faceId != (faceCount - 1)) {
            System.arraycopy(allPoints, (faceId + 1) * MAX_POINT_COUNT + 1, destPoints, (faceId + 1) * MAX_POINT_COUNT + 1 - MAX_POINT_COUNT, allPoints.length - (faceId + 1) * MAX_POINT_COUNT - 1);
        }
        destPoints[0] -= 1;
        return destPoints;
    }

    /**
     * Copies the four rect values into faceRecOutput when it is given, and the 212 landmark floats
     * into faceOutput. Returns false and copies nothing when the block would run past the array
     * end.
     */
    public static boolean extractSingleFacePoints(float[] allPoints, int faceId, float[] faceOutput, float[] faceRecOutput) {

        int MAX_POINT_COUNT = 216;
        int start = 1 + faceId * MAX_POINT_COUNT;
        if (faceId < 0 || start + MAX_POINT_COUNT > allPoints.length) {
            return false;
        }
        if (faceRecOutput != null) {
            System.arraycopy(allPoints,
                    start, faceRecOutput,
                    0, 4);
        }

        System.arraycopy(allPoints,
                start + 4, faceOutput,
                0, 2 * 106);
        return true;
    }

    public static boolean extractPupilPoints(float[] allPupilPoints, int faceId, float[] faceOutput) {
        int MAX_POINT_COUNT = 2 * 2 * 20;
        if (faceId < 0 || faceId * MAX_POINT_COUNT + 1 + MAX_POINT_COUNT > allPupilPoints.length) {
            return false;
        }
        System.arraycopy(allPupilPoints,
                1 + faceId * MAX_POINT_COUNT, faceOutput,
                0, MAX_POINT_COUNT);
        return true;
    }

    /**
     * Bodies are 34-float blocks of 17 x,y points after a count. The length check covers only
     * bodyId's block and returns (0,0) when it fails.
     */
    public static PointF extractBodyPoint(float[] _resBodyPoints, int bodyId, int bodyPointId) {
        if (_resBodyPoints == null || _resBodyPoints.length < 1 + (bodyId + 1) * 2 * 17) {
            return new PointF(0, 0);
        }
        return new PointF(
                _resBodyPoints[1 + bodyId * 2 * 17 + bodyPointId * 2 + 0],
                _resBodyPoints[1 + bodyId * 2 * 17 + bodyPointId * 2 + 1]);
    }

    /**
     * The count comes from outputs[0], not from the length. x bounds use points 5, 6, 11 and 12,
     * and y bounds use points 5, 6, 15 and 16. The box grows by 15% of its width on each side and
     * by 10% of its height downward, without clamping.
     */
    public static RectF[] extractMultiBodyRects(float[] outputs) {
        if (outputs == null) {
            return null;
        }
        int bodyCount = (int) outputs[0];
        if (bodyCount == 0) {
            return null;
        }
        RectF[] rectFs = new RectF[bodyCount];
        for (int i = 0; i < bodyCount; i++) {
            int bodyOfs = 1 + i * 34;
            float minX = Math.min(outputs[bodyOfs + 2 * 6 + 0], outputs[bodyOfs + 2 * 12 + 0]);
            float maxX = Math.max(outputs[bodyOfs + 2 * 5 + 0], outputs[bodyOfs + 2 * 11 + 0]);
            float minY = Math.min(outputs[bodyOfs + 2 * 5 + 1], outputs[bodyOfs + 2 * 6 + 1]);
            float maxY = Math.max(outputs[bodyOfs + 2 * 15 + 1], outputs[bodyOfs + 2 * 16 + 1]);
            float width = Math.abs(maxX - minX);
            float height = Math.abs(maxY - minY);

            RectF dist = new RectF(minX - 0.15f * width, minY, maxX + 0.15f * width,
                    maxY + height / 10);
            rectFs[i] = dist;
        }
        return rectFs;
    }

    public static RectF[] extractMultiFaceRects(PTFaceArr ptFaceArr) {
        return extractMultiFaceRects(ptFaceArr, 0);
    }

    /**
     * Pairs start at index 0 with no header: (0,0) becomes (width/2, height/2) and (1,1) becomes
     * (width, 0).
     */
    public static void normalizeLandmarks(float[] outputs, int width, int height) {
        for (int i = 0; i < outputs.length / 2; i++) {
            outputs[i * 2] = (float) (0.5 + 0.5 * outputs[i * 2]) * width;
            outputs[i * 2 + 1] = (1 - (float) (0.5 + 0.5 * outputs[i * 2 + 1])) * height;
        }
    }

    public static void normalizeLandmarks(float[] outputs) {
        for (int i = 0; i < outputs.length / 2; i++) {
            outputs[i * 2] = (float) (0.5 + 0.5 * outputs[i * 2]);
            outputs[i * 2 + 1] = 1 - (float) (0.5 + 0.5 * outputs[i * 2 + 1]);
        }
    }

    /**
     * Pairs start after the count, with x at odd indices and y at even ones. For length n*216+1
     * the last i is n*108, which reaches the final index n*216.
     */
    public static void normalizeFacInfo(float[] outputs, int width, int height) {
        for (int i = 1; i <= outputs.length / 2; i++) {
            outputs[i * 2] = height - (float) (0.5 + 0.5 * outputs[i * 2]) * height;
            outputs[i * 2 - 1] = (float) (0.5 + 0.5 * outputs[i * 2 - 1]) * width;
        }
    }
}
