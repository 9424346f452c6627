/*
 * Turns face landmark points into vertex data for a GL draw. setLandmarks copies the points, moves
 * points 84 to 90 and fills ndc and uv; update later re-derives ndc after shifting a copy of the
 * points by strength. setLandmarks must run before update, and setIndices only stores the index
 * array.
 */
package app.beauty;

import android.graphics.PointF;
import android.util.Size;

import app.geometry.GeometryUtils2;

public class LandmarkProcessor {
    public float strength = 0;
    public float[] ndc;
    public float[] uv;
    public short[] indices;
    private Size imageSize;
    private PointF[] landmarks;

    /**
     * Moves points 84 to 90 by half the distance between points 49 and 87, in the direction of the
     * angle from point 16 to point 43, which is passed to moveByAngle.
     */
    private void rotatePoints(PointF[] points) {
        float d = GeometryUtils2.instance.distance(points[49], points[87]) * .5f;
        float angle = (float) Math.atan2(points[43].y - points[16].y, points[43].x - points[16].x);
        points[84] = GeometryUtils2.instance.moveByAngle(points[84], angle, d);
        points[85] = GeometryUtils2.instance.moveByAngle(points[85], angle, d);
        points[86] = GeometryUtils2.instance.moveByAngle(points[86], angle, d);
        points[87] = GeometryUtils2.instance.moveByAngle(points[87], angle, d);
        points[88] = GeometryUtils2.instance.moveByAngle(points[88], angle, d);
        points[89] = GeometryUtils2.instance.moveByAngle(points[89], angle, d);
        points[90] = GeometryUtils2.instance.moveByAngle(points[90], angle, d);
    }

    private void shiftPoints(PointF[] points) {
        if (!isEnabled()) {
            return;
        }

        float strength = this.strength;

        // The shift is 40% of the vector from point 87 to point 49, scaled by strength: with an x
        // difference of 20 and a strength of 0.5, dx = 4. Points 84 to 103 all move by it, so the
        // landmark array needs at least 104 points.
        float dx = (float)((points[49].x - points[87].x) * 0.4) * strength;
        float dy = (float)((points[49].y - points[87].y) * 0.4) * strength;

        for(int index : new int[]
                {84,85,86,87,88,89,90,91,92,93,94,95,96,97,98,99,100,101,102,103})
        {
            points[index].x += dx;
            points[index].y += dy;
        }
    }

    private PointF toUv(PointF sp, Size size) {
        float x = sp.x / size.getWidth();
        // Flips y, so the top of the image maps to 1 and the bottom to 0.
        float y = (size.getHeight() - sp.y) / size.getHeight();
        return new PointF(x, y);
    }

    private PointF toNdc(PointF sp, Size size) {
        float w2 = size.getWidth() / 2f;
        float h2 = size.getHeight() / 2f;
        // Maps the image to -1..1 with y pointing up: in a 100 px wide image, x = 75 gives 0.5.
        float x_ndc = (sp.x - w2) / w2;
        float y_ndc = (h2 - sp.y) / h2;
        return new PointF(x_ndc, y_ndc);
    }

    public boolean isEnabled() {
        // A strength within 1e-5 of zero counts as off and leaves positions unchanged.
        return Math.abs(this.strength - 0) > 1e-05f;
    }

    /**
     * Each call shifts a copy of the stored landmarks, so repeated calls do not add up; only ndc is
     * refreshed and uv keeps the unshifted positions.
     */
    public void update() {
        PointF[] shifted = new PointF[this.landmarks.length];
        for (int j = 0; j < shifted.length; j++) {
            shifted[j] = new PointF(this.landmarks[j].x, this.landmarks[j].y);
        }
        this.shiftPoints(shifted);
        int i = 0;
        for (PointF lm : shifted) {
            PointF ndc = this.toNdc(lm, imageSize);
            this.ndc[i * 2] = ndc.x;
            this.ndc[i * 2 + 1] = ndc.y;
            i++;
        }
    }

    public void setIndices(short[] indices) {
        this.indices = indices;
    }

    public void setLandmarks(PointF[] landmarks, Size imageSize) {
        // The arrays are sized only on the first call, so later calls must pass no more landmarks
        // than the first one.
        if (this.ndc == null)
            this.ndc = new float[landmarks.length * 2];
        if (this.uv == null)
            this.uv = new float[landmarks.length * 2];

        this.imageSize = imageSize;
        this.landmarks = new PointF[landmarks.length];
        for (int i = 0; i < landmarks.length; i++) {
            this.landmarks[i] = new PointF(landmarks[i].x, landmarks[i].y);
        }

        this.rotatePoints(this.landmarks);

        for (int i = 0; i < this.landmarks.length; i++) {
            PointF ndc = this.toNdc(this.landmarks[i], imageSize);
            PointF uv = this.toUv(this.landmarks[i], imageSize);
            this.ndc[i * 2] = ndc.x;
            this.ndc[i * 2 + 1] = ndc.y;
            this.uv[i * 2] = uv.x;
            this.uv[i * 2 + 1] = uv.y;
        }
    }
}
