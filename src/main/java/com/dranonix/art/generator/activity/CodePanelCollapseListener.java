package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the canvas as the code panel shrinks back, and frees the room kept for the keyboard once
 * it has.
 */
class CodePanelCollapseListener extends AnimatorListenerAdapter {
    private final EditAiAbstractCodeActivity activity;

    CodePanelCollapseListener(EditAiAbstractCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.binding.canvasContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ViewGroup.LayoutParams params = activity.binding.keyboardSpace.getLayoutParams();
        params.height = 1;
        activity.binding.keyboardSpace.setLayoutParams(params);
    }
}
