/*
 * Builds a 2D triangle mesh over an image from a flat array of normalized face landmarks, then
 * moves chosen vertices to reshape the chin, lower face and mouth. computeWarpMesh scales the
 * landmarks to ten times the image size and has buildLandmarks assemble one point list in a fixed
 * order: image corners, landmarks 33..42, three brow arcs, then the region points from index 125.
 * Texture coordinates come from the unwarped list; then the three warp passes add offsets along a
 * unit vector perpendicular to the line between landmarks 0 and 32, and the result is mapped to
 * clip space. buildTriangleIndices addresses points purely by position, so any change to how many
 * points a builder adds, or their order, must be mirrored there.
 */
package face.warp;

import android.graphics.PointF;
import android.util.Size;
import android.util.SizeF;

import app.geometry.GeometryUtils2;
import mesh.ArcGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.android.OpenCVLoader;

public class FaceWarp {

    /**
     * All three arrays describe the same vertex order: vertices are warped x,y pairs in clip space
     * (-1..1), texCoords are unwarped x,y pairs in 0..1, and indices list triangles three at a
     * time.
     */
    public static class WarpResult {
        public float[] vertices;
        public float[] texCoords;
        public short[] indices;
    }

    /**
     * Adds nine points at mesh offsets 0..8 from 125: out along the line from landmark 2 to 44,
     * then back along the line from 44 to 30, so they form one row that the first strip row pairs
     * with the eyebrow row.
     */
    private static void addEyeRegion(float[] points, List<PointF> outPoints) {
        PointF eyeLeft = getPoint(points, 2);
        PointF eyeRight = getPoint(points, 44);
        PointF lowerEyeLeft = getPoint(points, 30);

        GeometryUtils2 helper = GeometryUtils2.INSTANCE;

        // Fractions 0.33 and 0.66 split each line into thirds; -0.2 lies outside 0..1, so it
        // yields a point beyond the line's first landmark rather than between the two.
        PointF eye1 = helper.lerpPoint(eyeLeft, eyeRight, -0.2f);
        PointF eye2 = helper.lerpPoint(eyeLeft, eyeRight, 0.33f);
        PointF eye3 = helper.lerpPoint(eyeLeft, eyeRight, 0.66f);

        PointF eye4 = helper.lerpPoint(lowerEyeLeft, eyeRight, -0.2f);
        PointF eye5 = helper.lerpPoint(lowerEyeLeft, eyeRight, 0.33f);
        PointF eye6 = helper.lerpPoint(lowerEyeLeft, eyeRight, 0.66f);

        outPoints.add(eye1);
        outPoints.add(eyeLeft);
        outPoints.add(eye2);
        outPoints.add(eye3);
        outPoints.add(eyeRight);
        outPoints.add(eye6);
        outPoints.add(eye5);
        outPoints.add(lowerEyeLeft);
        outPoints.add(eye4);
    }

    /**
     * Adds nine points at offsets 9..17, the row that the eye row's triangle strip attaches to.
     */
    private static void addEyebrowRegion(float[] points, List<PointF> outPoints) {
        PointF browTopLeft = getPoint(points, 5);
        PointF browOuterLeft = getPoint(points, 82);
        PointF browBottomLeft = getPoint(points, 46);
        PointF browInnerLeft = getPoint(points, 83);
        PointF browTopRight = getPoint(points, 27);
        PointF browOuterRight = getPoint(points, 4);
        PointF browInnerRight = getPoint(points, 28);

        GeometryUtils2 helper = GeometryUtils2.INSTANCE;

        PointF leftBrowStart = helper.lerpPoint(browTopLeft, browOuterRight, 0.8f);
        PointF rightBrowStart = helper.lerpPoint(browTopRight, browInnerRight, 0.8f);
        PointF leftDown = helper.lerpPoint(leftBrowStart, browBottomLeft, -0.2f);
        PointF leftBottomLeft = helper.lerpPoint(leftBrowStart, browOuterLeft, 0.5f);
        PointF rightDown = helper.lerpPoint(rightBrowStart, browBottomLeft, -0.2f);
        PointF rightBottomRight = helper.lerpPoint(rightBrowStart, browInnerLeft, 0.5f);

        outPoints.add(leftDown);
        outPoints.add(leftBrowStart);
        outPoints.add(leftBottomLeft);
        outPoints.add(browOuterLeft);
        outPoints.add(browBottomLeft);
        outPoints.add(browInnerLeft);
        outPoints.add(rightBottomRight);
        outPoints.add(rightBrowStart);
        outPoints.add(rightDown);
    }

