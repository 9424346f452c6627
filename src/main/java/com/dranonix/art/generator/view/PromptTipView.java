/*
 * Shows a centred two-button picker inside a container that fades and grows in on show(), and
 * turns it into a preview after the prompt is added to the lexicon collections. The first button
 * dismisses the overlay. The second passes the stored prompt to LexiconManager, and a non-null
 * result crossfades the picker into the preview; one second later the view dismisses itself if it
 * still has a parent. dismiss() runs at most once and picks its exit animation by which child is
 * visible. The picker fades out, and the preview moves toward the configure() origin while
 * shrinking. Either exit reports to DismissCallback.
 */
package com.dranonix.art.generator.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import app.ui.binding.FavoriteTipBinding;

import com.dranonix.art.generator.bean.lexicon.LexiconCollectionV2;
import com.dranonix.art.generator.manager.LexiconManager;
import com.dranonix.art.generator.utils.ClickUtil;
import com.dranonix.art.generator.utils.DensityUtil;
import com.dranonix.art.generator.utils.ThreadUtils;

/**
 * 提示词收藏弹层，带显示与消失动画.
 */
public class PromptTipView extends RelativeLayout {

    /**
     * Told when an exit animation ends or is cancelled; when null, the exit still plays but nobody
     * is notified.
     */
    private DismissCallback callback;

    private FavoriteTipBinding binding;
    private TwoButtonBarView picker;
    private ArtGeneratorLayout preview;
    private int originX;
    private int originY;
    private String prompt;
    /**
     * Set by the first dismiss() and never cleared, so later dismiss calls and the delayed
     * auto-dismiss do nothing.
     */
    private boolean dismissing;

    /**
     * Top edge, in pixels, of the vertical band that onInterceptTouchEvent treats as inside; the
     * band's height is the container's current height.
     */
    private final int minTouchY = DensityUtil.dpToPx(62.0f);
    private int bottomMargin = DensityUtil.dpToPx(60f);

    public PromptTipView(Context context) {
        this(context, null);
    }

