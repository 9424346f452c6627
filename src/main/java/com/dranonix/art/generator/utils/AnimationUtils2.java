/*
 * Holds no state: each helper starts an animator or scroll request on the given view at once. The
 * fade and slide helpers build a ValueAnimator whose update listener writes alpha or translationY
 * each frame, and whose listener sets visibility or runs an optional callback. Most of them return
 * the animator so callers can cancel it. RecyclerView scrolling takes two steps: scrollToItem asks
 * the list to bring the position into view, then posts centerItem, which measures the laid-out
 * item and shifts it to the middle.
 */
package com.dranonix.art.generator.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;

import app.files.LogUtils;

public class AnimationUtils2 {
    /**
     * 渐隐动画
     */
    public static Animator fadeOut(View view, long duration, Runnable endCallback) {
        // Anything not VISIBLE (INVISIBLE or GONE) skips the animation. The callback runs right
        // away on the calling thread and null is returned, so callers must null-check the result.
        if(view.getVisibility() != View.VISIBLE){
            if(endCallback != null) endCallback.run();
            return null;
        }
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeOutAnimator.setDuration(duration);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaValue = (float) animation.getAnimatedValue();
                view.setAlpha(alphaValue);
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onAnimationEnd also fires after cancel(), so a cancelled fade still ends GONE.
                // Alpha is left at 0, which fadeIn overwrites because it starts from 0.
                view.setVisibility(View.GONE);
                if (endCallback != null){
                    // Posted rather than run, so on this path the callback runs on a later pass of
                    // the view's message queue, after the end listener returns.
                    view.post(endCallback);
                }
            }
        });
        fadeOutAnimator.start();
        return fadeOutAnimator;
    }

    public static Animator fadeOutDefault(View view, Runnable endCallback) {
        // 300 ms, the same length fadeIn uses.
        return fadeOut(view, 300, endCallback);
    }

    /**
     * Shifts an already laid-out item so its centre meets the list's centre. Does nothing when
     * there is no layout manager or the position has no view yet.
     */
    private static void centerItem(RecyclerView recyclerView, int position, float adjustOffset, boolean smooth) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager == null) {
            return;
        }
        View item = layoutManager.findViewByPosition(position);
        if(item == null) {
            return;
        }
        if(layoutManager.canScrollHorizontally()) {
            // Example: width 1080 and adjustOffset 0 give a centre of 540. An item at x 700 with
            // width 200 has centre 800, so the delta of 260 scrolls right by 260 px. A positive
            // adjustOffset leaves the item that far right of centre.
            float recyclerCenter = recyclerView.getWidth() / 2f + adjustOffset;
            float itemCenter = item.getX() + item.getWidth() / 2f;
            int scrollDelta = (int)(itemCenter - recyclerCenter);
            if (smooth) {
                recyclerView.smoothScrollBy(scrollDelta, 0);
            } else {
                recyclerView.scrollBy(scrollDelta, 0);
            }
        } else if(layoutManager.canScrollVertically()) {
            // The vertical branch ignores adjustOffset. Horizontal is checked first, so a manager
            // that scrolls both ways is centred only horizontally.
            float recyclerCenter = recyclerView.getHeight() / 2f;
            float itemCenter = item.getY() + item.getHeight() / 2f;
            int scrollDelta = (int)(itemCenter - recyclerCenter);
            if (smooth) {
                recyclerView.smoothScrollBy(0, scrollDelta);
            } else {
                recyclerView.scrollBy(0, scrollDelta);
            }
        }
    }

    /**
     * 缩放一下再恢复
     */
    public static void pulseScale(View v, float scaleSize) {
        ValueAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1f, scaleSize, 1f);
        ValueAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1f, scaleSize, 1f);
        // Each animator goes 1 → scaleSize → 1 and repeats without end. The set's 600 ms duration
        // overrides the children's, so one pulse takes 600 ms.
        animatorX.setRepeatCount(ValueAnimator.INFINITE);
        animatorY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(600);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();

        // Cancelling after 600 * 6 = 3600 ms stops the endless repeat after about six pulses. Each
        // call starts its own set and schedules its own cancel.
        ThreadUtils.postToMainThreadDelayed(animatorSet::cancel, 600 * 6);
    }

    /**
     * 滚动方法 - HorizontalScrollView
     */
    public static void scrollToCenter(HorizontalScrollView scrollView,View selectedView) {
        if (scrollView == null || selectedView == null) {
            return;
        }
        // Scroll x that puts the child's centre at the viewport's centre. Example: child at x 900,
        // width 200, view width 1080 gives 900 + 100 − 540 = 460.
        scrollView.smoothScrollTo((int) selectedView.getX() + selectedView.getWidth() / 2 - scrollView.getWidth() / 2, 0);
    }

    /**
     * 滚动方法 - RecyclerView
     */
    public static void scrollToItem(RecyclerView recyclerview, int itemPosition, float adjustOffset, boolean smooth) {
        // Negative positions, including RecyclerView.NO_POSITION, are ignored.
        if (recyclerview == null || itemPosition < 0) {
            return;
        }
        int firstVisibleItemPosition = -1;
        if (smooth) {
            RecyclerView.LayoutManager layoutManager = recyclerview.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // Returns -1 when nothing is visible. Example: with first visible 2 and target 10,
                // the gap of 8 exceeds 4, so the list jumps. Target 5 gives a gap of 3 and scrolls
                // smoothly.
                firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                // 如果滚动的距离大于4个item的长度，则直接瞬间滚动
                if (Math.abs(itemPosition - firstVisibleItemPosition) > 4) {
                    recyclerview.scrollToPosition(itemPosition);
                } else {
                    recyclerview.smoothScrollToPosition(itemPosition);
                }
            } else {
                recyclerview.smoothScrollToPosition(itemPosition);
            }
        } else {
            recyclerview.scrollToPosition(itemPosition);
        }
        final int finalItemPosition = itemPosition;
        // Deferred with post so it runs after the pending layout pass, when findViewByPosition can
        // return the target's view. While a smooth scroll is still under way the view may be
        // missing, and centerItem then does nothing.
        recyclerview.post(() -> {
            AnimationUtils2.centerItem(recyclerview, finalItemPosition, adjustOffset, smooth);
        });
    }

    public static void scrollToItemDefault(RecyclerView recyclerview, int itemPosition, boolean smooth) {
        scrollToItem(recyclerview, itemPosition, 0, smooth);
    }

    public static void startLoadingAnimation(View target) {
        Animation anim = AnimationUtils.loadAnimation(target.getContext(), R.anim.loading);
        // Replaces whatever interpolator the loaded resource declares, so the loading animation
        // runs at constant speed.
        anim.setInterpolator(new LinearInterpolator());
        target.startAnimation(anim);
    }

    /**
     * 闪现后渐隐动画 1200毫秒
     */
    public static Animator blinkFade(View view, Runnable endCallback) {
        // Five keyframes share 1200 ms evenly, 300 ms per step. Alpha goes 0 → 0.8 by 300 ms, 0.9
        // by 600, 1 by 900, then back to 0 at 1200.
        float[] alphas = new float[]{0f, 0.8f, 0.9f, 1f, 0f};
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(alphas);
        fadeOutAnimator.setDuration(1200);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaValue = (float) animation.getAnimatedValue();
                view.setAlpha(alphaValue);
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at start so a GONE view can blink. At the end alpha is 0 but
                // visibility stays VISIBLE.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs directly inside the end listener, unlike fadeOut, which posts its callback.
                if (endCallback != null) endCallback.run();
            }
        });
        fadeOutAnimator.start();
        return fadeOutAnimator;
    }

    /**
     * 渐显动画
     */
    public static Animator fadeIn(View view) {
        return fadeInWithCallback(view, null);
    }

    public static Animator fadeInWithCallback(View view, Runnable cb) {
        // Alpha jumps to 0 on the first frame whatever it was before, then rises linearly to 1
        // over 300 ms.
        ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alphaValue = (float) animation.getAnimatedValue();
                view.setAlpha(alphaValue);
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cb != null) {
                    cb.run();
                }
            }
        });
        fadeOutAnimator.start();
        return fadeOutAnimator;
    }

    /**
     * 渐变位移方法
     */
    public static ValueAnimator animateTranslationY(AnimatorListenerAdapter listener, View mAnimeView, long duration, float... values) {
        // values are keyframes spread evenly over duration, e.g. (0, -50, 0) moves the view up 50
        // px by half time and back. No interpolator is set, so ValueAnimator's default
        // accelerate-decelerate curve applies.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(values);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    // A null view makes every frame a no-op instead of failing.
                    if (mAnimeView == null) {
                        return;
                    }
                    // The animated value is a Float from ofFloat, and the toString/parseFloat
                    // round trip yields the same number. Any failure is only logged.
                    Float value = Float.parseFloat(animation.getAnimatedValue().toString());
                    mAnimeView.setTranslationY(value);
                } catch (Exception e) {
                    LogUtils.logInfo("AnimationUtil", "onAnimationUpdate: " + e);
                }

            }
        });
        if (listener != null) valueAnimator.addListener(listener);
        valueAnimator.start();
        return valueAnimator;
    }

    public static ValueAnimator animateTranslationRange(View mAnimeView, float from, float to, long duration, AnimatorListenerAdapter listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    if (mAnimeView == null) {
                        return;
                    }
                    Float value = Float.parseFloat(animation.getAnimatedValue().toString());
                    mAnimeView.setTranslationY(value);
                } catch (Exception e) {
                    LogUtils.logInfo("AnimationUtil", "onAnimationUpdate: " + e);
                }

            }
        });
        if (listener != null) valueAnimator.addListener(listener);
        valueAnimator.start();
        return valueAnimator;
    }

    public static void animateTranslationDefault(View mAnimeView, float from, float to, AnimatorListenerAdapter listener) {
        // 200 ms. The animator is not returned, so a caller can reach it only through the
        // listener's callbacks.
        animateTranslationRange(mAnimeView, from, to, 200, listener);
    }

    /**
     * One pulse of the view's scale (1 to 1.05 and back over 1500 ms). endCallback runs when it
     * ends, also after a cancel; the caller restarts it to loop and calls stop to end the loop.
     */
    public static Animator startLoop(View view, Runnable endCallback) {
        // Both scale axes ride one animator, so they stay in step and one end event covers them.
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.05f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.05f, 1f));
        pulse.setDuration(1500);
        pulse.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endCallback != null) endCallback.run();
            }
        });
        pulse.start();
        return pulse;
    }

    /**
     * Leaves a view whose startLoop pulse has ended at rest scale.
     */
    public static void stop(View view) {
        // cancel() here acts on animations started through view.animate(). The two setters then
        // put both scales back to 1.
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
