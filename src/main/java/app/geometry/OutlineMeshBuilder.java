/*
 * Builds a 33-vertex indexed triangle mesh around the bounding box of a set of normalized points:
 * an 8-point frame, an outer ring of 12 points, and an inner ring of 12 points plus a center.
 * createMeshWithOffset scales the points to pixels and finds their box. computeYSegments and
 * computeXSegments size the padding, and may clamp the box and set edge flags near the strip
 * borders, before buildOutlinePoints lays out the vertices. The inner ring is then resized at a
 * fixed aspect ratio and shifted across and along the direction from computeAngle. The mesh gets
 * two vertex sets: the first layout in 0..1 and the adjusted one in -1..1. The bounding box, edge
 * flags and scaleFactor are static fields that each createMeshWithOffset call resets and its
 * helpers read and write during that call.
 */
package app.geometry;

import android.graphics.PointF;

import app.colormap.IndexedMesh;

import java.util.ArrayList;
import java.util.List;

public class OutlineMeshBuilder {

    /**
     * Set by computeYSegments. It stays 1 when the box fits with its padding; otherwise it is 0.3
     * times the ratio of the reduced padding to the first padding. It scales the inner-ring shift.
     */
    private static float scaleFactor;
    /**
     * Pixel bounding box of the input points, which the segment helpers may overwrite when they
     * clamp the box.
     */
    private static float minX;
    private static float maxX;
    private static float minY;
    private static float maxY;

    /**
     * Bits combined in edgeFlags. Each one makes alignFlaggedPoints straighten that side of both
     * rings.
     */
    public static int FLAG_TOP = 0b0001;
    public static int FLAG_LEFT = 0b0010;
    public static int FLAG_BOTTOM = 0b0100;
    public static int FLAG_RIGHT = 0b1000;

    /**
     * Cleared at the start of each createMeshWithOffset call and set by the segment helpers only
     * when they clamp the box.
     */
    public static int edgeFlags;

    // Triangles over the 33 outline points: frame (0-7), inner ring with center (8-20), outer ring (21-32)
    public static final short[] triangleIndices = new short[]{
            0, 21, 22,
            0, 1, 22,
            1, 22, 2,
            2, 22, 23,
            2, 23, 24,
            2, 24, 25,
            4, 2, 25,
            4, 7, 25,
            7, 25, 26,
            7, 26, 27,
            7, 27, 28,
            6, 7, 28,
            6, 28, 5,
            5, 28, 29,
            5, 29, 30,
            5, 30, 31,
            5, 31, 3,
            3, 31, 0,
            0, 31, 32,
            0, 32, 21,
            21, 8, 22,
            8, 22, 9,
            22, 9, 10,
            22, 23, 10,
            23, 10, 11,
            11, 23, 24,
            11, 23, 24,
            24, 11, 25,
            11, 25, 12,
            12, 25, 13,
            13, 25, 26,
            13, 26, 27,
            13, 14, 27,
            14, 27, 28,
            15, 28, 14,
            16, 15, 28,
            29, 16, 28,
            29, 16, 17,
            17, 30, 29,
            31, 30, 17,
            31, 18, 17,
            31, 18, 19,
            31, 32, 19,
            32, 19, 21,
            19, 21, 8,
            8, 9, 20,
            9, 10, 20,
            10, 11, 20,
            11, 12, 20,
            12, 13, 20,
            13, 14, 20,
            14, 15, 20,
            15, 16, 20,
            16, 17, 20,
            17, 18, 20,
            18, 19, 20,
            19, 8, 20
    };

    /**
     * Same as createMeshWithOffset with sizeHorizontalOffset 0, so the inner ring moves only
     * across the computeAngle direction.
     */
    public static IndexedMesh createMesh(float[] pointArray, float stripSide, float stripHeight, float sizeMultiplier, float distance) {
        return createMeshWithOffset(pointArray, stripSide, stripHeight, sizeMultiplier, distance, 0);
    }

