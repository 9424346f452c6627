/*
 * Ends the code panel's expand animation by making the canvas container invisible once the fade is
 * done, so it stays out of sight while keeping its room in the layout.
 */
package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Hides the faded canvas once the code panel has grown. */
class CodePanelExpandListener extends AnimatorListenerAdapter {
    private final EditAiAbstractCodeActivity activity;

    CodePanelExpandListener(EditAiAbstractCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.binding.canvasContainer.setVisibility(View.INVISIBLE);
    }
}
