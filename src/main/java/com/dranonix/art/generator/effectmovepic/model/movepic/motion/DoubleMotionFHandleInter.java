/*
 * Touch callbacks with separate down, move and up hooks for one pointer and for two, each given
 * the current point and the raw MotionEvent.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.PointF;
import android.view.MotionEvent;

public interface DoubleMotionFHandleInter {

    void onDown(PointF cur, MotionEvent event);

    void onMove(PointF cur, MotionEvent event);

    void onUp(PointF cur, MotionEvent event);


    void onDoubleDown(PointF cur, MotionEvent event);

    void onDoubleMove(PointF cur, MotionEvent event);

    void onDoubleUp(PointF cur, MotionEvent event);


}
