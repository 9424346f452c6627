package com.dranonix.art.generator.view.cropview.cropview;

import android.view.MotionEvent;

/**
 * Gesture target for CropChildView; every callback is a no-op and touch down claims the gesture.
 */
public class CropContainer extends AbstractCropTouchView {

    protected CropContainer() {
        // Passing a null Context means this is not meant to be inflated or measured as is.
        super(null);
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        return true;
    }

    @Override
    public void onDragMove(MotionEvent event) {

    }

    @Override
    public void onSecondPointerDown(MotionEvent event) {

    }

    @Override
    public void onPinchMove(MotionEvent event) {

    }

    @Override
    public void onSecondPointerUp(MotionEvent event) {

    }

    @Override
    public void onTouchUp(MotionEvent event) {

    }
}
