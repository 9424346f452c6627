/*
 * Holds a pose's keypoint rows together with a width and height that start at 1.
 */
package com.dranonix.art.generator.renderModel;

public class DefaultPoseBean {
    public int width = 1;
    public int height = 1;
    public float[][] keypoints;
}
