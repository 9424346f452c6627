/*
 * Extracts contour points from a texture in a ByteBuffer through native code in the fx3d library,
 * using the alpha-aware routine when hasAlpha is set. The native call fills a preallocated x,y
 * array, and only pairs with both coordinates non-negative are returned, packed with no gaps.
 */
package com.demo.saber;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SaberCalculator {
    public static float[] getContours(ByteBuffer buffer,
                                      int contoursCount,
                                      int texWidth,
                                      int texHeight,
                                      boolean hasAlpha) {
        // Sized for contoursCount x,y pairs, so 100 contours give 200 floats.
        float[] points = new float[contoursCount * 2];
        if(hasAlpha){
            nativeGetContoursAlpha(buffer, texWidth, texHeight, points);
        }else {
            nativeGetContours(buffer, texWidth, texHeight, points);
        }
        // Negative coordinates mark unused slots
        List<Float> list = new ArrayList<>();
        for(int i = 0; i < points.length; i += 2){
            if(!(points[i] < 0) && !(points[i + 1] < 0)) {
                list.add(points[i]);
                list.add(points[i + 1]);
            }
        }
        float[] fpoints = new float[list.size()];
        for(int i = 0; i < list.size(); i++){
            fpoints[i] = list.get(i);
        }
        return fpoints;
    }

    private static native void nativeGetContours(ByteBuffer buffer, int texWidth, int texHeight, float[] points);
    private static native void nativeGetContoursAlpha(ByteBuffer buffer, int texWidth, int texHeight, float[] points);

    static {
        // Loaded when the class initializes, before either native method can be called.
        System.loadLibrary("fx3d");
    }
}
