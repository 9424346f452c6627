package com.dranonix.art.generator.view.rangeSeekBar;

/** Told when a RangeSeekBar's thumb moves and when a drag starts and stops. */
public interface RangeSeekBarListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
