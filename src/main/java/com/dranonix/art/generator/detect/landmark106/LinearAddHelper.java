/*
 * Supplies the unbiased linear add by calling the action's own addbias with a final offset of
 * zero.
 */
package com.dranonix.art.generator.detect.landmark106;

public final class LinearAddHelper {
    public static void addWithoutBias(FaceUtils.ActionAddLinear action, int start, int left, int[] position, int[] texCoord, int[] strength, int renderHeight, int renderWidth) {
        action.addbias(start, left, position, texCoord, strength, renderHeight, renderWidth, 0);
    }
}
