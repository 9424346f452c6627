/*
 * Converts a PoseBean into a render Pose. Each SkeletonBean becomes a Skeleton whose points are
 * rescaled from pixel coordinates to the -1..1 range, and then the ratio string is copied.
 */
package com.dranonix.art.generator.bean.pose;

import com.dranonix.art.generator.renderModel.Point;
import com.dranonix.art.generator.renderModel.Pose;
import com.dranonix.art.generator.renderModel.Skeleton;

public class PoseBeanHelper {
    public static Pose poseBean2Pose(PoseBean poseBean) {
        final Pose pose = new Pose();
        int width = poseBean.getWidth();
        int height = poseBean.getHeight();
        // getSkeletons() must be non-null; an empty list gives a Pose with no skeletons.
        for (SkeletonBean skeletonBean : poseBean.getSkeletons()) {
            Skeleton skeleton = new Skeleton();
            // The length comes from a fresh Skeleton's point count, not from getKeyPoints(). Slots
            // beyond the key points stay null, and the key point count must not exceed this
            // length.
            Point[] points = new Point[skeleton.getPoints().length];
            int i = 0;
            for (PointBean pointBean : skeletonBean.getKeyPoints()) {
                float[] normalizedPoint = pointBean.getNormalizedPoint();
                points[i] = new Point();
                // Maps 0..width onto -1..1: with width 200, x 50 gives 2*50/200-1 = -0.5, x 0
                // gives -1 and x 200 gives 1.
                points[i].setX(2f * normalizedPoint[0] / width - 1f);
                // Same mapping for y against height, with no axis flip, so y grows in the same
                // direction as the input.
                points[i].setY(2f * normalizedPoint[1] / height - 1f);
                i++;
            }
            skeleton.setPoints(points);
            pose.addSkeleton(skeleton);
        }
        // Only the ratio string carries over; width and height are used up in the scaling above.
        pose.setRatio(poseBean.getRatio());
        return pose;
    }
}