    /**
     * pointArray holds interleaved x,y pairs as fractions of a stripSide by stripHeight area. A
     * positive sizeMultiplier shrinks the inner ring and a negative one enlarges it, distance
     * shifts it across the angle, and sizeHorizontalOffset shifts it along the angle. Returns null
     * for a null array or fewer than 10 floats (five points).
     */
    public static IndexedMesh createMeshWithOffset(float[] pointArray, float stripSide, float stripHeight, float sizeMultiplier, float distance, float sizeHorizontalOffset) {
        if (pointArray == null || pointArray.length < 10) {
            return null;
        }
        IndexedMesh mesh = new IndexedMesh();
        // Starting min at the strip size and max at 0 fits points inside the strip; if every x
        // exceeded 1, minX would stay at stripSide.
        minX = stripSide;
        minY = stripHeight;
        maxX = 0;
        maxY = 0;
        edgeFlags = 0;
        scaleFactor = 1;
        for (int i = 0; i < pointArray.length; i += 2) {
            float posX = pointArray[i];
            float posY = pointArray[i + 1];
            posX *= stripSide;
            posY *= stripHeight;
            if (posX < minX) {
                minX = posX;
            }
            if (posX > maxX) {
                maxX = posX;
            }
            if (posY < minY) {
                minY = posY;
            }
            if (posY > maxY) {
                maxY = posY;
            }
        }
        // Either helper may overwrite the static box when it clamps, so the box is copied into
        // x1..y2 only after both have run.
        int yPadding = computeYSegments(minY, maxY, stripHeight);
        int xPadding = computeXSegments(minX, maxX, stripSide);
        float x1 = minX;
        float y1 = minY;
        float x2 = maxX;
        float y2 = maxY;
        // These two values later cap how far the inner ring may be resized and shifted.
        float stripHeightIncrease = yPadding * 2;
        float stripSideIncrease = xPadding * 3;
        // By parameter order, yPadding becomes horizontalExpand (x spacing) and xPadding becomes
        // verticalExpand (y spacing).
        List<PointF> outlinePoints = buildOutlinePoints(stripSide, stripHeight, yPadding, xPadding, x1, y1, x2, y2);
        // Aligning before the first vertex set means both vertex sets share the straightened
        // sides.
        alignFlaggedPoints(outlinePoints);
        // First vertex set: each outline point divided by the strip size, giving the unadjusted
        // layout in 0..1.
        float[] nPoints = new float[outlinePoints.size() * 2];
        for (int i = 0, j = 0; i < outlinePoints.size(); i++) {
            nPoints[j++] = outlinePoints.get(i).x / stripSide;
            nPoints[j++] = outlinePoints.get(i).y / stripHeight;
        }
        mesh.addVertexData(nPoints);
        PointF p8 = outlinePoints.get(8);
        PointF p9 = outlinePoints.get(9);
        PointF p10 = outlinePoints.get(10);
        PointF p11 = outlinePoints.get(11);
        PointF p12 = outlinePoints.get(12);
        PointF p13 = outlinePoints.get(13);
        PointF p14 = outlinePoints.get(14);
        PointF p15 = outlinePoints.get(15);
        PointF p16 = outlinePoints.get(16);
        PointF p17 = outlinePoints.get(17);
        PointF p18 = outlinePoints.get(18);
        PointF p19 = outlinePoints.get(19);
        PointF p20 = outlinePoints.get(20);

        // Width and height of the inner ring come from its edge midpoints 12/18 and 9/15. With
        // width 200, height 100, stripHeightIncrease 80 and sizeMultiplier 1, d1 is 1.5 and
        // horizontalAdd is min(20, 10)*1.5 = 15. d2 is ((230/2) - 100)/2 = 7.5, so the ring
        // becomes 170 by 85 and keeps its 2:1 ratio.
        float width = Math.abs(p12.x - p18.x);
        float height = Math.abs(p15.y - p9.y);
        float ratio = width / height;
        float d1 = sizeMultiplier >= 0 ? 1.5f * sizeMultiplier : sizeMultiplier;
        float horizontalAdd = Math.min(width * 0.1f, stripHeightIncrease / 8.f) * d1;
        float d2 = (((width + horizontalAdd * 2) / ratio) - height) / 2.f;
        // Positive values move the edges inward: the top moves down, the bottom moves up, and the
        // right and left midpoints move toward the center.
        p9.y += d2;
        p15.y -= d2;
        p12.x -= horizontalAdd;
        p18.x += horizontalAdd;
        // The other ring points are rebuilt from the moved edge midpoints and center 20, each
        // halfway between the center and a midpoint. The x of points 9 and 15 and the y of points
        // 12 and 18 keep their values.
        p8.x = p20.x - (p20.x - p18.x) / 2;
        p8.y = p9.y;
        p10.x = p20.x + (p12.x - p20.x) / 2;
        p10.y = p9.y;
        p11.x = p12.x;
        p11.y = p20.y - (p20.y - p9.y) / 2;
        p13.x = p12.x;
        p13.y = p20.y + (p15.y - p20.y) / 2;
        p14.x = p15.x + (p12.x - p15.x) / 2;
        p14.y = p15.y;
        p16.x = p15.x - (p15.x - p18.x) / 2;
        p16.y = p15.y;
        p17.x = p18.x;
        p17.y = p18.y + (p15.y - p18.y) / 2;
        p19.x = p18.x;
        p19.y = p18.y - (p18.y - p9.y) / 2;

        // The base shift is 1/25 of the smaller inner side, capped at 0.8 of the padding-based
        // increase. It is then scaled by scaleFactor, and offsetX is also scaled by 2, or by 2.5
        // when distance is negative.
        float vHorizontalAdd = Math.abs(p12.x - p18.x) / 25.f;
        float vHorizontalAdd2 = Math.abs(p15.y - p9.y) / 25.f;
        float angle = computeAngle(pointArray, stripSide, stripHeight);
        float offsetX = Math.min(Math.min(vHorizontalAdd2, vHorizontalAdd), stripSideIncrease * 0.8f);
        float offsetY = Math.min(Math.min(vHorizontalAdd2, vHorizontalAdd), stripHeightIncrease * 0.8f);
        float d = distance < 0 ? 2.5f : 2f;
        offsetX *= scaleFactor * d;
        offsetY *= scaleFactor;
        // cos(angle - PI/2) equals sin(angle) and sin(angle - PI/2) equals -cos(angle), so
        // distance moves across the angle and sizeHorizontalOffset moves along it. For example,
        // with angle 0, distance 1, offsetX 6.8 and sizeHorizontalOffset 0, the shift is (0,
        // -6.8).
        float hOffset2 = (float) (offsetX * distance * Math.cos(angle - Math.PI / 2) + sizeHorizontalOffset * offsetY * Math.cos(angle));
        float vOffset2 = (float) (offsetX * distance * Math.sin(angle - Math.PI / 2) + sizeHorizontalOffset * offsetY * Math.sin(angle));
        // Only the inner ring and the center move, while the frame and outer ring stay put, so the
        // triangles between the rings stretch to follow.
        p8.offset(hOffset2, vOffset2);
        p9.offset(hOffset2, vOffset2);
        p10.offset(hOffset2, vOffset2);
        p11.offset(hOffset2, vOffset2);
        p12.offset(hOffset2, vOffset2);
        p13.offset(hOffset2, vOffset2);
        p14.offset(hOffset2, vOffset2);
        p15.offset(hOffset2, vOffset2);
        p16.offset(hOffset2, vOffset2);
        p17.offset(hOffset2, vOffset2);
        p18.offset(hOffset2, vOffset2);
        p19.offset(hOffset2, vOffset2);
        p20.offset(hOffset2, vOffset2);

        // Needed again because the rebuild of the inner ring points replaced the values the first
        // alignment had set.
        alignFlaggedPoints(outlinePoints);
        float[] newPoints = new float[outlinePoints.size() * 2];
        for (int i = 0, j = 0; i < outlinePoints.size(); i++) {
            // Maps 0..1 onto -1..1: 0 becomes -1, 0.5 becomes 0 and 1 becomes 1.
            newPoints[j++] = (outlinePoints.get(i).x / stripSide) * 2 - 1;
            newPoints[j++] = (outlinePoints.get(i).y / stripHeight) * 2 - 1;
        }
        mesh.addVertexData(newPoints);
        mesh.setIndices(triangleIndices);
        return mesh;
    }