    /**
     * Adds seven points at offsets 18..24, two outer points blended toward landmark 49 at one and
     * two thirds, with 49 itself in the middle.
     */
    private static void addMouthRegion(float[] points, List<PointF> outPoints) {
        PointF browTopLeft = getPoint(points, 5);
        PointF upperLip = getPoint(points, 49);
        PointF browTopRight = getPoint(points, 27);
        PointF browOuterRight = getPoint(points, 4);
        PointF browInnerRight = getPoint(points, 28);

        GeometryUtils2 helper = GeometryUtils2.INSTANCE;

        PointF left = helper.lerpPoint(browTopLeft, browOuterRight, 0.7f);
        PointF right = helper.lerpPoint(browTopRight, browInnerRight, 0.7f);

        PointF leftCenter = helper.lerpPoint(left, upperLip, 0.33f);
        PointF leftTop = helper.lerpPoint(left, upperLip, 0.66f);
        PointF rightCenter = helper.lerpPoint(right, upperLip, 0.33f);
        PointF rightTop = helper.lerpPoint(right, upperLip, 0.66f);

        outPoints.add(left);
        outPoints.add(leftCenter);
        outPoints.add(leftTop);
        outPoints.add(upperLip);
        outPoints.add(rightTop);
        outPoints.add(rightCenter);
        outPoints.add(right);

    }

    /**
     * Adds seven points at offsets 25..31 (mesh indices 150..156), which the mouth and lower-face
     * warps later move.
     */
    private static void addNoseRegion(float[] points, List<PointF> outPoints) {
        PointF noseLeft = getPoint(points, 7);
        PointF topRightLeft = getPoint(points, 84);
        PointF topRightMid = getPoint(points, 85);
        PointF topRightRight = getPoint(points, 86);
        PointF topLeftLeft = getPoint(points, 88);
        PointF topLeftMid = getPoint(points, 89);
        PointF topLeftRight = getPoint(points, 90);
        PointF noseRight = getPoint(points, 25);
        PointF bridgeLeft = getPoint(points, 6);
        PointF bridgeRight = getPoint(points, 26);
        PointF upperLip = getPoint(points, 49);

        GeometryUtils2 helper = GeometryUtils2.INSTANCE;

        PointF left = helper.lerpPoint(noseLeft, bridgeLeft, 0.8f);
        PointF right = helper.lerpPoint(noseRight, bridgeRight, 0.8f);

        // pull these points slightly towards the y of point 49
        float interpolationFactor = 0.85f;
        // Example: y 100 with landmark 49 at y 200 becomes 100 * 0.85 + 200 * 0.15 = 115. Only y
        // changes; these PointF objects are fresh copies from getPoint, so the landmark array is
        // untouched.
        topRightLeft.y = topRightLeft.y * interpolationFactor + upperLip.y * 0.15f;
        topRightMid.y = topRightMid.y * interpolationFactor + upperLip.y * 0.15f;
        topRightRight.y = topRightRight.y * interpolationFactor + upperLip.y * 0.15f;
        topLeftLeft.y = topLeftLeft.y * interpolationFactor + upperLip.y * 0.15f;
        topLeftMid.y = topLeftMid.y * interpolationFactor + upperLip.y * 0.15f;
        topLeftRight.y = topLeftRight.y * interpolationFactor + upperLip.y * 0.15f;

        PointF top = helper.lerpPoint(topLeftLeft, topLeftMid, 0.5f); // single, center-top point

        outPoints.add(left);
        outPoints.add(topRightLeft);
        outPoints.add(topRightMid);
        outPoints.add(topRightRight);
        outPoints.add(top);            // single center peak
        outPoints.add(topLeftRight);
        outPoints.add(right);
    }


