/*
 * Static notification hooks taking a slider listener plus a click, progress value, drag state or
 * viewport rectangle; every body is empty, so calling one has no effect.
 */
package com.dranonix.art.generator.view;

import android.graphics.RectF;

public final class BeforeAfterCallbacks {

    public static void notifyClick(BeforeAfterImageUrlView.SliderListener listener) {
    }

    public static void notifyProgress(BeforeAfterImageUrlView.SliderListener listener, float progress) {
    }

    public static void notifyDragging(BeforeAfterImageUrlView.SliderListener listener, boolean dragging) {
    }

    public static void notifyViewport(BeforeAfterImageUrlView.SliderListener listener, RectF rect) {
    }
}
