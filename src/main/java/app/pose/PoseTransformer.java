/*
 * Moves, scales and rotates a whole pose as one group by driving one SkeletonTransformer per
 * skeleton. updatePose builds the transformers and reads the group's center and size from the pose
 * frame. rotate, scale and translate then change each skeleton in place and keep centerX, centerY,
 * width, height, scale and rotation in step. Each operation first rebinds every transformer to its
 * skeleton in list order, so transformer i works on skeleton i. Coordinates are view pixels for
 * the view size passed to updatePose.
 */
package app.pose;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.dranonix.art.generator.renderModel.Pose;
import com.dranonix.art.generator.renderModel.Skeleton;

import color.ColorUtil;

/**
 * Transform pose to another base position.
 */
public class PoseTransformer {
    private Pose pose;
    private SkeletonTransformer[] skeletonTransformers;
    /**
     * Pivot for rotate and scale, in view pixels. Only translate moves it, and updatePose resets
     * it.
     */
    private float centerX, centerY;
    private float width, height;
    /**
     * Product of all scale factors since the last reset.
     */
    private float scale = 1;
    private float rotation;

    private final Matrix rotationMatrix = new Matrix();
    private final float[] tmpPoint = new float[2];

    private int viewWidth, viewHeight;

    /**
     * Set a new pose and reset width, height, center
     */
    public void setPose(Pose data, int viewWidth, int viewHeight) {
        updatePose(data, viewWidth, viewHeight, 0);
    }

    /**
     * Set a new pose with the given initial rotation, resetting width, height, center and scale,
     * then recalculate the pose frame.
     */
    public void updatePose(Pose data, int viewWidth, int viewHeight, float rotation) {
        // Passing the same pose again keeps the current center, size, scale and rotation instead
        // of resetting them, unless its skeleton count no longer matches the transformers.
        if (data == pose && (data == null || data.skeletons.size() == 0
                || skeletonTransformers != null && skeletonTransformers.length == data.skeletons.size())) {
            return;
        }
        pose = data;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // These fields are reset before the null and empty checks. Clearing, or passing an empty
        // pose, therefore leaves a zero frame with scale 1 and the given rotation.
        width = height = centerX = centerY = 0;
        scale = 1;
        this.rotation = rotation;
        if (data == null) {
            return;
        }
        if (data.skeletons.size() == 0) {
            return;
        }

        // Creates one transformer per skeleton, in the same order. The index loops in rotate,
        // scale and translate rely on this order.
        skeletonTransformers = new SkeletonTransformer[data.skeletons.size()];
        int i = 0;
        for (Skeleton skeleton : data.skeletons) {
            skeletonTransformers[i] = new SkeletonTransformer();
            skeletonTransformers[i].setSkeleton(skeleton, viewWidth, viewHeight);
            i++;
        }
        // Frame size and center come from PoseGeometry with the given rotation, so the pivot
        // starts at the middle of the pose's bounds.
        RectF rectF = PoseGeometry.calcPoseFrameWithTransform(data, viewWidth, viewHeight, rotation);
        width = rectF.width();
        height = rectF.height();
        centerX = rectF.centerX();
        centerY = rectF.centerY();
    }

    /**
     * Get the center view x coordinate of current pose range
     *
     * @return x coordinate of center of current pose range
     */
    public float getCenterX() {
        return centerX;
    }

    /**
     * Get the center view y coordinate of current pose range
     *
     * @return y coordinate of center of current pose range
     */
    public float getCenterY() {
        return centerY;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean hasPose() {
        return pose != null;
    }

    public void rotate(float rotate) {
        if (pose == null || pose.skeletons.size() == 0) {
            return;
        }

        int i = 0;
        for (Skeleton skeleton : pose.skeletons) {
            skeletonTransformers[i].setSkeleton(skeleton, viewWidth, viewHeight);
            skeletonTransformers[i].rotate(rotate);

            // p is the transformer's shared buffer, so x and y are copied before mapPoints
            // overwrites it.
            float[] p = skeletonTransformers[i].getTransformedPoint();
            float x = p[0];
            float y = p[1];
            rotationMatrix.reset();
            // The skeleton first turns about its own reference point. That point is then swung
            // about the pose center, and the skeleton is shifted by the difference. Example: with
            // center (100,100) and point (150,100), a rotate of 90 maps the point to (100,150), a
            // shift of (-50,50).
            rotationMatrix.postRotate(rotate, centerX, centerY);
            rotationMatrix.mapPoints(p);
            skeletonTransformers[i].translate(p[0] - x, p[1] - y);
            i++;
        }
        // Rotation leaves width and height unchanged.
        rotation += rotate;
    }

    public void scale(float scaleFactor) {
        if (pose == null || pose.skeletons.size() == 0) {
            return;
        }

        int i = 0;
        for (Skeleton skeleton : pose.skeletons) {
            skeletonTransformers[i].setSkeleton(skeleton, viewWidth, viewHeight);
            skeletonTransformers[i].scale(scaleFactor);

            float[] p = skeletonTransformers[i].getTransformedPoint();
            // SkeletonTransformer.scale keeps this point fixed, so this shift scales the point's
            // distance from the pose center. Example: centerX 100, p[0] 60 and factor 2 give a
            // shift of 40 * -1 = -40, which ends at 20, twice as far from the center.
            skeletonTransformers[i].translate(
                    (centerX - p[0]) * (1 - scaleFactor),
                    (centerY - p[1]) * (1 - scaleFactor));
            i++;
        }
        // The center stays where it is, and only the size and the cumulative scale change.
        width *= scaleFactor;
        height *= scaleFactor;
        scale *= scaleFactor;
    }

    public void translate(float moveX, float moveY) {
        if (pose == null || pose.skeletons.size() == 0) {
            return;
        }

        int i = 0;
        for (Skeleton skeleton : pose.skeletons) {
            skeletonTransformers[i].setSkeleton(skeleton, viewWidth, viewHeight);
            skeletonTransformers[i].translate(moveX, moveY);
            i++;
        }
        // Only the center moves. Size, scale and rotation are unchanged.
        centerX += moveX;
        centerY += moveY;
    }

    public void scaleAndRotate(float startX, float startY, float deltaMoveX, float deltaMoveY) {
        if (pose == null) {
            return;
        }
        float preX = centerX;
        float preY = centerY;
        float curX = startX + deltaMoveX;
        float curY = startY + deltaMoveY;
        // The pinch is measured from the pose center. The factor is how much farther the current
        // touch is than the start point, and the rotation is the change in angle between them.
        // Example: center (0,0), start (10,0) and delta (10,0) give factor 2 and no rotation.
        float scaleFactor = ColorUtil.distance(preX, preY, curX, curY) /
                ColorUtil.distance(centerX, centerY, startX, startY);
        float rotate = ColorUtil.angle(centerX, centerY, curX, curY) -
                ColorUtil.angle(centerX, centerY, startX, startY);
        // scale runs before rotate. Both use centerX and centerY, which neither of them changes.
        scale(scaleFactor);
        rotate(rotate);
    }

    public void clear() {
        // Resets center, size, scale and rotation, keeping the last view size.
        setPose(null, viewWidth, viewHeight);
    }
}
