package com.dranonix.art.generator.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * In the splash flow the prompt is chosen from the tags only: DreamEditActivity's prompt field
 * takes every touch, so it neither focuses nor opens the keyboard.
 */
class PromptTouchListener implements View.OnTouchListener {
    PromptTouchListener(DreamEditActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
