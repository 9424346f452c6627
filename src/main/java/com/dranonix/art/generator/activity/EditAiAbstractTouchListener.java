package com.dranonix.art.generator.activity;

import android.view.MotionEvent;
import android.view.View;

/** Keeps touches on the abstract editor's canvas from the sketch page: the canvas is edited from the panel. */
class EditAiAbstractTouchListener implements View.OnTouchListener {
    EditAiAbstractTouchListener(EditAiAbstractActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