    /**
     * Padding starts at a tenth of the box width, capped at ass/15 and truncated to an int. For
     * example, with ass 1000, startX 20 and endX 420 it is 40. The left test gives 20 - 160 < 0,
     * so maxAddLeft is 5, which is under 10. The left branch then returns 20 and moves the box to
     * 60..460 with FLAG_LEFT.
     */
    private static int computeXSegments(float startX, float endX, float ass) {
        float width = endX - startX;
        int horizontalAdd = (int) Math.min((int) (Math.abs(width) / 10.f), ass / 15.f);
        // The left test allows four padding units and the right test three.
        boolean swipeOffScreenLeft = startX - horizontalAdd * 2 - horizontalAdd * 2 < 0;
        boolean swipeOffScreenRight = endX + horizontalAdd + horizontalAdd * 2 > ass;
        if (!swipeOffScreenLeft && !swipeOffScreenRight) {
            return horizontalAdd;
        }
        int maxAdd;
        int maxAddLeft = swipeOffScreenLeft ? (int) (startX / 4.0) : horizontalAdd;
        int maxAddRight = swipeOffScreenRight ? (int) ((ass - endX) / 3.0) : horizontalAdd;
        // If either side has under 10 px of room, the padding is halved and the box is pushed off
        // the crowded edge. Otherwise the smaller room estimate is used and the box is left
        // unchanged.
        if (maxAddLeft < 10 || maxAddRight < 10) {
            if (swipeOffScreenRight && !swipeOffScreenLeft) {
                maxAdd = (int) (horizontalAdd / 2.0);
                endX = ass - maxAdd * 2 - maxAdd * 0.1f;
                startX = (float) Math.max(endX - width, 0.0);
                edgeFlags |= FLAG_RIGHT;
            } else if (!swipeOffScreenRight) {
                maxAdd = (int) (horizontalAdd / 2.0);
                startX = maxAdd * 2 + maxAdd;
                endX = Math.min(width + startX, ass);
                edgeFlags |= FLAG_LEFT;
            } else {
                // When both sides overflow, the box stays where it is, both flags are set and the
                // padding drops to a third.
                maxAdd = (int) (horizontalAdd / 3.f);
                edgeFlags |= FLAG_LEFT | FLAG_RIGHT;
            }
            maxX = endX;
            minX = startX;
        } else {
            maxAdd = Math.min(maxAddLeft, maxAddRight);
        }
        return maxAdd;
    }

