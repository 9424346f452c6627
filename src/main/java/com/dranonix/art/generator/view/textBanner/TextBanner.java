/*
 * Rotates through an adapter's items inside a FrameLayout using two child views that take turns:
 * one is bound to the next item and animated in while the other animates out and is hidden when
 * the in-animation ends. setAdapter and Adapter.notifyChanged both lead to restart, which clears
 * everything, binds item 0 and, for two or more items, starts a self-reposting runnable that calls
 * showNext every intervalMillis. Attaching to a window resumes that timer and detaching stops it.
 */
package com.dranonix.art.generator.view.textBanner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.dranonix.art.generator.cn.R;


import banner.MainThreadScheduler;

public class TextBanner extends FrameLayout {

    private int currentPosition = 0;

    private Adapter adapter;

    private int intervalMillis = 5000;
    private MainThreadScheduler handler = new MainThreadScheduler();
    /**
     * Reposts itself after each switch, so a single post keeps switching going until
     * stopAutoSwitch removes it; startAutoSwitch removes any pending post first so two chains
     * never run at once.
     */
    private Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            TextBanner.this.showNext();
            handler.postDelayed(this, intervalMillis);
        }
    };

    /**
     * The two alternating children: odd currentPosition values are shown in secondView, even ones
     * in firstView.
     */
    private View firstView;
    private View secondView;
    private Animation inAnimation;
    private Animation outAnimation;

    //切换动画时长（毫秒）
    private int animationDuration = 800;

    public TextBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TextBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            // Styleable entries are read by index: 0 and 1 give the in and out animation ids, 2
            // the interval and 3 the duration.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.textBannerAttrs, defStyleAttr, 0);
            animationDuration = typedArray.getInteger(3, animationDuration);
            intervalMillis = typedArray.getInteger(2, intervalMillis);
            int inId = typedArray.getResourceId(0, R.anim.textbanner_view_anim_in);
            int outId = typedArray.getResourceId(1, R.anim.textbanner_view_anim_out);
            typedArray.recycle();

            inAnimation = AnimationUtils.loadAnimation(getContext(), inId);
            outAnimation = AnimationUtils.loadAnimation(getContext(), outId);
            // animationDuration is applied only when both default animations are in use, so custom
            // animation resources keep their own durations.
            if (inId == R.anim.textbanner_view_anim_in && outId == R.anim.textbanner_view_anim_out) {
                inAnimation.setDuration(animationDuration);
                outAnimation.setDuration(animationDuration);
            }
        }
    }

    private interface OnChangeListener {
        void onChanged();
    }

    /**
     * 设置适配器
     * Set the adapter
     * @param adapter Impl of Adapter
     */
    public void setAdapter(final Adapter adapter) {
        if (adapter == null) return;
        this.adapter = adapter;
        // Any later notifyChanged on this adapter goes through restart, which drops the shown
        // position back to item 0.
        adapter.setListener(new OnChangeListener() {
            @Override
            public void onChanged() {
                TextBanner.this.restart();
            }
        });
        this.restart();
    }


    /**
     * Supplies the count and the views; the banner calls createView twice per restart and bindView
     * on every switch.
     */
    public static abstract class Adapter {

        /**
         * Get the count of views, if the count <2, the auto switch is not started.
         * @return the count of views
         */
        public abstract int getCount();

        /**
         * create the child view
         * @param root this
         * @return the child view
         */
        public abstract View createView(ViewGroup root);

        /**
         * bind data to view
         * @param v view to bind
         * @param position index in  getCount()
         */
        public abstract void bindView(View v, int position);

        private OnChangeListener listener;

        /**
         * Only TextBanner can set this, and it does so in setAdapter.
         */
        private void setListener(OnChangeListener listener) {
            this.listener = listener;
        }

        /**
         * call the listener, rebuild the views
         */
        public void notifyChanged() {
            if (listener != null) {
                listener.onChanged();
            }
        }
    }


    private void bindView(View v, int position) {
        adapter.bindView(v, position);
    }


    /**
     * 在视图切换之前调用
     */
    private void onBeforeSwitch() {

    }


    /**
     * create and add the two child views used for switching
     */
    private void addChildViews() {
        // Both views come from the adapter so either can hold any item; secondView is added first,
        // which leaves firstView on top to show item 0.
        firstView = adapter.createView(this);
        //add second view for switch animation
        secondView = adapter.createView(this);
        addView(secondView);
        addView(firstView);
    }

    /**
     * Clears animations before removing the children and stops the timer, so no pending showNext
     * runs on views that have been removed.
     */
    private void resetViews() {
        if (secondView != null)
            secondView.clearAnimation();
        if (firstView != null)
            firstView.clearAnimation();
        this.clearAnimation();
        removeAllViews();
        stopAutoSwitch();
        currentPosition = 0;
    }

    /**
     * With zero items the banner stays empty; with one item that item is bound once and never
     * switched.
     */
    private void restart() {
        resetViews();
        if (adapter.getCount() == 0)
            return;
        addChildViews();
        bindView(firstView, currentPosition);
        if (adapter.getCount() < 2)
            return ;
        startAutoSwitch();
    }

    /**
     * apply the switch animation, hiding the other view when it ends
     */
    private void crossfade(final View v, final View other) {
        // The end listener is set on the shared inAnimation each time, so only the latest call's
        // other view is hidden when it ends.
        v.startAnimation(inAnimation);
        v.setVisibility(VISIBLE);

        other.startAnimation(outAnimation);
        other.setVisibility(VISIBLE);
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                other.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void showNext() {
        this.onBeforeSwitch();
        if (adapter == null)
            return;
        if (adapter.getCount() == 0)
            return;

        // Example with 3 items: successive ticks give positions 1, 2, 3, shown in secondView,
        // firstView, secondView as items 1, 2, 0; the view being faded out is then brought to the
        // front.
        currentPosition++;
        if (currentPosition % 2 == 0) {
            bindView(firstView, currentPosition % adapter.getCount());
            crossfade(firstView, secondView);
            bringChildToFront(secondView);
        } else {
            bindView(secondView, currentPosition % adapter.getCount());
            crossfade(secondView, firstView);
            bringChildToFront(firstView);
        }
    }

    /**
     * Reduces the ever-growing counter to an item index; gives 0 when there is no adapter or no
     * items.
     */
    public int getmCurrentPosition() {
        if (adapter == null || adapter.getCount() == 0)
            return 0;
        return currentPosition % adapter.getCount();
    }

    /**
     * start auto switch the views
     */
    public void startAutoSwitch() {
        handler.removeCallbacks(switchRunnable);
        handler.postDelayed(switchRunnable, intervalMillis);

    }

    /**
     * stop auto show next
     */
    public void stopAutoSwitch() {
        handler.removeCallbacks(switchRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only for two or more items, the same rule restart uses; the position reached
        // before the detach is kept.
        if (adapter != null && adapter.getCount() >= 2)
            startAutoSwitch();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer first so no switch stays posted while the view is off the window.
        stopAutoSwitch();
        super.onDetachedFromWindow();
    }

}