    /**
     * Adds seven points at offsets 32..38 (mesh 157..163); indices 158..162 are the fan centres in
     * the fourth index part.
     */
    private static void addForeheadRegion(float[] points, List<PointF> outPoints) {
        PointF browLeftRight = getPoint(points, 7);
        PointF farLeft = getPoint(points, 95);
        PointF farRight = getPoint(points, 91);
        PointF innerLeft = getPoint(points, 94);
        PointF innerCenterLeft = getPoint(points, 93);
        PointF innerCenterRight = getPoint(points, 92);
        PointF innerRight = getPoint(points, 12);
        PointF middleLeft = getPoint(points, 16);
        PointF middleRight = getPoint(points, 20);
        PointF browLeftLeft = getPoint(points, 25);

        GeometryUtils2 helper = GeometryUtils2.INSTANCE;

        PointF innerPointCenterR = helper.lerpPoint(farLeft, browLeftRight, 0.2f);
        PointF innerPointR = helper.lerpPoint(innerLeft, innerRight, 0.1f);
        PointF innerPointMR = helper.lerpPoint(innerCenterLeft, middleLeft, 0.1f);
        PointF innerPointML = helper.lerpPoint(innerCenterRight, middleRight, 0.1f);
        PointF innerPointL = helper.lerpPoint(farRight, browLeftLeft, 0.2f);

        outPoints.add(browLeftRight);
        outPoints.add(innerPointCenterR);
        outPoints.add(innerPointR);
        outPoints.add(innerPointMR);
        outPoints.add(innerPointML);
        outPoints.add(innerPointL);
        outPoints.add(browLeftLeft);

    }

    /**
     * Nineteen points at offsets 39..57 (mesh 164..182), the vertices fanned from 158..162 and
     * paired with the cheek arc in the last strip row.
     */
    private static void addFaceOutline(float[] points, List<PointF> outPoints) {
        // landmarks 7..25 in order
        for (int i = 7; i <= 25; i++) {
            outPoints.add(getPoint(points, i));
        }
    }

    /**
     * Appends an arc centred between landmarks 4 and 28, starting at offset 58; the last strip row
     * and the closing triangles expect nineteen of its points (up to offset 76).
     */
    private static void addCheekRegion(float[] points, List<PointF> outPoints) {
        PointF eyeRight = getPoint(points, 4);
        PointF eyeLeft = getPoint(points, 28);
        PointF headleft = getPoint(points, 0);
        PointF headRight = getPoint(points, 32);
        PointF mouthCorner = getPoint(points, 16);

        GeometryUtils2 helper = GeometryUtils2.INSTANCE;

        float eyeWidth = helper.distance(eyeRight, eyeLeft);
        float lipDistance = helper.distanceToLine(mouthCorner, eyeRight, eyeLeft);
        // Multiplied by eyeWidth * 0.5 in computeScaledSize, this gives a vertical size of 1.8 *
        // lipDistance whatever the eye width, while the horizontal size is 0.7 * eyeWidth.
        float yScale = lipDistance * 3.6f / eyeWidth;
        float xScale = 1.4f;
        SizeF extraScale = new SizeF(xScale, yScale);
        SizeF tempScale = computeScaledSize(eyeRight, eyeLeft, extraScale);

        PointF center = helper.lerpPoint(eyeRight, eyeLeft, 0.5f);
        int arcResolution = 10;
        // Radians to whole degrees, truncated: an angle of 0.1 rad gives 5.73 and becomes 5.
        int angle = (int) (helper.angle(headleft, headRight) * 180.0f / 3.1415927f);
        List<PointF> buffer = generateArc(center, tempScale, angle, 0, 180, arcResolution);

        // The arc is appended back to front so its point order matches the direction the outline
        // row runs in the strip pairing.
        for (int i = buffer.size() - 1; i >= 0; i--) {
            outPoints.add(buffer.get(i));
        }
    }