    /**
     * Same scheme on the y axis, with seven padding units tested above the box, four below and a
     * 20 px threshold, and it also sets scaleFactor. For example, with startY 150 and verticalAdd
     * 30, the top test fails with 150 - 210 < 0. maxAddTop is 21, so the else branch gives maxAdd
     * 21 and scaleFactor 21*0.3/30 = 0.21.
     */
    private static int computeYSegments(float startY, float endY, float ass) {
        scaleFactor = 1;
        float height = endY - startY;
        int verticalAdd = (int) Math.min((int) (Math.abs(height) / 10.f), ass / 15.f);
        boolean swipeOffScreenTop = startY - verticalAdd * 4 - verticalAdd * 3 < 0;
        boolean swipeOffScreenBottom = endY + verticalAdd + verticalAdd * 3 > ass;
        if (!swipeOffScreenTop && !swipeOffScreenBottom) {
            return verticalAdd;
        }
        int maxAdd;
        int maxAddTop = swipeOffScreenTop ? (int) (startY / 7.0) : verticalAdd;
        int maxAddBottom = swipeOffScreenBottom ? (int) ((ass - endY) / 4.0) : verticalAdd;
        if (maxAddTop < 20 || maxAddBottom < 20) {
            if (swipeOffScreenBottom && !swipeOffScreenTop) {
                maxAdd = (int) (verticalAdd / 2.0);
                endY = ass - maxAdd * 3 - maxAdd * 0.5f;
                startY = (float) Math.max(endY - height, 0.0);
                edgeFlags |= FLAG_BOTTOM;
            } else if (!swipeOffScreenBottom) {
                maxAdd = (int) (verticalAdd / 2.0);
                startY = maxAdd * 3 + maxAdd * 4;
                endY = Math.min(height + startY, ass);
                edgeFlags |= FLAG_TOP;
            } else {
                edgeFlags |= FLAG_TOP | FLAG_BOTTOM;
                maxAdd = (int) (verticalAdd / 3.f);
            }
            // If verticalAdd is 30 and maxAdd is 15, scaleFactor becomes 0.15.
            scaleFactor = maxAdd * 0.3f / verticalAdd;
            maxY = endY;
            minY = startY;
        } else {
            maxAdd = Math.min(maxAddTop, maxAddBottom);
            scaleFactor = ((float) (maxAdd * 0.3 / verticalAdd));
        }
        return maxAdd;
    }

