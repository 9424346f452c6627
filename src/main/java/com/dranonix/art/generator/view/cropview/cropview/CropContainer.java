/*
 * Ends the forwarding chain: every gesture callback is empty, and onTouchDown returns true, so the
 * down is claimed and the rest of the gesture keeps being delivered.
 */
package com.dranonix.art.generator.view.cropview.cropview;

import android.content.Context;
import android.view.MotionEvent;

public class CropContainer extends AbstractCropTouchView {

    /**
     * Protected, so only subclasses or classes in this package can create one.
     */
    protected CropContainer(Context context) {
        super(context);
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
