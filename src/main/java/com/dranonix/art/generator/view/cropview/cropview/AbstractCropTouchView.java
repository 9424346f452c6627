/*
 * Turns raw touch events into gesture callbacks that subclasses implement. The action is masked,
 * and then a down, a one- or two-finger move, an extra pointer going down or up, and the final up
 * each go to their own abstract method. While ignoreTouches is set, every event except a new down
 * is refused, and a down clears the flag.
 */
package com.dranonix.art.generator.view.cropview.cropview;

import android.content.Context;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class AbstractCropTouchView extends ConstraintLayout {
	
  private boolean ignoreTouches;

  public AbstractCropTouchView(Context context) {
    super(context);
  }

  public interface TouchListener {}

  public abstract boolean onTouchDown(MotionEvent event);

  public abstract void onDragMove(MotionEvent event);

  public abstract void onSecondPointerDown(MotionEvent event);

  public abstract void onPinchMove(MotionEvent event);

  public abstract void onSecondPointerUp(MotionEvent event);

  public abstract void onTouchUp(MotionEvent event);

  // Accepts a listener but does nothing with it
  public void setOnTouchListener(TouchListener listener) {}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
		// whichever finger caused them.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action != MotionEvent.ACTION_DOWN && ignoreTouches)
			return false;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				ignoreTouches = false;
			{
				// Returning false here tells Android that this view does not want the rest of the
				// gesture.
				return onTouchDown(event);
			  }
			case MotionEvent.ACTION_MOVE:
			  // Exactly two pointers count as a pinch; one pointer, or three or more, are handled
			  // as a drag.
			  if (event.getPointerCount() == 2)
			    onPinchMove(event);
			  else
				onDragMove(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				onSecondPointerDown(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				onSecondPointerUp(event);
				break;
			case MotionEvent.ACTION_UP:
				onTouchUp(event);
				break;
		}

		return super.onTouchEvent(event);
	}
}