    /**
     * Half the point distance times each scale factor: points 100 apart with scale (1.4, 2.0) give
     * a size of (70, 100).
     */
    private static SizeF computeScaledSize(PointF leftPoint, PointF rightPoint, SizeF scale) {
        float distance = GeometryUtils2.INSTANCE.distance(leftPoint, rightPoint);
        float xSize = scale.getWidth() * distance * 0.5f;
        float ySize = scale.getHeight() * distance * 0.5f;

        return new SizeF(xSize, ySize);
    }

    /**
     * Must run in this order, appending after index 124, so each region lands at the offsets the
     * index builder hard-codes; size is not read here.
     */
    private static void addAllRegions(List<PointF> outPoints, float[] points, Size size) {

        addEyeRegion(points, outPoints);
        addEyebrowRegion(points, outPoints);
        addMouthRegion(points, outPoints);
        addNoseRegion(points, outPoints);
        addForeheadRegion(points, outPoints);
        addFaceOutline(points, outPoints);
        addCheekRegion(points, outPoints);

    }

    /**
     * The scaling loop writes into the caller's array, so after this call the same array holds
     * pixel coordinates in the given size, which the later warp passes rely on.
     */
    private static List<PointF> buildLandmarks(float[] rawPoints, Size size) {
        List<PointF> points;
        int count = rawPoints.length / 2;

        // scale normalized coordinates to the given size, in place
        for (int i = 0; i < count; i++) {
            // Interleaved layout: element 2i is landmark i's x and 2i+1 its y, each multiplied by
            // the matching dimension.
            rawPoints[2 * i] *= (float) size.getWidth();
            rawPoints[2 * i + 1] *= (float) size.getHeight();
        }
        points = new ArrayList<>(rawPoints.length / 2);

        // the four image corners
        points.add(new PointF(0f, 0f));
        points.add(new PointF((float) size.getWidth(), 0f));
        points.add(new PointF(0f, (float) size.getHeight()));
        points.add(new PointF((float) size.getWidth(), (float) size.getHeight()));

        // Occupies indices 4..124: ten landmarks at 4..13 and three arcs the index builder expects
        // at 14, 51 and 88.
        addBrowExtensions(points, rawPoints, size);


        addAllRegions(points, rawPoints, size);

        return points;
    }

    /**
     * Moves two groups of region points by one identical offset, so they translate rigidly along
     * the perpendicular of the landmark 0 to 32 line.
     */
    private static void applyLowerFaceWarp(List<PointF> points, float[] originalPoints, float lowerFaceHeightFactor) {
        // Factors within 0.001 of zero leave the points as they are; the same cutoff guards the
        // other two warps.
        if (Math.abs(lowerFaceHeightFactor) < 0.001f) return;

        PointF leftPoint = getPoint(originalPoints, 0);
        PointF rightPoint = getPoint(originalPoints, 32);
        PointF leftEyeCenter = getPoint(originalPoints, 44);
        PointF rightEyeCenter = getPoint(originalPoints, 46);

        GeometryUtils2 helper = GeometryUtils2.INSTANCE;

        // unit vector perpendicular to the line from point 0 to point 32
        PointF lineVector = helper.subtract(leftPoint, rightPoint);
        PointF perpendicularVector = helper.perpendicular(lineVector);
        PointF directionV = helper.normalize(perpendicularVector);

        float eyeDistance = helper.distance(leftEyeCenter, rightEyeCenter);

        // Example: landmarks 44 and 46 are 200 units apart in the scaled coordinates, factor 0.5,
        // giving an offset length of 200 * 0.15 * 0.5 = 15.
        float maxControlRadius = eyeDistance * 0.15f;

        // Mesh indices 135..141, inside the eyebrow row; 142 and everything below 135 are skipped.
        for (int i = 10; i <= 16; ++i) {
            int pointIndex = 125 + i;
            PointF p = points.get(pointIndex);

            PointF offset = helper.scale(directionV, maxControlRadius * lowerFaceHeightFactor);
            PointF newPos = helper.add(p, offset);
            points.set(pointIndex, newPos);
        }

        // Mesh indices 143..182 cover the mouth, nose, forehead and outline points, so the mouth
        // warp later adds to positions already shifted here.
        for (int i = 18; i <= 57; ++i) {
            int pointIndex = 125 + i;
            PointF p = points.get(pointIndex);

            PointF offset = helper.scale(directionV, maxControlRadius * lowerFaceHeightFactor);
            PointF newPos = helper.add(p, offset);
            points.set(pointIndex, newPos);
        }


    }

