/*
 * Relays gesture callbacks from GestureBaseView to the inherited listener. Move, up, zoom, rotate
 * and cancel events are passed on only after a touch start has been delivered while a listener was
 * set.
 */
package com.dranonix.art.generator.view.generativeArt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TransformView extends GestureBaseView {

    public boolean canRotate;

    public boolean canPan;

    public boolean canZoom;

    public TransformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set to true only when onTouchStart reaches a listener, and checked by every other forwarding
     * method, so the listener never sees a move, zoom, rotate, up or cancel before it has seen a
     * start.
     */
    private boolean touchStarted;

    @Override
    public boolean onTouchStart(MotionEvent e) {
        if (listener != null) {
            listener.onTouchStart(e);
            touchStarted=true;
        }
        // Returns true whether or not a listener is attached.
        return true;
    }


    @Override
    public void onTouchMove(MotionEvent e) {
        if (listener != null) {
            if(touchStarted){
                listener.onTouchMove(e);
            }

        }
    }

    @Override
    public void onTouchUp(MotionEvent e) {
        if(listener!=null){
            if(touchStarted){
                listener.onTouchUp(e);
            }
        }
    }

    @Override
    public void onTouchZoom(MotionEvent e) {
        if(listener!=null){
            if(touchStarted){
                listener.onTouchZoom(e);
            }
        }
    }

    @Override
    public void onTouchRotate(MotionEvent e) {
        if(listener!=null){
            if(touchStarted){
                listener.onTouchRotate(e);
            }
        }
    }

    @Override
    public void onTouchCancel(MotionEvent e) {
        if(listener!=null){
            if(touchStarted){
                listener.onTouchCancel(e);
            }
        }
    }
}