    /**
     * The inner ring sits one horizontalExpand outside the box on the left and right, four
     * verticalExpand above and one below. The outer ring adds a further 2 horizontalExpand on each
     * side and 3 verticalExpand above and below. The order in which points are added fixes the
     * indices that triangleIndices and alignFlaggedPoints rely on.
     */
    private static List<PointF> buildOutlinePoints(float fullWidth, float fullHeight, float horizontalExpand, float verticalExpand, float startX, float startY, float endX, float endY) {
        float h2 = horizontalExpand * 2;
        float v3 = verticalExpand * 3;
        List<PointF> newPoints = new ArrayList<>();
        float left = startX - horizontalExpand;
        float leftRet = left - h2;
        // The frame reaches at least the strip edges and at least 1 px beyond the outer ring.
        float calcLeft = Math.min(0, leftRet - 1);
        float top = startY - verticalExpand * 4;
        float topRet = top - v3;
        float calcTop = Math.min(0, topRet - 1);
        float right = endX + horizontalExpand;
        float rightRet = right + h2;
        float calcRight = Math.max(fullWidth, rightRet + 1);
        float bottom = endY + verticalExpand;
        float bottomRet = bottom + v3;
        float calcBottom = Math.max(fullHeight, bottomRet + 1);
        // Frame points 0-7
        newPoints.add(new PointF(calcLeft, calcTop));
        newPoints.add(new PointF(calcRight / 2, 0));
        newPoints.add(new PointF(calcRight, 0));

        newPoints.add(new PointF(0, calcBottom / 2));
        newPoints.add(new PointF(calcRight, calcBottom / 2));

        newPoints.add(new PointF(0, calcBottom));
        newPoints.add(new PointF(calcRight / 2, calcBottom));
        newPoints.add(new PointF(calcRight, calcBottom));

        // Inner ring points 8-19, center 20
        PointF p1 = new PointF(left, top);
        // p1..p9 form a 3x3 grid over the inner box. Only the edge midpoints and center are kept,
        // with the corners replaced by quarter points. The ring runs along the top left to right,
        // down the right side, along the bottom right to left, and up the left side.
        PointF p2 = new PointF((left + right) / 2.f, top);
        PointF p3 = new PointF(right, top);
        PointF p4 = new PointF(left, (top + bottom) / 2.f);
        PointF p5 = new PointF(p2.x, p4.y);
        PointF p6 = new PointF(right, (top + bottom) / 2.f);
        PointF p7 = new PointF(left, bottom);
        PointF p8 = new PointF((left + right) / 2.f, bottom);
        PointF p9 = new PointF(right, bottom);

        newPoints.add(new PointF(p2.x - (p2.x - p1.x) / 2, p2.y));
        newPoints.add(p2);
        newPoints.add(new PointF(p2.x + (p3.x - p2.x) / 2, p2.y));

        newPoints.add(new PointF(p6.x, p6.y - (p6.y - p3.y) / 2));
        newPoints.add(p6);
        newPoints.add(new PointF(p6.x, p6.y + (p9.y - p6.y) / 2));

        newPoints.add(new PointF(p8.x + (p9.x - p8.x) / 2, p8.y));
        newPoints.add(p8);
        newPoints.add(new PointF(p8.x - (p8.x - p7.x) / 2, p8.y));

        newPoints.add(new PointF(p4.x, p4.y + (p7.y - p4.y) / 2));
        newPoints.add(p4);
        newPoints.add(new PointF(p4.x, p4.y - (p4.y - p1.y) / 2));
        newPoints.add(p5);

        // Outer ring points 21-32
        PointF q1 = new PointF(leftRet, topRet);
        // The same grid is built on the outer box, without a center point.
        PointF q2 = new PointF((leftRet + rightRet) / 2.f, topRet);
        PointF q3 = new PointF(rightRet, topRet);
        PointF q4 = new PointF(leftRet, (topRet + bottomRet) / 2.f);
        PointF q6 = new PointF(rightRet, (topRet + bottomRet) / 2.f);
        PointF q7 = new PointF(leftRet, bottomRet);
        PointF q8 = new PointF((leftRet + rightRet) / 2.f, bottomRet);
        PointF q9 = new PointF(rightRet, bottomRet);

        newPoints.add(new PointF(q2.x - (q2.x - q1.x) / 2, q2.y));
        newPoints.add(q2);
        newPoints.add(new PointF(q2.x + (q3.x - q2.x) / 2, q2.y));

        newPoints.add(new PointF(q6.x, q6.y - (q6.y - q3.y) / 2));
        newPoints.add(q6);
        newPoints.add(new PointF(q6.x, q6.y + (q9.y - q6.y) / 2));

        newPoints.add(new PointF(q8.x + (q9.x - q8.x) / 2, q8.y));
        newPoints.add(q8);
        newPoints.add(new PointF(q8.x - (q8.x - q7.x) / 2, q8.y));

        newPoints.add(new PointF(q4.x, q4.y + (q7.y - q4.y) / 2));
        newPoints.add(q4);
        newPoints.add(new PointF(q4.x, q4.y - (q4.y - q1.y) / 2));

        return newPoints;
    }