    /**
     * Reads landmark index at positions 2*index and 2*index+1; landmarks up to 95 are read, so the
     * array needs at least 192 floats or this throws.
     */
    private static PointF getPoint(float[] landmarks, int index) {
        float x = landmarks[2 * index];
        float y = landmarks[2 * index + 1];
        return new PointF(x, y);
    }

    /**
     * Only converts the size to the OpenCV type ArcGenerator.generate takes; the angle and the
     * start and end bounds are in degrees.
     */
    private static List<PointF> generateArc(PointF center, SizeF size, int angle, int startAngle, int endAngle, int segments) {
        org.opencv.core.Size tmp = new org.opencv.core.Size(size.getWidth(), size.getHeight());
        return ArcGenerator.generate(
                center,
                tmp,
                angle,
                startAngle,
                endAngle,
                segments
        );
    }

    /**
     * Arc spans 180 to 360 degrees around the midpoint of left and right, rotated by their line's
     * angle, with size from computeScaledSize.
     */
    private static List<PointF> buildArc(PointF left, PointF right, SizeF extraScale) {
        SizeF size = computeScaledSize(left, right, extraScale);

        GeometryUtils2 helper = GeometryUtils2.INSTANCE;

        PointF center = helper.lerpPoint(left, right, 0.5f);
        int arcResolution = 5;
        int angle = (int) (helper.angle(left, right) * 180.0f / 3.1415927f);
        return generateArc(center, size, angle, 180, 360, arcResolution);
    }

    /**
     * Lifts mesh points 150..182 along the same perpendicular as the lower-face warp, with a hump
     * in the 165..181 range.
     */
    private static void applyMouthWarp(List<PointF> points, float[] originalPoints, float mouthHeightFactor) {
        if (Math.abs(mouthHeightFactor) < 0.001f) return;

        PointF P0 = getPoint(originalPoints, 0);
        PointF P32 = getPoint(originalPoints, 32);
        PointF OL = getPoint(originalPoints, 49);
        PointF OR = getPoint(originalPoints, 87);
        PointF PL = getPoint(originalPoints, 93);
        PointF PR = getPoint(originalPoints, 16);

        GeometryUtils2 helper = GeometryUtils2.INSTANCE;

        PointF lineVector = helper.subtract(P0, P32);
        PointF perpendicularVector = helper.perpendicular(lineVector);
        PointF directionV = helper.normalize(perpendicularVector);
        // Base shift is 15% of the landmark 49 to 87 distance; the extra hump peaks at 10% of the
        // landmark 93 to 16 distance times its weight.
        float upperLipWidth = helper.distance(OL, OR);
        float upperMaxControlRadius = upperLipWidth * 0.15f;

        float mouthWidth = helper.distance(PL, PR);
        float lowerMaxControlRadius = mouthWidth * 0.1f;

        // control points 150-163
        for (int i = 25; i <= 38; ++i) {
            int pointIndex = 125 + i;
            PointF p = points.get(pointIndex);
            PointF offset = helper.scale(directionV, upperMaxControlRadius * mouthHeightFactor);
            PointF newPos = helper.add(p, offset);
            points.set(pointIndex, newPos);
        }

        // point 164
        PointF midPoint = points.get(164);
        // Equals the 165..181 formula with weight zero, so both ends of the hump join their
        // neighbours without a step.
        float midShift = upperMaxControlRadius * mouthHeightFactor;
        PointF midOffset = helper.scale(directionV, midShift);
        PointF newMidPos = helper.add(midPoint, midOffset);
        points.set(164, newMidPos);

        // control points 165-181, extra shift growing towards the middle
        for (int i = 40; i <= 56; ++i) {
            int pointIndex = 125 + i;
            PointF p = points.get(pointIndex);

            // Weight grows toward i = 48: i = 40 gives min(1, 17) = 1 and 0.1; i = 48 gives min(9,
            // 9) = 9 and 0.9; i = 49 falls back to 0.8.
            float distFromMid = Math.min(i - 39, 57 - i);
            float normalizedDist = distFromMid / 10.0f;

            PointF offset = helper.scale(directionV, (normalizedDist * lowerMaxControlRadius + upperMaxControlRadius) * mouthHeightFactor);
            PointF newPos = helper.add(p, offset);
            points.set(pointIndex, newPos);
        }

        // point 182
        PointF lowerMidPoint = points.get(182);
        PointF lowerMidOffset = helper.scale(directionV, midShift);
        PointF newLowerMidPos = helper.add(lowerMidPoint, lowerMidOffset);
        points.set(182, newLowerMidPos);
    }