    public PromptTipView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PromptTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews must run first because bindCallbacks uses the binding and the picker it
        // creates.
        initViews();
        bindCallbacks();
    }

    OnClickListener clickListener = v -> onClickOutside(v);

    /**
     * Called only when the crossfade ends, so the preview stays on screen for about one second
     * before it is dismissed.
     */
    private void scheduleAutoDismiss() {
        ThreadUtils.postToMainThreadDelayed(
                this::dismissIfAttached,
                1000L
        );
    }

    private void bindCallbacks() {
        binding.contain.setOnClickListener(clickListener);
        if (picker != null) {
            picker.setCallBack(new TwoButtonBarView.ButtonClickListener() {
                @Override
                public void onFirstClick() {
                    dismiss();
                }

                @Override
                public void onSecondClick() {
                    // Uses whatever setPrompt stored last, so the prompt must be set before this
                    // button can be tapped.
                    LexiconManager.getInstance().addCollection(prompt, collection -> onCollectionAdded(collection));
                }

                private void onCollectionAdded(LexiconCollectionV2 collection) {
                    // A null collection leaves the picker showing and starts no crossfade. A
                    // non-null one is posted to the main thread, so the animation starts there
                    // whichever thread delivers the result.
                    if (collection != null) {
                        ThreadUtils.postToMainThread(this::showPreview);
                    }
                }

                private void showPreview() {
                    crossfadeToPreview();
                }
            });
        }
    }

    private void initViews() {
        // attachToRoot is true, so the inflated layout becomes a child of this view and
        // binding.contain can take children at once.
        binding = FavoriteTipBinding.inflate(LayoutInflater.from(getContext()), this, true);

        picker = new TwoButtonBarView(getContext());
        // The picker and the preview share the same 300×150 dp centred slot, so the crossfade
        // swaps them in place.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(300.0f), DensityUtil.dpToPx(150.0f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        binding.contain.addView(picker, layoutParams);

        preview = new ArtGeneratorLayout(getContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(300.0f), DensityUtil.dpToPx(150.0f));
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Starting INVISIBLE keeps dismiss() on its picker branch until a crossfade has run.
        preview.setVisibility(INVISIBLE);

        binding.contain.addView(preview, layoutParams2);
    }

    private void dismissIfAttached() {
        if (dismissing) {
            return;
        }
        // After the view is removed from its parent, the delayed call does nothing.
        if (getParent() instanceof ViewGroup) {
            dismiss();
        }
    }

    /**
     * With fraction f, alpha and scale become 1 − f; at f = 0.25 the picker is at 0.75 opacity and
     * 0.75 size. The container fades with it but keeps its size.
     */
    private static void fadeOut(View view, View contain, ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        float alpha = 1 - progress;
        if (view != null) {
            view.setAlpha(alpha);
            view.setScaleX(alpha);
            view.setScaleY(alpha);
        }
        contain.setAlpha(alpha);
    }

    private void shrinkToOrigin(View view, View contain, int centerX, int offsetX, int centerY, int offsetY, ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        // An origin of (0,0) means configure() gave no target, so the preview only fades and
        // shrinks like fadeOut.
        if (originX == 0 && originY == 0) {
            float alpha = 1 - progress;
            view.setAlpha(alpha);
            view.setScaleX(alpha);
            view.setScaleY(alpha);
            contain.setAlpha(alpha);
            return;
        }
        // Moves the preview's centre in a straight line from its window centre to the origin. For
        // example, centerX 540, originX 100 and progress 0.5 give a centre of 320. Subtracting
        // half the width and adding offsetX turns that window centre back into the left edge that
        // setX expects.
        view.setX(centerX - (centerX - originX) * progress - view.getWidth() / 2f + offsetX);
        view.setY(centerY - (centerY - originY) * progress - view.getHeight() / 2f + offsetY);
        float alpha = 1 - progress;
        // Equals 1 − 0.9·progress, so the preview ends at a tenth of its size rather than zero; at
        // progress 0.5 it is 0.55.
        float scalePass = (1 - alpha) * 0.1f + alpha;
        view.setScaleX(scalePass);
        view.setScaleY(scalePass);
        contain.setAlpha(alpha);
    }

    private void onClickOutside(View v) {
        if (ClickUtil.isThrottledDefault()) {
            return;
        }
        // Only taps on the container itself dismiss; throttled repeat taps are dropped first.
        if (v ==  binding.contain) {
            dismiss();
        }
    }

    /**
     * The picker goes from 1 to 0 while the preview goes from 0 to 1, so at the midpoint both are
     * at half opacity and half size.
     */
    private void updateCrossfade(ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        if (picker != null) {
            float alpha = (1 - progress);
            picker.setAlpha(alpha);
            picker.setScaleX(alpha);
            picker.setScaleY(alpha);
        }
        if (preview != null) {
            preview.setAlpha(progress);
            preview.setScaleX(progress);
            preview.setScaleY(progress);
        }
    }

    /**
     * Mirror of fadeOut: alpha and scale track the fraction from 0 up to 1.
     */
    private static void fadeIn(View view, View contain, ValueAnimator animation) {
        float progress = animation.getAnimatedFraction();
        if (view != null) {
            view.setAlpha(progress);
            view.setScaleX(progress);
            view.setScaleY(progress);
        }
        contain.setAlpha(progress);
    }

    private void crossfadeToPreview() {
        ValueAnimator crossfade = ValueAnimator.ofFloat(0f, 1f);
        crossfade.addUpdateListener(this::updateCrossfade);
        crossfade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (preview != null) {
                    // Made visible at the start so it is drawn while it grows from scale 0.
                    preview.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (picker != null) {
                    // Hiding the picker at the end sends a later dismiss() to the preview branch.
                    picker.setVisibility(INVISIBLE);
                }
                scheduleAutoDismiss();
            }
        });
        crossfade.setDuration(200L).setInterpolator(new interpolator.EaseOutInterpolator());
        crossfade.start();
    }

    public void dismiss() {
        if (dismissing) {
            return;
        }
        dismissing = true;
        // If neither child is VISIBLE, the flag is still set, nothing animates and the callback is
        // never called.
        if (picker.getVisibility() == VISIBLE) {
            View contain =  binding.contain;
            View view = picker;

            ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(0f, 1f);
            shrinkAnimator.addUpdateListener(animation -> fadeOut(view, contain, animation));
            shrinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (callback != null) {
                        callback.dismiss();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (callback != null) {
                        callback.dismiss();
                    }
                }
            });
            shrinkAnimator.setDuration(200L).setInterpolator(new AccelerateInterpolator());
            shrinkAnimator.start();
        } else if (preview.getVisibility() == VISIBLE) {
            View view = preview;
            View contain = binding.contain;

            ValueAnimator shrinkAnimator = ValueAnimator.ofFloat(0f, 1f);
            // The window position and size are read once, before the animation starts, and every
            // frame reuses them.
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int centerX = (int) (location[0] + view.getWidth()/2f);
            int centerY = (int) (location[1] + view.getHeight()/2f);
            // The difference between the position within the parent and the window position.
            // Adding it back converts the window-space path into parent coordinates.
            int offsetX = (int) (view.getX() - location[0]);
            int offsetY = (int) (view.getY() - location[1]);
            shrinkAnimator.addUpdateListener(animation -> shrinkToOrigin(view, contain, centerX, offsetX, centerY, offsetY, animation));
            shrinkAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (callback != null) {
                        callback.dismiss();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    if (callback != null) {
                        callback.dismiss();
                    }
                }
            });
            // No interpolator is set here, unlike the other animations, so ValueAnimator's default
            // applies.
            shrinkAnimator.setDuration(200L);
            shrinkAnimator.start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. A touch above or below the band dismisses, but the event
        // still goes to super, so children can receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            float y = ev.getY();
            // With a container height h, touches where minTouchY ≤ y ≤ minTouchY + h count as
            // inside; everything else counts as outside.
            if (y < minTouchY || y > minTouchY + binding.contain.getHeight()) {
                dismiss();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCallBack(DismissCallback callback) {
        this.callback = callback;
    }

    public void setMarginTop(int margin) {
        // The cast needs the container's parent to be a RelativeLayout. Setting the params again
        // makes the new margin take effect on the next layout.
        LayoutParams params = (LayoutParams) binding.contain.getLayoutParams();
        params.topMargin = margin;
        binding.contain.setLayoutParams(params);
    }

    public void setPrompt(String text) {
        this.prompt = text;
    }

    /**
     * x and y are window coordinates that the preview shrinks toward on dismiss; passing 0 for
     * both gives a plain fade. The margin becomes the container's bottom margin.
     */
    public void configure(int margin, int x, int y) {
        this.bottomMargin = margin;
        this.originX = x;
        this.originY = y;
        LayoutParams params = (LayoutParams) binding.contain.getLayoutParams();
        params.bottomMargin = margin;
        binding.contain.setLayoutParams(params);
    }

    /**
     * The picker and the container are made visible when the animation starts and grow from zero
     * opacity and size. The preview stays invisible until a collection is added.
     */
    public void show() {
        View contain = binding.contain;
        View view = picker;
        ValueAnimator appearAnimator = ValueAnimator.ofFloat(0f, 1f);
        appearAnimator.addUpdateListener(animation -> fadeIn(view, contain, animation));
        appearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (view != null) {
                    view.setVisibility(VISIBLE);
                }
                contain.setVisibility(VISIBLE);
            }
        });
        appearAnimator.setDuration(200L).setInterpolator(new interpolator.EaseOutInterpolator());
        appearAnimator.start();
    }

    /**
     * Called once an exit animation finishes or is cancelled; it is separate from this view's own
     * dismiss() and does not call it.
     */
    public interface DismissCallback {

        void dismiss();
    }
}
