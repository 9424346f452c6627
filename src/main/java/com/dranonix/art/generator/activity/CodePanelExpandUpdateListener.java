/*
 * Each animation frame fades the canvas container and sets the code panel's height from the
 * animator's current value, so both change in step.
 */
package com.dranonix.art.generator.activity;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/** Grows the code panel while the canvas fades out. */
class CodePanelExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final EditAiAbstractCodeActivity activity;

    CodePanelExpandUpdateListener(EditAiAbstractCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Alpha falls as the fraction rises: at a fraction of 0.25 the canvas is 0.75 opaque, and
        // at the end it is fully transparent.
        activity.binding.canvasContainer.setAlpha(1f - animation.getAnimatedFraction());
        ViewGroup.LayoutParams params = activity.binding.codePanel.getLayoutParams();
        // The animated value is cast to int, so the animator must produce integers.
        params.height = (int) animation.getAnimatedValue();
        activity.binding.codePanel.setLayoutParams(params);
    }
}
