package com.dranonix.art.generator.activity.generativeArt;

import android.animation.ValueAnimator;

/** Slides the category list of the first-visit hint back as the animation runs. */
class HintSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final GenerativeEditActivity activity;

    HintSlideUpdateListener(GenerativeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        activity.binding.scrollCategories.setScrollY((int) animation.getAnimatedValue());
    }
}
