/*
 * Edits one skeleton in place so it can be turned, resized and moved in view pixels. The skeleton
 * stores its center as a port ratio, where -1 and 1 are the view edges, along with a rotation and
 * a point list. The transformer keeps a reference offset from that center and turns it into a view
 * point using the skeleton's rotation and port size. rotate and scale both leave this reference
 * point where it was, and translate converts pixel moves into ratio changes.
 */
package app.pose;

import android.graphics.Matrix;

import com.dranonix.art.generator.renderModel.Point;
import com.dranonix.art.generator.renderModel.Skeleton;

import color.ColorUtil;

/**
 * Applies rotation, scale and translation to a single skeleton.
 */
public class SkeletonTransformer {
    private Skeleton skeleton;
    /**
     * Reference offset from the skeleton center, in units of half the port size. setSkeleton sets
     * it, and each scale multiplies it by the factor.
     */
    private float centerRatioX, centerRatioY;
    private final Matrix matrix = new Matrix();
    private final float[] tmpPoint = new float[2];

    private int viewWidth, viewHeight;

    public void setSkeleton(Skeleton data, int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // The view size is stored even for the same skeleton. The offset is recomputed only for a
        // new skeleton, so earlier scaling of it is kept.
        if (data == skeleton) {
            return;
        }
        skeleton = data;
        if (data == null) {
            return;
        }
        Point centerRatioPoint = PoseGeometry.calcSkeletonCenterRatioCoord(data);
        centerRatioX = centerRatioPoint.x;
        centerRatioY = centerRatioPoint.y;
    }

    public float getCenterRatioX() {
        // Maps the center ratio to view pixels. With viewWidth 1000, a ratio of 0 gives 500 and -1
        // gives 0.
        return (skeleton.getPortRatioCenterX() + 1) * viewWidth / 2f;
    }

    public float getCenterRatioY() {
        return (skeleton.getPortRatioCenterY() + 1) * viewHeight / 2f;
    }

    /**
     * Returns the shared tmpPoint array, whose values change on the next call to this method,
     * getTransformedX or getTransformedY. The offset is scaled by half the port size, rotated
     * about the origin by the skeleton rotation and added to the center in view pixels.
     */
    public float[] getTransformedPoint() {
        matrix.reset();
        matrix.postRotate(skeleton.getRotation());
        tmpPoint[0] = centerRatioX * skeleton.getPortW() / 2f;
        tmpPoint[1] = centerRatioY * skeleton.getPortH() / 2f;
        matrix.mapPoints(tmpPoint);
        tmpPoint[0] += getCenterRatioX();
        tmpPoint[1] += getCenterRatioY();
        return tmpPoint;
    }

    public float getTransformedX() {
        matrix.reset();
        matrix.postRotate(skeleton.getRotation());
        tmpPoint[0] = centerRatioX * skeleton.getPortW() / 2f;
        tmpPoint[1] = centerRatioY * skeleton.getPortH() / 2f;
        matrix.mapPoints(tmpPoint);
        return tmpPoint[0] + getCenterRatioX();
    }

    public float getTransformedY() {
        matrix.reset();
        matrix.postRotate(skeleton.getRotation());
        tmpPoint[0] = centerRatioX * skeleton.getPortW() / 2f;
        tmpPoint[1] = centerRatioY * skeleton.getPortH() / 2f;
        matrix.mapPoints(tmpPoint);
        return tmpPoint[1] + getCenterRatioY();
    }


    public Skeleton getSkeleton() {
        return skeleton;
    }

    public void rotate(float rotate) {
        if (skeleton == null) {
            return;
        }
        // The point is read before and after the rotation changes, and the skeleton is shifted by
        // the difference so the reference point stays in place.
        float transformedX = getTransformedX();
        float transformedY = getTransformedY();
        skeleton.setRotation(skeleton.getRotation() + rotate);
        translate(transformedX - getTransformedX(), transformedY - getTransformedY());
    }

    public void scale(float scaleFactor) {
        if (skeleton == null) {
            return;
        }

        float transformedCenterX = getCenterRatioX();
        float transformedCenterY = getCenterRatioY();
        float transformedX = getTransformedX();
        float transformedY = getTransformedY();

        // Points are scaled about the skeleton's own origin, and the port size is left unchanged.
        for (Point point : skeleton.getPoints()) {
            point.x *= scaleFactor;
            point.y *= scaleFactor;
        }

        // The offset grows by scaleFactor, so shifting the center by the offset times (1 - f)
        // keeps the reference point fixed. Example: center 100, point 120 and factor 2 give a
        // shift of -20, so the center becomes 80, the offset 40, and the point stays at 120.
        translate((transformedCenterX - transformedX) * (scaleFactor - 1),
                (transformedCenterY - transformedY) * (scaleFactor - 1));

        // This runs after the translate, because the point read above used the old offset.
        centerRatioX *= scaleFactor;
        centerRatioY *= scaleFactor;
    }

    public void translate(float moveX, float moveY) {
        if (skeleton == null) {
            return;
        }
        // Pixels become ratio units through 2 / view size. With viewWidth 1000, a move of 100 adds
        // 0.2.
        skeleton.setPortRatioCenterX(skeleton.getPortRatioCenterX() + moveX * 2f / viewWidth);
        skeleton.setPortRatioCenterY(skeleton.getPortRatioCenterY() + moveY * 2f / viewHeight);
    }

    public void scaleAndRotate(float startX, float startY, float deltaMoveX, float deltaMoveY) {
        if (skeleton == null) {
            return;
        }
        float preX = getTransformedX();
        float preY = getTransformedY();
        float curX = startX + deltaMoveX;
        float curY = startY + deltaMoveY;
        float scaleFactor = ColorUtil.distance(preX, preY, curX, curY) /
                ColorUtil.distance(preX, preY, startX, startY);
        float rotate = ColorUtil.angle(preX, preY, curX, curY) -
                ColorUtil.angle(preX, preY, startX, startY);
        scale(scaleFactor);
        rotate(rotate);
    }
}
