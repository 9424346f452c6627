/*
 * Joins a point action and an add action behind the linear add interface. The unbiased add goes
 * through LinearAddHelper, which calls back into addbias with a zero final offset. addbias passes
 * both stored actions to FaceUtils.addCurveSegments.
 */
package com.dranonix.art.generator.detect.landmark106;

public final class LinearActionAdapter implements FaceUtils.ActionAddLinear {
    public final FaceUtils.ActionPoint actionPoint;
    public final FaceUtils.ActionAdd actionAdd;

    public LinearActionAdapter(FaceUtils.ActionPoint actionPoint, FaceUtils.ActionAdd actionAdd) {
        this.actionPoint = actionPoint;
        this.actionAdd = actionAdd;
    }

    @Override
    public void add(int start, int steps, int[] x, int[] y, int[] z, int yOffset, int renderWidth) {
        // Arguments are passed by position, so x, y and z arrive in the helper as position,
        // texCoord and strength.
        LinearAddHelper.addWithoutBias(this, start, steps, x, y, z, yOffset, renderWidth);
    }

    @Override
    public final void addbias(int start, int left, int[] x, int[] y, int[] z, int yOffset, int renderWidth, int vOffset) {
        FaceUtils.addCurveSegments(actionPoint, actionAdd, start, left, x, y, z, yOffset, renderWidth, vOffset);
    }
}
