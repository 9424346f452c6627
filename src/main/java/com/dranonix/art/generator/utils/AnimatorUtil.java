/*
 * Slides a view horizontally by animating its translationX property with an ObjectAnimator, easing
 * in and out over the given number of milliseconds, and passes the end of the animation to an
 * optional listener.
 */
package com.dranonix.art.generator.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 用于处理View的动画效果
 */
public class AnimatorUtil {

    /**
     * 开始动画
     */
    public static void animateTranslationX(final View view, float from, float to, int duration, final AnimatorListenerAdapter listener) {
        if (view == null) {
            return;
        }
        // Clears any view animation still attached before the property animation starts.
        view.clearAnimation();
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.clearAnimation();
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                // Detaches the animator's listeners after the end callback, so the animator keeps
                // no reference to the view or to the caller's listener.
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
            }
        });
    }
}
