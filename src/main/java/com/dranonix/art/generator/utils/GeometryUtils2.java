/*
 * Measures the distance between points and tests whether a screen-space point falls inside a
 * view's on-screen bounds.
 */
package com.dranonix.art.generator.utils;

import android.view.View;

public class GeometryUtils2 {
    // 预分配数组减少GC
    private static final int[] screenLocation = new int[2];

    // 两点间距离
    public static double distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    // 判断屏幕坐标是否落在视图内
    public static boolean isPointInView(View view, float x, float y) {
        // Each call overwrites the shared static buffer, and the view is queried, so calls belong
        // on the thread that owns the view.
        int[] location = screenLocation;
        view.getLocationOnScreen(location);

        int left = location[0];
        int top = location[1];

        // Left and top edges are inclusive and right and bottom are exclusive, so a point exactly
        // at left plus width is outside.
        return x >= left &&
                y >= top &&
                x < left + view.getWidth() &&
                y < top + view.getHeight();
    }
}
