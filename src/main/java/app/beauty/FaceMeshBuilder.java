/*
 * Builds a triangle mesh for face warping from one face's landmark points and a fixed index table.
 * build first turns the flat landmark array into points and nudges a few of them in place. It then
 * takes a padded bounding box over all landmarks and the arc returned by FaceArcBuilder. From that
 * box and the landmarks it derives extra points, a rotated frame around the face, border points
 * clamped to the image and the four image corners. All of these are packed into one flat x,y
 * vertex array in a fixed order, and the static triangles table indexes into that order, so the
 * two must change together.
 */
package app.beauty;

import android.graphics.PointF;

import app.geometry.GeometryUtils2;

import com.weltetec.render.bean.face.FaceData;
import com.weltetec.render.helper.FaceArcBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.core.Rect;

public class FaceMeshBuilder {
    /**
     * Needs at least 106 landmark points, since indices up to 105 are read; with fewer it throws
     * ArrayIndexOutOfBoundsException. Vertices stay in the landmarks' pixel space; the image size
     * is used only for the box start values, the clamp rect and the corner points.
     */
    public static MeshData build(FaceData faceData){
        int width = faceData.getImageWidth();
        int height = faceData.getImageHeight();
        // Landmarks come as interleaved x,y floats, so integer division drops any unpaired
        // trailing value.
        int pointCount = faceData.getLandMarks().length / 2;
        PointF[] pointFS = new PointF[pointCount];
        for (int i = 0; i < pointCount; i++) {
            pointFS[i] = new PointF(faceData.getLandMarks()[i * 2], faceData.getLandMarks()[i * 2 + 1]);
        }

        // Points 66 to 69 move down (larger y) by 8% of the distance between points 65 and 72; for
        // a distance of 50 px that is 4 px. These edits change the same PointF objects that are
        // later copied into the vertices.
        float eyeD = GeometryUtils2.instance.distance(pointFS[65], pointFS[72]) * 0.08f;
        pointFS[66].y += eyeD;
        pointFS[67].y += eyeD;
        pointFS[68].y += eyeD;
        pointFS[69].y += eyeD;

        // Both offsets scale with the distance between points 33 and 64: at 100 px, point 33 moves
        // 10 px outward in x and 5 px down, and point 42 moves by the same amounts, mirrored.
        float crown_face_dx = GeometryUtils2.instance.distance(pointFS[33], pointFS[64]) * 0.1f;
        float crown_face_dy = GeometryUtils2.instance.distance(pointFS[33], pointFS[64]) * 0.05f;
        // Point 33 may not move left past point 0; the mirrored step below stops point 42 at point
        // 32 on the right.
        pointFS[33].x = Math.max(pointFS[33].x - crown_face_dx, pointFS[0].x);
        // Math.min caps the downward shift, so the new y never exceeds the smaller y of points 0
        // and 52.
        pointFS[33].y = Math.min(pointFS[33].y + crown_face_dy, Math.min(pointFS[0].y, pointFS[52].y));
        pointFS[42].x = Math.min(pointFS[42].x + crown_face_dx, pointFS[32].x);
        pointFS[42].y = Math.min(pointFS[42].y + crown_face_dy, Math.min(pointFS[32].y, pointFS[61].y));

        // Starting at the opposite image edges means a bound stays at that edge only if every
        // point lies beyond it; points outside the image still widen the box.
        float leftX = width;
        float rightX = 0;
        float topY = height;
        float bottomY = 0;
        for (int i = 0; i < pointCount; i++) {
            leftX = Math.min(leftX, pointFS[i].x);
            rightX = Math.max(rightX, pointFS[i].x);
            topY = Math.min(topY, pointFS[i].y);
            bottomY = Math.max(bottomY, pointFS[i].y);
        }

        // The arc is built from the raw landmark floats, which the point edits above do not touch,
        // and its points also widen the box.
        float[] arc = FaceArcBuilder.INSTANCE.getArc(faceData.getLandMarks());
        float n = arc.length / 2f;
        for (int i = 0; i < n; i++) {
            leftX = Math.min(leftX, arc[i * 2]);
            rightX = Math.max(rightX, arc[i * 2]);
            topY = Math.min(topY, arc[i * 2 + 1]);
            bottomY = Math.max(bottomY, arc[i * 2 + 1]);
        }

        // Padding is a fifth of each box side, truncated to int and added on every side: a 200 by
        // 150 box gains 40 and 30 px per side and becomes 280 by 210.
        int xDiff = (int) (Math.abs(rightX - leftX) / 5f);
        int yDiff = (int) (Math.abs(bottomY - topY) / 5f);

        leftX = leftX - xDiff;
        topY = topY - yDiff;
        rightX = rightX + xDiff;
        bottomY = bottomY + yDiff;

        // These six points come from lerpPoint at 0.5 between an outline landmark and point 82 or
        // point 83, and they are appended right after the landmarks in the vertex array.
        PointF cheek01 = GeometryUtils2.instance.lerpPoint(pointFS[3], pointFS[82], .5f);
        PointF mouth = GeometryUtils2.instance.lerpPoint(pointFS[5], pointFS[82], .5f);
        PointF cheek02 = GeometryUtils2.instance.lerpPoint(pointFS[7], pointFS[82], .5f);

        PointF cheek03 = GeometryUtils2.instance.lerpPoint(pointFS[29], pointFS[83], 0.5f);
        PointF chin = GeometryUtils2.instance.lerpPoint(pointFS[27], pointFS[83], 0.5f);
        PointF cheek04 = GeometryUtils2.instance.lerpPoint(pointFS[25], pointFS[83], 0.5f);

        // -----------------------eye---------------

        float speedLimit = GeometryUtils2.instance.distance(pointFS[104], pointFS[55]) * 0.55f;
        // speedLimit is 55% of the distance between points 104 and 55. Each point starts at the
        // first landmark and moves toward the second by the smaller of 80% of their distance and
        // speedLimit: with a distance of 40 and a speedLimit of 25, the step is min(32, 25) = 25.
        PointF leftUpEye01 = GeometryUtils2.instance.moveTowards(pointFS[52], pointFS[33], Math.min(GeometryUtils2.instance.distance(pointFS[52], pointFS[33]) * 0.8f, speedLimit));
        PointF leftUpEye02 = GeometryUtils2.instance.moveTowards(pointFS[53], pointFS[64], Math.min(GeometryUtils2.instance.distance(pointFS[53], pointFS[64]) * 0.8f, speedLimit));
        PointF leftUpEye03 = GeometryUtils2.instance.moveTowards(pointFS[72], pointFS[65], Math.min(GeometryUtils2.instance.distance(pointFS[72], pointFS[65]) * 0.8f, speedLimit));

        PointF leftDownEye01 = GeometryUtils2.instance.moveTowards(pointFS[54], pointFS[66], Math.min(GeometryUtils2.instance.distance(pointFS[54], pointFS[66]) * 0.8f, speedLimit));
        PointF leftDownEye02 = GeometryUtils2.instance.moveTowards(pointFS[55], pointFS[67], Math.min(GeometryUtils2.instance.distance(pointFS[55], pointFS[67]) * 0.8f, speedLimit));

        // The cap is recomputed from points 105 and 58 for the second group, so it must be
        // reassigned before the right-side points are built.
        speedLimit = GeometryUtils2.instance.distance(pointFS[105], pointFS[58]) * 0.55f;

        PointF rightUpEye01 = GeometryUtils2.instance.moveTowards(pointFS[61], pointFS[42], Math.min(GeometryUtils2.instance.distance(pointFS[61], pointFS[42]) * 0.8f, speedLimit));
        PointF rightUpEye02 = GeometryUtils2.instance.moveTowards(pointFS[60], pointFS[71], Math.min(GeometryUtils2.instance.distance(pointFS[60], pointFS[71]) * 0.8f, speedLimit));
        PointF rightUpEye03 = GeometryUtils2.instance.moveTowards(pointFS[75], pointFS[70], Math.min(GeometryUtils2.instance.distance(pointFS[75], pointFS[70]) * 0.8f, speedLimit));

        PointF rightDownEye01 = GeometryUtils2.instance.moveTowards(pointFS[59], pointFS[69], Math.min(GeometryUtils2.instance.distance(pointFS[59], pointFS[69]) * 0.8f, speedLimit));
        PointF rightDownEye02 = GeometryUtils2.instance.moveTowards(pointFS[58], pointFS[68], Math.min(GeometryUtils2.instance.distance(pointFS[58], pointFS[68]) * 0.8f, speedLimit));

        //--------------------rotate---------------------
        PointF centerPoint = new PointF((leftX + rightX) / 2f, (topY + bottomY) / 2f);
        // The frame tilts by the angle of the line from point 0 to point 32, in radians from atan2
        // with image y pointing down, so a level line gives 0. The box corners and border points
        // are turned by this angle about the center of the padded box.
        float angle = (float) Math.atan2(pointFS[32].y - pointFS[0].y, pointFS[32].x - pointFS[0].x);
        PointF leftTopPoint = new PointF(leftX, topY);
        PointF rightTopPoint = new PointF(rightX, topY);
        PointF leftDownPoint = new PointF(leftX, bottomY);
        PointF rightDownPoint = new PointF(rightX, bottomY);
        leftTopPoint = GeometryUtils2.instance.rotateAround(leftTopPoint, centerPoint, angle);
        rightTopPoint = GeometryUtils2.instance.rotateAround(rightTopPoint, centerPoint, angle);
        leftDownPoint = GeometryUtils2.instance.rotateAround(leftDownPoint, centerPoint, angle);
        rightDownPoint = GeometryUtils2.instance.rotateAround(rightDownPoint, centerPoint, angle);
        // Border points sit half a box side beyond the midpoint of each side: for a 280 px wide
        // box, leftPoint lies 140 px left of leftX before rotation.
        float border_dx = (rightX - leftX) * 0.5f;
        float border_dy = (bottomY - topY) * 0.5f;
        PointF leftPoint = new PointF(leftX - border_dx, centerPoint.y);
        PointF rightPoint = new PointF(rightX + border_dx, centerPoint.y);
        PointF topPoint = new PointF(centerPoint.x, topY - border_dy);
        PointF bottomPoint = new PointF(centerPoint.x, bottomY + border_dy);
        leftPoint = GeometryUtils2.instance.rotateAround(leftPoint, centerPoint, angle);
        rightPoint = GeometryUtils2.instance.rotateAround(rightPoint, centerPoint, angle);
        topPoint = GeometryUtils2.instance.rotateAround(topPoint, centerPoint, angle);
        bottomPoint = GeometryUtils2.instance.rotateAround(bottomPoint, centerPoint, angle);

        // Only the four border points are clamped to the image; the rotated corners may lie
        // outside it.
        Rect imageRect = new Rect(0, 0, width, height);
        leftPoint = GeometryUtils2.instance.clampToRect(leftPoint, imageRect);
        rightPoint = GeometryUtils2.instance.clampToRect(rightPoint, imageRect);
        topPoint = GeometryUtils2.instance.clampToRect(topPoint, imageRect);
        bottomPoint = GeometryUtils2.instance.clampToRect(bottomPoint, imageRect);
        PointF[] clampArc = {leftPoint, rightPoint, topPoint, bottomPoint};

        // Holds 32 frame points, eight per edge.
        PointF[] pointFSVertical = new PointF[8 * 4];

        // Eight samples along each edge of the rotated bounding box, walking around it
        for (int i = 0; i < 8; i++) {
            // Entry i*4+k is sample i on edge k, so the array interleaves the four edges instead
            // of listing each edge in turn. t runs from 0 to 0.875, so each edge starts at its own
            // corner and stops short of the next one, and every corner appears exactly once.
            pointFSVertical[i * 4] = GeometryUtils2.instance.lerpPoint(new PointF(leftTopPoint.x, leftTopPoint.y), new PointF(rightTopPoint.x, rightTopPoint.y), i / 8.0f);
            pointFSVertical[i * 4 + 1] = GeometryUtils2.instance.lerpPoint(rightTopPoint, rightDownPoint, i / 8.0f);
            pointFSVertical[i * 4 + 2] = GeometryUtils2.instance.lerpPoint(rightDownPoint, leftDownPoint, i / 8.0f);
            pointFSVertical[i * 4 + 3] = GeometryUtils2.instance.lerpPoint(leftDownPoint, leftTopPoint, i / 8.0f);
        }

        // Order after the landmarks: six cheek, mouth and chin points, then ten eye points, the 32
        // frame points and four image corners; the triangle indices rely on these positions.
        List<PointF> pointFS1 = new ArrayList<>(32);
        pointFS1.addAll(Arrays.asList(cheek01, mouth, cheek02, cheek03, chin, cheek04,
                leftUpEye01, leftUpEye02, leftUpEye03, leftDownEye01, leftDownEye02,
                rightUpEye01, rightUpEye02, rightUpEye03, rightDownEye01, rightDownEye02));

        pointFS1.addAll(Arrays.asList(pointFSVertical));

        // The corners are (0,0), (width,0), (0,height) and (width,height), in that order.
        pointFS1.add(new PointF());
        pointFS1.add(new PointF(width, 0));
        pointFS1.add(new PointF(0, height));
        pointFS1.add(new PointF(width, height));

        // Landmarks go first, so extra point k gets index pointCount + k.
        PointF[] pointFS2 = new PointF[pointCount + pointFS1.size()];
        System.arraycopy(pointFS, 0, pointFS2, 0, pointCount);

        for (int i = 0; i < pointFS1.size(); i++) {
            pointFS2[pointCount + i] = pointFS1.get(i);
        }

        // Layout is the points in pointFS2, then the raw arc floats, then 8 floats for the four
        // clamped border points, which come last.
        float[] vertexes = new float[2 * pointFS2.length + arc.length + 8];
        for (int i = 0; i < pointFS2.length; i++) {
            vertexes[i * 2] = pointFS2[i].x;
            vertexes[i * 2 + 1] = pointFS2[i].y;
        }

        // an packs the border points in the order left, right, top, bottom.
        float[] an = new float[clampArc.length * 2];
        for (int i = 0; i < clampArc.length; i++) {
            an[i * 2] = clampArc[i].x;
            an[i * 2 + 1] = clampArc[i].y;
        }
        System.arraycopy(arc, 0, vertexes, pointFS2.length * 2, arc.length);
        System.arraycopy(an, 0, vertexes, 2 * pointFS2.length + arc.length, an.length);

        MeshData meshData = new MeshData();
        meshData.vertices = vertexes;
        // indices is the shared static table, not a copy, so writing to it changes every later
        // mesh; indexCount counts index entries, three per triangle.
        meshData.indices = triangles;
        meshData.indexCount = triangles.length;
        return meshData;
    }