    /**
     * Moves the first two brow arcs (mesh 14..50 and 51..87) by tapered amounts; the third arc and
     * the corners stay put.
     */
    private static void applyChinWarp(List<PointF> points, float[] originalPoints, float chinHeightFactor) {
        if (Math.abs(chinHeightFactor) < 0.001f) return;

        PointF chinPointCenter = getPoint(originalPoints, 0);
        PointF chinPointIndex = getPoint(originalPoints, 32);

        GeometryUtils2 helper = GeometryUtils2.INSTANCE;

        // unit vector perpendicular to the line from point 32 to point 0
        PointF lineVector = helper.subtract(chinPointIndex, chinPointCenter);
        PointF perpendicularVector = helper.perpendicular(lineVector);
        PointF directionV = helper.normalize(perpendicularVector);

        // Points 68 and 105 sit at the same position on the second and third arcs, so this length
        // is measured between those two arcs, before they are moved.
        float faceWidth = helper.distance(points.get(68), points.get(105));
        float maxControlRadius = faceWidth * 0.25f;

        for (int i = 0; i < 37; ++i) {
            int controlPointIndex = i + 14;
            PointF p = points.get(controlPointIndex);

            // calculate weight: position close to edge has smaller weight, capped at 1
            float distFromEdge = Math.min(Math.min(i, 36 - i), 6);
            float normalizedDist = distFromEdge / 6.0f;
            float weight = normalizedDist;

            float shift = weight * maxControlRadius * chinHeightFactor;

            PointF offset = helper.scale(directionV, shift);
            PointF newPos = helper.add(p, offset);
            points.set(controlPointIndex, newPos);


            // Point i of the second arc gets exactly the shift of point i of the first arc, so the
            // strip between them keeps its width.
            int controlPointIndex2 = i + 51;
            PointF p2 = points.get(controlPointIndex2);


            PointF offset2 = helper.scale(directionV, shift);
            PointF newPos2 = helper.add(p2, offset2);
            points.set(controlPointIndex2, newPos2);

        }
    }

