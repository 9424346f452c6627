package com.dranonix.art.generator.activity.generativeArt;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Ends the first-visit hint once the category list is back: the mask goes, the colour tip shows. */
class HintSlideListener extends AnimatorListenerAdapter {
    private final GenerativeEditActivity activity;

    HintSlideListener(GenerativeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.binding.hintMask.setVisibility(View.GONE);
        activity.binding.colorTip.setVisibility(View.VISIBLE);
    }
}