    /**
     * Uses landmarks 21 and 38 when the array holds 72 points (144 floats), and landmarks 104 and
     * 105 otherwise.
     */
    public static float computeAngle(float[] pointArray, float stripSide, float stripHeight) {
        float angle;
        LandmarkUtils landmarkUtils = LandmarkUtils.INSTANCE;

        PointF point1;
        PointF point2;
        if (pointArray.length == 72 * 2) {
            point1 = landmarkUtils.createLandmarkPoint(pointArray, 21);
            point2 = landmarkUtils.createLandmarkPoint(pointArray, 38);
        } else {
            point1 = landmarkUtils.createLandmarkPoint(pointArray, 104);
            point2 = landmarkUtils.createLandmarkPoint(pointArray, 105);
        }
        // Scaling to pixels makes the angle follow the strip's aspect ratio. atan2 returns radians
        // from the +x axis.
        float dx = (point2.x - point1.x) * stripSide;
        float dy = (point2.y - point1.y) * stripHeight;
        angle = (float) Math.atan2(dy, dx);
        return angle;
    }

    /**
     * For each flagged side, the quarter points next to that side's midpoint take the midpoint's
     * coordinate on both rings. For example, FLAG_LEFT sets points 8 and 16 to the x of point 18,
     * so the left side becomes one straight segment.
     */
    private static void alignFlaggedPoints(List<PointF> p) {
        if ((edgeFlags & FLAG_LEFT) != 0) {
            PointF target1 = p.get(18);
            PointF p8 = p.get(8);
            PointF p16 = p.get(16);

            p8.x = target1.x;
            p16.x = target1.x;

            PointF target2 = p.get(31);
            PointF p21 = p.get(21);
            PointF p29 = p.get(29);

            p21.x = target2.x;
            p29.x = target2.x;
        }
        if ((edgeFlags & FLAG_RIGHT) != 0) {
            PointF target1 = p.get(12);
            PointF p10 = p.get(10);
            PointF p14 = p.get(14);
            p10.x = target1.x;
            p14.x = target1.x;

            PointF target2 = p.get(25);
            PointF p23 = p.get(23);
            PointF p27 = p.get(27);
            p23.x = target2.x;
            p27.x = target2.x;
        }
        if ((edgeFlags & FLAG_TOP) != 0) {
            PointF target1 = p.get(9);
            PointF p19 = p.get(19);
            PointF p11 = p.get(11);
            p19.y = target1.y;
            p11.y = target1.y;

            PointF target2 = p.get(22);
            PointF p32 = p.get(32);
            PointF p24 = p.get(24);
            p32.y = target2.y;
            p24.y = target2.y;
        }
        if ((edgeFlags & FLAG_BOTTOM) != 0) {
            PointF target1 = p.get(15);
            PointF p17 = p.get(17);
            PointF p13 = p.get(13);
            p17.y = target1.y;
            p13.y = target1.y;

            PointF target2 = p.get(28);
            PointF p30 = p.get(30);
            PointF p26 = p.get(26);
            p30.y = target2.y;
            p26.y = target2.y;
        }
    }
}
