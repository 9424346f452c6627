package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/** Keeps touches from a sketch preview's page: a preview is only looked at. */
class PreviewTouchListener implements View.OnTouchListener {
    PreviewTouchListener(Activity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