    /**
     * Builds 915 indices (305 triangles), matching the initial capacity: corners 6, brow fans 135,
     * arc strips 432, region strips 264, nose fans 66, closing triangles 12.
     */
    private static short[] buildTriangleIndices() {

        List<Integer> buffer = new ArrayList<>(915);

        // first part; the four image corners
        Integer[] meshShapeIndices = new Integer[6];
        // Two triangles over the four image corners, so the whole frame is covered beneath the
        // face mesh.
        meshShapeIndices[0] = 0;
        meshShapeIndices[1] = 1;
        meshShapeIndices[2] = 2;
        meshShapeIndices[3] = 1;
        meshShapeIndices[4] = 2;
        meshShapeIndices[5] = 3;
        buffer.addAll(Arrays.asList(meshShapeIndices));

        // second part; fans from points 4..13 to the first arc (14..50)
        int[] angelIndex = {0, 5, 8, 11, 15, 17, 20, 23, 27, 30, 36};
        int[] baseVertexLeft = new int[]{14, 51, 88};

        for (int e = 0; e < 10; ++e) {
            int startIndex1 = angelIndex[e] + 14;
            int endIndex1 = angelIndex[e + 1] + 14;


            for (int i = startIndex1; i < endIndex1; ++i) {
                buffer.add(4 + e);
                buffer.add(i);
                buffer.add(i + 1);
            }
            // Joins neighbouring fans with triangle (4+e, last arc point, 5+e); fan 9 has no next
            // centre.
            if (e != 9) {
                buffer.add(4 + e);
                buffer.add(endIndex1);
                buffer.add(5 + e);

            }
        }

        // strips between the three arcs
        for (int k = 0; k < 36; ++k) {
            buffer.addAll(Arrays.asList(
                    baseVertexLeft[0] + k, baseVertexLeft[0] + k + 1, baseVertexLeft[1] + k,
                    baseVertexLeft[0] + k + 1, baseVertexLeft[1] + k, baseVertexLeft[1] + k + 1,
                    baseVertexLeft[1] + k, baseVertexLeft[1] + k + 1, baseVertexLeft[2] + k,
                    baseVertexLeft[1] + k + 1, baseVertexLeft[2] + k, baseVertexLeft[2] + k + 1
            ));
        }

        // 3rd part; strips between pairs of rows starting at point 125
        int[] startPos = {0, 10, 18, 25, 39};
        // Row r joins offsets startPos[r].. with nextRowPos[r].. over lineLength[r] points; the
        // last row pairs outline 164..182 with the cheek arc from 183.
        int[] nextRowPos = {9, 18, 25, 32, 58};
        int[] lineLength = {9, 7, 7, 7, 19};
        int baseVertexForehead = 125;

        for (int row = 0; row < 5; ++row) {
            int startIdx = startPos[row];
            int endIdx = nextRowPos[row];
            for (int k = 0; k < lineLength[row] - 1; ++k) {
                int top = baseVertexForehead + startIdx + k;
                int bottom = baseVertexForehead + endIdx + k;
                buffer.addAll(Arrays.asList(
                        top,
                        bottom,
                        bottom + 1,
                        top,
                        bottom + 1,
                        top + 1
                ));
            }
        }

        // 4th part; fans from points 158..162 to points 164..182
        int[] noseVertexOffset = {0, 4, 8, 11, 15, 18};
        int vCount = 0;
        int baseNoseVertex = 158;
        int baseNoseVertex2 = 164;
        for (int i = 0; i < noseVertexOffset.length - 1; i++) {
            vCount = baseNoseVertex + i;
            int start = baseNoseVertex2 + noseVertexOffset[i];
            int end = baseNoseVertex2 + noseVertexOffset[i + 1];
            for (int k = start; k < end; ++k) {
                buffer.add(vCount);
                buffer.add(k);
                buffer.add(k + 1);
            }
            if (i != noseVertexOffset.length - 2) {
                buffer.add(vCount);
                buffer.add(end);
                buffer.add(vCount + 1);
            }
        }


        // 5th part; close link
        int[] vertexIds = {58, 9, 39, 9, 10, 39, 76, 57, 17, 57, 16, 17};
        int vertex125 = 125;
        for (int i = 0; i < vertexIds.length; ++i) {
            buffer.add(vertex125 + vertexIds[i]);
        }


        // The highest index, 125 + 76 = 201, fits easily in a short.
        short[] indices = new short[buffer.size()];
        for (int i = 0; i < indices.length; ++i) {
            indices[i] = buffer.get(i).shortValue();
        }

        return indices;
    }

