/*
 * Read-only text view with the same drag handling as the editable scroller. While the text can
 * scroll, it keeps the parent from intercepting and scrolls on the first vertical-dominant move.
 * When the text is already at the edge being dragged toward, it returns the gesture to the parent.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollableTextView extends AppCompatTextView {

    private float lastX;
    private float lastY;
    private boolean scrolling = false;

    public ScrollableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean canScroll(View editText, int direction) {
        return editText.canScrollVertically(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A view that is not focusable cannot take focus, so focusable is switched on before
        // requestFocus.
        if(!hasFocus()) {
            setFocusable(true);
            requestFocus();
        }

        // don't even try to scroll if we can't scroll
        if (canScroll(this, 1) || canScroll(this,-1)) {

            // keep the parent from intercepting touches while this view can scroll
            getParent().requestDisallowInterceptTouchEvent(true);
            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    scrolling = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float distanceX = event.getX() - lastX;
                    final float distanceY = event.getY() - lastY;
                    if (!scrolling) {
                        // Horizontal-dominant moves are left to super; for example, dx 20 and dy 5
                        // does not scroll.
                        if (Math.abs(distanceY) > Math.abs(distanceX)) {

                            Log.e("ScrollableEditText","onTouchEvent: "+distanceY+"  "+canScroll(this,-1)+"   "+canScroll(this,1));


                            // A downward drag at the top, or an upward one at the bottom, allows
                            // interception again and returns false so the parent can take the
                            // gesture.
                            if(distanceY>0&&!canScroll(this,-1)){
                                getParent().requestDisallowInterceptTouchEvent(false);
                                return false;
                            }
                            if(distanceY<0&&!canScroll(this,1)){
                                getParent().requestDisallowInterceptTouchEvent(false);
                                return false;
                            }

                            scrolling = true;
                            scrollBy(0, (int) -distanceY); // this is the bit that moves it for distance.
                            lastX = event.getX();
                            lastY = event.getY();
                            return true;
                        }
                    }
                    break;
                // UP and CANCEL both reset the flag and release the parent, so the next gesture
                // starts fresh.
                case MotionEvent.ACTION_UP:
                    scrolling = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    scrolling = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }
}
