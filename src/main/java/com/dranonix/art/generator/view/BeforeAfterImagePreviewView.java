/*
 * Hosts the before/after image together with a draggable handle view and links the two. Dragging
 * the handle moves it sideways within this layout and passes the handle's centre to the image as
 * the divider position. The bitmap calls are passed straight on to the image view.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.binding.BeforeAfterPreviewBinding;

import app.files.ScreenUtils;

public class BeforeAfterImagePreviewView extends RelativeLayout {
    /**
     * Width of the handle in pixels; half of it is the offset from the handle's left edge to its
     * centre.
     */
    private static final int HANDLE_SIZE = ScreenUtils.dpToPx(18.0f);
    private BeforeAfterPreviewBinding binding;

    public BeforeAfterImagePreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public BeforeAfterImagePreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        bindViews();
    }

    private void bindViews() {
        binding = BeforeAfterPreviewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.splitActionBar.setOnTouchListener(touchListener);
    }

    public void setBitmaps(Bitmap afterBitmap, Bitmap beforeBitmap) {
        binding.bfImage.setBitmaps(afterBitmap, beforeBitmap);
    }
    public void recycleBitmaps() {
        binding.bfImage.recycleBitmaps();
    }

    /**
     * The finger and handle positions captured at ACTION_DOWN; every later move is measured from
     * them.
     */
    float touchStartX, viewStartX;

    View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen X is used because an X relative to the handle would shift as the
                    // handle itself moves.
                    touchStartX = event.getRawX();
                    viewStartX = v.getX();

                    // Stops the parent from taking over the gesture during the drag; the hold is
                    // released on up or cancel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getRawX() - touchStartX;
                    float newX = viewStartX + deltaX;
                    float minX = -HANDLE_SIZE / 2.0f;
                    float maxX = getWidth() - HANDLE_SIZE / 2.0f;
                    // Keeps the handle's centre between 0 and the layout width. Example: with a 54
                    // px handle and a 1000 px layout, newX stays within -27..973, so the centre
                    // stays within 0..1000.
                    newX = Math.max(minX, Math.min(newX, maxX));
                    v.setX(newX);

                    binding.bfImage.setCurrentX(newX + HANDLE_SIZE / 2.0f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

            // Consuming every event, including the down, is what lets the later move and up events
            // reach this listener.
            return true;
        }
    };
}