    /**
     * Factors near zero skip their warp; the landmarks array is rewritten in place to pixel
     * coordinates by buildLandmarks.
     */
    public static WarpResult computeWarpMesh(float[] landmarks, float chinFactor, float eyesFactor, float mouthFactor, Size size) {
        // Returns null when OpenCV cannot be loaded, before the mesh is built or the landmarks
        // scaled.
        if (!OpenCVLoader.initDebug()) return null;

        Size blowUpSize = new Size(size.getWidth() * 10, size.getHeight() * 10);
        List<PointF> buffer = buildLandmarks(landmarks, blowUpSize);


        // Compute texCoords
        float[] texCoords = new float[buffer.size() * 2];
        for (int i = 0; i < buffer.size(); ++i) {
            PointF src = buffer.get(i);
            texCoords[2 * i] = src.x / blowUpSize.getWidth();
            texCoords[2 * i + 1] = src.y / blowUpSize.getHeight();
        }

        // The order matters because each pass adds to the positions the previous pass left.
        applyChinWarp(buffer, landmarks, chinFactor);
        applyLowerFaceWarp(buffer, landmarks, eyesFactor);
        applyMouthWarp(buffer, landmarks, mouthFactor);

        // Compute positions
        float[] positions = new float[buffer.size() * 2];
        for (int i = 0; i < buffer.size(); ++i) {
            PointF src = buffer.get(i);
            positions[2 * i] = (src.x / blowUpSize.getWidth()) * 2f - 1;
            positions[2 * i + 1] = (src.y / blowUpSize.getHeight()) * 2f - 1;
        }


        // get indices
        short[] indices = buildTriangleIndices();

        WarpResult result = new WarpResult();
        result.vertices = positions;
        result.texCoords = texCoords;
        result.indices = indices;

        return result;
    }


    /**
     * Builds ten landmark points and three concentric arcs around the top of the face; the list
     * order (landmarks, then arcs 1 to 3) fixes indices 4..124.
     */
    private static void addBrowExtensions(List<PointF> outPoints, float[] rawPoints, Size size) {
        PointF browLeftLeft = getPoint(rawPoints, 33);
        PointF topCenter = getPoint(rawPoints, 0);
        PointF topRight = getPoint(rawPoints, 32);
        PointF browRightRight = getPoint(rawPoints, 42);
        PointF lineVisualTop = getPoint(rawPoints, 16);

        GeometryUtils2 helper = GeometryUtils2.INSTANCE;

        float xDistance = helper.distance(topCenter, topRight);
        float distanceToLine = helper.distanceToLine(lineVisualTop, topCenter, topRight);

        // Margins of 5% of the landmark 0 to 32 distance and of landmark 16's distance to that
        // line.
        float xOffset = xDistance * 0.05f;
        float yOffset = distanceToLine * 0.05f;

        // from takes the smaller x and y of landmark 0 and the shifted landmark 33; to takes the
        // larger x but the smaller y of landmark 32 and the shifted landmark 42.
        PointF from = new PointF(Math.min(topCenter.x, browLeftLeft.x - xOffset),
                Math.min(topCenter.y, browLeftLeft.y + yOffset));
        PointF to = new PointF(Math.max(topRight.x, browRightRight.x + xOffset),
                Math.min(topRight.y, browRightRight.y + yOffset));

        float yScale = distanceToLine * 0.9f / xDistance;

        // Widening scale pairs give three nested arcs, 37 points each per the index layout,
        // forming the rings the strips join.
        List<PointF> buffer1 = buildArc(from, to, new SizeF(1.01f, yScale * 0.9f));
        List<PointF> buffer2 = buildArc(from, to, new SizeF(1.15f, yScale * 1.11f));
        List<PointF> buffer3 = buildArc(from, to, new SizeF(1.26f, yScale * 1.62f));

        // Mesh indices 4..13, the fan centres for the first arc.
        for (int i = 33; i <= 42; i++) {
            outPoints.add(getPoint(rawPoints, i));
        }
        outPoints.addAll(buffer1);
        outPoints.addAll(buffer2);
        outPoints.addAll(buffer3);
    }

}
