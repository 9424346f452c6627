/*
 * Single-pointer touch callbacks taking the current point and raw MotionEvent, with extra flags on
 * down and move.
 */
package com.dranonix.art.generator.effectmovepic.model.movepic.motion;

import android.graphics.PointF;
import android.view.MotionEvent;

public interface MotionHandleInter {

    void onDown(PointF cur,MotionEvent event,boolean longPress,boolean isFinger);

    void onMove(PointF cur,MotionEvent event,boolean isStart);

    void onUp(PointF cur ,MotionEvent event);


}