    /**
     * Result holder: vertices are interleaved x,y pairs, and indices are read three at a time as
     * triangles over those pairs.
     */
    public static class MeshData{
        public float[] vertices;
        public short[] indices;
        public int indexCount;
    }

    // Triangle indices into the vertex array built above
    private static final short[] triangles = new short[]{62, 77, 105, 77, 62, 76, 2, 141, 1, 141, 2, 3, 1, 145, 0, 145, 1, 141, 91, 22, 21, 22, 91, 90, 5, 137, 4, 137, 5, 6, 1, 0, 112, 10, 95, 11, 95, 10, 84, 195, 125, 156, 125, 195, 129, 2, 1, 52, 49, 87, 86, 87, 49, 88, 137, 6, 133, 3, 2, 57, 86, 47, 48, 47, 86, 85, 133, 6, 7, 3, 4, 141, 4, 3, 106, 16, 93, 17, 93, 16, 15, 5, 4, 106, 15, 94, 93, 94, 15, 14, 133, 7, 8, 6, 5, 107, 13, 94, 14, 94, 13, 12, 129, 9, 10, 9, 129, 133, 7, 6, 108, 129, 10, 11, 8, 7, 108, 98, 103, 97, 103, 98, 102, 129, 11, 152, 8, 9, 133, 9, 8, 84, 83, 89, 51, 89, 83, 90, 129, 152, 125, 10, 9, 84, 8, 108, 84, 12, 152, 11, 152, 12, 148, 24, 111, 25, 111, 24, 90, 148, 12, 13, 12, 11, 95, 6, 107, 108, 14, 148, 13, 148, 14, 144, 46, 80, 45, 80, 46, 47, 144, 14, 15, 107, 82, 108, 82, 107, 106, 16, 140, 15, 140, 16, 17, 57, 106, 3, 106, 57, 73, 198, 128, 124, 128, 198, 132, 19, 132, 18, 132, 19, 20, 18, 132, 136, 132, 20, 128, 17, 18, 136, 18, 17, 92, 46, 51, 50, 51, 46, 81, 128, 20, 21, 19, 18, 92, 81, 46, 45, 128, 21, 151, 20, 19, 92, 128, 151, 124, 21, 20, 91, 80, 106, 56, 106, 80, 82, 22, 151, 21, 151, 22, 23, 54, 56, 74, 56, 54, 55, 23, 147, 151, 147, 23, 24, 23, 22, 90, 80, 44, 45, 44, 80, 78, 147, 24, 25, 24, 23, 90, 57, 2, 52, 26, 147, 25, 147, 26, 143, 109, 29, 28, 29, 109, 62, 143, 26, 27, 26, 25, 111, 52, 1, 112, 28, 143, 27, 143, 28, 139, 27, 26, 110, 53, 112, 113, 112, 53, 52, 29, 139, 28, 139, 29, 30, 28, 27, 109, 112, 64, 113, 64, 112, 33, 143, 139, 196, 34, 65, 64, 65, 34, 35, 30, 135, 139, 135, 30, 31, 30, 29, 62, 64, 65, 113, 194, 31, 32, 31, 194, 135, 31, 30, 61, 191, 42, 190, 42, 191, 192, 32, 31, 42, 70, 41, 71, 41, 70, 40, 145, 158, 0, 158, 145, 159, 121, 43, 68, 43, 121, 79, 33, 112, 0, 0, 158, 33, 149, 162, 161, 162, 149, 163, 38, 37, 175, 37, 38, 43, 33, 34, 64, 34, 33, 161, 163, 34, 162, 34, 163, 164, 38, 39, 69, 39, 38, 177, 35, 34, 164, 35, 36, 65, 36, 35, 168, 38, 69, 68, 36, 37, 66, 37, 36, 174, 58, 81, 79, 81, 58, 63, 79, 81, 44, 31, 61, 117, 36, 172, 173, 172, 36, 171, 174, 36, 173, 68, 69, 120, 35, 167, 168, 167, 35, 166, 154, 155, 197, 39, 40, 70, 40, 39, 182, 178, 142, 179, 142, 178, 177, 31, 117, 42, 41, 40, 187, 186, 40, 185, 40, 186, 187, 32, 42, 193, 41, 42, 71, 42, 41, 190, 190, 41, 189, 43, 38, 68, 110, 26, 111, 37, 43, 67, 43, 44, 78, 44, 43, 79, 12, 95, 94, 45, 44, 81, 88, 49, 50, 47, 85, 82, 92, 17, 93, 103, 96, 97, 96, 103, 95, 47, 46, 48, 82, 84, 108, 84, 82, 85, 98, 99, 101, 99, 98, 88, 48, 46, 49, 100, 101, 99, 101, 100, 91, 48, 49, 86, 49, 46, 50, 90, 83, 111, 83, 110, 111, 110, 83, 109, 50, 51, 88, 62, 109, 76, 66, 67, 115, 67, 66, 37, 57, 74, 73, 74, 57, 104, 52, 53, 57, 66, 114, 65, 114, 66, 115, 74, 56, 73, 67, 43, 116, 116, 43, 78, 55, 54, 116, 78, 80, 55, 55, 80, 56, 56, 106, 73, 57, 53, 104, 60, 62, 105, 62, 60, 61, 118, 70, 71, 70, 118, 119, 58, 59, 63, 59, 58, 121, 39, 70, 69, 63, 77, 76, 77, 63, 59, 60, 117, 61, 117, 60, 118, 61, 30, 62, 81, 109, 83, 109, 81, 63, 109, 63, 76, 114, 53, 113, 53, 114, 72, 65, 36, 66, 115, 67, 116, 115, 116, 54, 116, 78, 55, 59, 121, 120, 120, 121, 68, 69, 119, 120, 119, 69, 70, 119, 60, 75, 60, 119, 118, 71, 42, 117, 53, 72, 104, 114, 115, 72, 54, 72, 115, 72, 54, 104, 5, 106, 107, 104, 54, 74, 75, 60, 105, 59, 75, 105, 75, 59, 120, 120, 119, 75, 109, 27, 110, 59, 105, 77, 58, 79, 121, 80, 47, 82, 51, 81, 83, 98, 97, 86, 84, 85, 96, 85, 86, 97, 86, 87, 98, 90, 91, 100, 87, 88, 98, 88, 51, 89, 88, 89, 99, 89, 90, 100, 100, 99, 89, 91, 20, 92, 91, 92, 101, 92, 93, 102, 97, 96, 85, 93, 94, 102, 95, 84, 96, 94, 95, 103, 103, 102, 94, 92, 102, 101, 101, 102, 98, 113, 65, 114, 71, 117, 118, 175, 138, 176, 138, 175, 174, 164, 153, 165, 153, 164, 163, 122, 197, 126, 197, 122, 154, 40, 182, 183, 166, 35, 165, 127, 196, 131, 196, 127, 123, 157, 156, 198, 155, 157, 196, 125, 198, 156, 198, 125, 152, 197, 130, 126, 130, 197, 134, 122, 126, 153, 193, 42, 192, 123, 127, 150, 123, 155, 196, 198, 124, 157, 4, 137, 141, 129, 195, 133, 170, 36, 169, 36, 170, 171, 126, 130, 168, 175, 37, 174, 127, 131, 189, 131, 196, 135, 17, 136, 140, 197, 138, 134, 138, 197, 142, 130, 134, 171, 131, 135, 193, 135, 196, 139, 15, 140, 144, 136, 132, 198, 195, 141, 137, 141, 195, 145, 137, 133, 195, 178, 39, 177, 39, 178, 179, 134, 138, 174, 182, 146, 150, 146, 182, 181, 140, 136, 198, 154, 122, 195, 149, 195, 153, 146, 181, 180, 138, 142, 177, 197, 146, 142, 146, 197, 150, 151, 196, 124, 196, 151, 147, 143, 196, 147, 144, 140, 198, 161, 33, 160, 123, 197, 155, 197, 123, 150, 142, 146, 179, 124, 196, 157, 198, 152, 148, 148, 144, 198, 153, 126, 166, 145, 149, 159, 149, 145, 195, 153, 195, 122, 150, 127, 185, 149, 153, 163, 156, 154, 195, 33, 158, 159, 33, 159, 160, 159, 149, 160, 160, 149, 161, 34, 161, 162, 165, 153, 166, 35, 164, 165, 166, 126, 167, 167, 126, 168, 36, 168, 169, 169, 130, 170, 130, 169, 168, 170, 130, 171, 171, 134, 172, 173, 134, 174, 134, 173, 172, 38, 175, 176, 38, 176, 177, 176, 138, 177, 39, 179, 180, 39, 180, 181, 179, 146, 180, 39, 181, 182, 182, 150, 183, 40, 183, 184, 183, 150, 184, 40, 184, 185, 184, 150, 185, 185, 127, 186, 187, 127, 188, 127, 187, 186, 41, 187, 188, 188, 127, 189, 41, 188, 189, 189, 131, 190, 190, 131, 191, 191, 131, 192, 32, 193, 194, 192, 131, 193, 193, 135, 194};
}
