/*
 * Base for the app's animated dialogs. It paints the system bars black, and its show hides the
 * content and backdrop views (rl_contain, view_bg), then scales and fades them in. animateOut runs
 * the reverse and dismisses when it ends or is cancelled, and the back key goes through it rather
 * than closing at once. Both show paths and dismiss skip the call when the dialog state or the
 * owning Activity makes it unsafe, logging and swallowing any Throwable.
 */
package com.dranonix.art.generator.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.dranonix.art.generator.cn.R;

import interpolator.EaseOutInterpolator;

/**
 * Base dialog class that provides common dialog functionality
 */
public class BaseDialog extends Dialog {
    private Context context;
    public BaseDialog(Context context) {
        this(context, R.style.DialogNoTranslucent);
        this.context = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        // Opaque black (ARGB 0xff000000) for both system bars, applied to every subclass since
        // both constructors pass through here.
        getWindow().setNavigationBarColor(0xff000000);
        getWindow().setStatusBarColor(0xff000000);
    }

    /**
     * animateOut 动画：淡出缩小
     */
    public void animateOut() {
        // A dialog that is not showing has nothing to animate or dismiss, so the call is dropped.
        if (!isShowing()) return;

        View container = findViewById(R.id.rl_contain);
        View mask = findViewById(R.id.view_bg);

        // Runs from 0 to 1 over 200ms and fadeOutFrame inverts it, so at an animated fraction of
        // 0.25 the views sit at alpha and scale 0.75.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> fadeOutFrame(container, mask, animation));
        // Dismissing on cancel as well as on end means the dialog still closes if the animation is
        // cut short.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                dismiss(); // 彻底关闭弹窗
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss(); // 彻底关闭弹窗
            }
        });
        animator.setDuration(200)
                .setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * animateIn 动画：淡入放大
     */
    public void animateIn() {
        // Views are looked up at call time, so this must run after the content view is set; a
        // missing view is skipped in every frame.
        View container = findViewById(R.id.rl_contain);
        View mask = findViewById(R.id.view_bg);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> fadeInFrame(container, mask, animation));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // show left both views INVISIBLE. They turn visible only as the first frame
                // starts, at alpha and scale 0, so the full-size layout never flashes.
                super.onAnimationStart(animation);
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                }
                if (mask != null) {
                    mask.setVisibility(View.VISIBLE);
                }
            }
        });

        animator.setDuration(300)
                .setInterpolator(new EaseOutInterpolator());
        animator.start();
    }

    /**
     * animateOut动画帧回调
     */
    private static void fadeOutFrame(View container, View mask, ValueAnimator animation) {
        float progress = 1f - animation.getAnimatedFraction();
        if (container != null) {
            container.setAlpha(progress);
            container.setScaleX(progress);
            container.setScaleY(progress);
        }
        if (mask != null) {
            mask.setAlpha(progress);
        }
    }

    /**
     * animateIn动画帧回调
     */
    private static void fadeInFrame(View container, View mask, ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        if (container != null) {
            container.setAlpha(progress);
            container.setScaleX(progress);
            container.setScaleY(progress);
        }
        if (mask != null) {
            mask.setAlpha(progress);
        }
    }

    /**
     * Same guards as show, but it calls Dialog.show directly, so the content is not hidden and no
     * entry animation runs.
     */
    public void showSafely() {
        try {
            if (isShowing()) return;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }

            super.show();
        }catch (Throwable t){
            Log.e("出错了", "show: " + t);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes through the exit animation, which dismisses when it finishes.
        animateOut();
    }

    @Override
    public void show() {
        try {
            if (isShowing()) return;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }

            super.show();
            // Looked up after super.show so the content view is already in place.
            View container = findViewById(R.id.rl_contain);
            View mask = findViewById(R.id.view_bg);
            if (mask != null) {
                mask.setVisibility(View.INVISIBLE);
            }
            // animateIn runs only when the container exists, and it is what makes the views
            // visible again.
            if (container != null) {
                container.setVisibility(View.INVISIBLE);
                animateIn();
            }
        }catch (Throwable t){
            Log.e("出错了", "show: " + t);
        }
    }

    @Override
    public void dismiss() {
        try {
            if (!isShowing()) return;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Skipped only once the activity is destroyed; a finishing activity still lets the
                // window be removed.
                if (activity.isDestroyed()) {
                    return;
                }
            }
            super.dismiss();
        }catch (Throwable t){
            Log.e("出错了", "show: " + t);
        }
    }
}
