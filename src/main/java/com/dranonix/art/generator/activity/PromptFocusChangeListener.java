package com.dranonix.art.generator.activity;

import android.view.View;

import app.keyboard.KeyboardUtil;

/**
 * DreamEditActivity's prompt field: the keyboard comes with the focus (a tap in the prompt area)
 * and goes when the focus leaves (a tap anywhere else).
 */
class PromptFocusChangeListener implements View.OnFocusChangeListener {
    private final DreamEditActivity activity;

    PromptFocusChangeListener(DreamEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            KeyboardUtil.showKeyboardForView(v);
        } else {
            KeyboardUtil.hideKeyboard(activity);
        }
    }
}
