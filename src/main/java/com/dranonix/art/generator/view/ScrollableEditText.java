/*
 * Editable text field that scrolls its own text on vertical drags and hands the gesture back to
 * its parent once the text reaches the edge it is being dragged toward. In click-only mode it
 * swallows every touch and turns a short press into performClick. onSelectionChanged forwards the
 * selection end to an optional listener.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.util.Consumer;

public class ScrollableEditText extends AppCompatEditText {

    private float lastX;
    private float lastY;
    private boolean scrolling = false;
    private Consumer<Integer> selectionListener = null;


    private boolean pressed = false;
    private long pressTime = 0L;
    /**
     * When true, onTouchEvent skips focusing and scrolling, and only the press timing in
     * handleOnlyClick runs.
     */
    private boolean onlyClick = false;

    public ScrollableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean canScroll(View editText, int direction) {
        return editText.canScrollVertically(direction);
    }

    /**
     * Consumes every event. A click fires only if UP arrives less than 300 ms after DOWN: DOWN at
     * 1000 and UP at 1250 clicks, but UP at 1400 does not. Moves are ignored, so a drag does not
     * scroll.
     */
    private boolean handleOnlyClick(MotionEvent event){
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:{
                pressed = true;
                pressTime = System.currentTimeMillis();
            }
            break;
            case MotionEvent.ACTION_UP:{
                if (pressed && System.currentTimeMillis() - pressTime < 300) {
                    performClick();
                }
                pressed = false;
            }
            break;
        }
        return true;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if(selectionListener!=null){
            // Only the selection end is reported, so a range selection arrives as its end offset.
            selectionListener.accept(selEnd);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if(onlyClick)
            return handleOnlyClick(event);

        if(!hasFocus())
            requestFocus();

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
                    // Only the first vertical-dominant move is handled here. Once scrolling is
                    // set, later moves fall through to super.onTouchEvent until UP or CANCEL
                    // clears the flag.
                    if (!scrolling) {
                        if (Math.abs(distanceY) > Math.abs(distanceX)) {

                            Log.e("ScrollableEditText","onTouchEvent: "+distanceY+"  "+canScroll(this,-1)+"   "+canScroll(this,1));


                            // Dragging down (positive distanceY) while already at the top lets the
                            // parent intercept again and returns false, so an enclosing scroll
                            // container can take over. The next check does the same at the bottom.
                            if(distanceY>0&&!canScroll(this,-1)){

                                getParent().requestDisallowInterceptTouchEvent(false);
                                return false;
                            }
                            if(distanceY<0&&!canScroll(this,1)){
                                getParent().requestDisallowInterceptTouchEvent(false);
                                return false;
                            }

                            scrolling = true;
                            // Content moves opposite the finger: a 30 pixel upward drag gives a
                            // distanceY of -30 and scrolls down by 30. The int cast drops any
                            // fraction.
                            scrollBy(0, (int) -distanceY); // this is the bit that moves it for distance.
                            lastX = event.getX();
                            lastY = event.getY();
                            return true;
                        }
                    }
                    break;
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

    public void setOnSelectionChangedListener(Consumer<Integer> selectionListener){
        this.selectionListener = selectionListener;
    }

    public void setOnlyClick(boolean onlyClick) {
        this.onlyClick = onlyClick;
    }
}
