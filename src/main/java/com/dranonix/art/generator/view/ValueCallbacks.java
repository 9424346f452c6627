/*
 * Static hook taking a ComparisonSlider listener and a value; its body is empty.
 */
package com.dranonix.art.generator.view;

public final class ValueCallbacks {

    public static void dispatchValue(ComparisonSlider.SliderListener listener, float value) {
    }
}
