/*
 * Builds a rating dialog in code: a dimmed full-screen backdrop holding a card with a star
 * picture, a Lottie star bar, a hint row and a submit button. An intro animation plays once, then
 * gives way to a second star bar that follows touch. Each touch sets a rating from 1 to 5 through
 * setRating, which updates the bar, picture and button together. Submitting 5 opens the app store
 * and records the jump, 1 to 4 shows a thank-you toast, and 0 does nothing. Any other submit, or a
 * tap on the backdrop, dismisses.
 */
package com.dranonix.art.generator.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.PrivacyUtil;
import com.dranonix.art.generator.utils.ThemeColorUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.CornerMaskDrawable;
import com.dranonix.art.generator.view.CustomRegularTextView;

import analytics.EventTracker;
import com.dranonix.art.generator.helper.AppUpdateHelper;
import prefs.PreferencesManager;

public class RateUsDialog3 extends BaseCommDialog {

    /**
     * The smaller of 300dp and 84% of the screen height; on a 1000px-tall screen at 3x density
     * that is min(900, 840) = 840px.
     */
    private int dialogWidth = Math.min(DensityUtils.dpToPx(300), (int) (DensityUtils.getScreenHeight() * 0.84));
    /**
     * Stays 0 until the user touches the stars; onSubmitClick ignores submits while it is 0.
     */
    private int rating = 0;
    private ImageView starImage;
    private LottieAnimationView starAnimation;
    private TextView rateButton;

    public RateUsDialog3(Context context) {
        super(context);
    }

    private void onOutsideClick(View view) {
        dismiss();
    }

    /**
     * Registered on the card so taps on it are consumed there and never reach the backdrop
     * listener, which dismisses.
     */
    private static void onContentClick(View view) {

    }

    private void onSubmitClick(View view) {
        if (rating == 0) return;
        if (rating == 5) {
            EventTracker.ratingDialogGoRate();
            try {
                AppUpdateHelper.Companion.getInstance().openAppStore(getContext());
                // The flag is written only if opening the store did not throw.
                PreferencesManager.getInstance().getDefaultStore().putBoolean2("SP_HAS_JUMPED", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast(getContext().getString(R.string.Thank_you_for_rating));
        }
        // Reached for ratings 1 to 5, including after a failed store launch.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.ratingDialogShown();

        FrameLayout root = new FrameLayout(getContext());
        // An alpha of 0x4C gives about 30% black behind the card.
        root.setBackgroundColor(0x4C000000);
        root.setOnClickListener(this::onOutsideClick);

        LinearLayout lin = new LinearLayout(getContext());
        lin.setOrientation(LinearLayout.VERTICAL);

        CornerMaskDrawable.setRoundedBackground(lin, DensityUtils.dpToPx(10), Color.parseColor("#393941"));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        root.addView(lin, params);
        lin.setOnClickListener(RateUsDialog3::onContentClick);

        ImageView star = new ImageView(getContext());

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DensityUtils.dpToPx(89), DensityUtils.dpToPx(73));
        params2.topMargin = DensityUtils.dpToPx(24);
        params2.gravity = Gravity.CENTER;
        lin.addView(star, params2);
        this.starImage = star;

        CustomRegularTextView tip = new CustomRegularTextView(getContext());
        tip.setText(getContext().getString(R.string.We_Are_Striving_For));
        tip.setTextColor(Color.parseColor("#AEAEAE"));
        tip.setTextSize(12f);
        tip.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params3.topMargin = DensityUtils.dpToPx(12);
        params3.leftMargin = DensityUtils.dpToPx(19);
        params3.rightMargin = DensityUtils.dpToPx(19);
        lin.addView(tip, params3);

        FrameLayout animationFrame = new FrameLayout(getContext());
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(DensityUtils.dpToPx(256), DensityUtils.dpToPx(60));
        params4.gravity = Gravity.CENTER;
        params4.topMargin = DensityUtils.dpToPx(10);
        lin.addView(animationFrame, params4);

        // This is the interactive bar. It starts hidden and is revealed when the intro ends, and
        // setRating drives it by frame progress rather than playback.
        LottieAnimationView rateStarAnimation = new LottieAnimationView(getContext());
        rateStarAnimation.setAnimation("lottie/rate_star/data2.json");
        rateStarAnimation.setImageAssetsFolder("lottie/rate_star");
        rateStarAnimation.animate();
        rateStarAnimation.setScaleType(ImageView.ScaleType.CENTER_CROP);
        animationFrame.addView(rateStarAnimation, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rateStarAnimation.setVisibility(View.INVISIBLE);
        rateStarAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        starAnimation = rateStarAnimation;

        // Added after the interactive bar, so it draws on top of it in the same frame while the
        // intro plays.
        LottieAnimationView rateStarAnimation2 = new LottieAnimationView(getContext());
        rateStarAnimation2.setAnimation("lottie/rate_star/data.json");
        rateStarAnimation2.setImageAssetsFolder("lottie/rate_star");
        rateStarAnimation2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        animationFrame.addView(rateStarAnimation2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rateStarAnimation2.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the intro finishes it hides itself and reveals the interactive bar, which
                // only then gets touches, since invisible views receive none.
                if (starAnimation != null) {
                    rateStarAnimation2.setVisibility(View.INVISIBLE);
                    starAnimation.setVisibility(View.VISIBLE);
                }
            }
        });
        // Playback starts 190ms after this call, posted through the frame's handler.
        animationFrame.postDelayed(rateStarAnimation2::playAnimation, 190);

        ImageView em = new ImageView(getContext());
        em.setImageResource(R.drawable.icon_5star_emoji);
        FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(DensityUtils.dpToPx(13), DensityUtils.dpToPx(10.5f));
        // Pinned to the frame's top-right corner, 5dp in from each edge, over both bars.
        params6.gravity = Gravity.RIGHT | Gravity.TOP;
        params6.topMargin = DensityUtils.dpToPx(5);
        params6.rightMargin = DensityUtils.dpToPx(5);
        animationFrame.addView(em, params6);


        LinearLayout lin2 = new LinearLayout(getContext());
        lin2.setOrientation(LinearLayout.HORIZONTAL);

        // A fixed 45dp row holding the hint text and arrow, centred in the card.
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(45));
        params5.gravity = Gravity.CENTER;

        lin.addView(lin2, params5);

        TextView tv = new TextView(getContext());
        tv.setText(getContext().getString(R.string.The_best_we_can_get));
        tv.setTextColor(0xFFC7EDF1);
        tv.setTextSize(14f);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params7.gravity = Gravity.CENTER;
        // The 60dp left margin shifts the hint right; the arrow icon follows 1dp after it, aligned
        // to the top.
        params7.leftMargin = DensityUtils.dpToPx(60);
        lin2.addView(tv, params7);


        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.icon_arrow_star_word);

        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(DensityUtils.dpToPx(20), DensityUtils.dpToPx(19));
        params9.leftMargin = DensityUtils.dpToPx(1);
        params9.gravity = Gravity.TOP;
        lin2.addView(icon, params9);

        TextView tv2 = new TextView(getContext());
        tv2.setTextColor(ThemeColorUtils.getThemeColor(0xFF999999, 0xFF0B0B0C));
        tv2.setTypeface(Typeface.DEFAULT_BOLD);
        tv2.setTextSize(16f);
        tv2.setGravity(Gravity.CENTER);
        // Selector background; setRating marks the button selected for any nonzero rating.
        tv2.setBackgroundResource(R.drawable.selector_dream_create_btn);
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(45));
        params8.bottomMargin = DensityUtils.dpToPx(20);
        params8.leftMargin = DensityUtils.dpToPx(15);
        params8.rightMargin = DensityUtils.dpToPx(15);
        lin.addView(tv2, params8);
        tv2.setOnClickListener(this::onSubmitClick);
        this.rateButton = tv2;

        // Touches are handled on the interactive bar, whose width is the base of the percent in
        // onStarTouch.
        rateStarAnimation.setOnTouchListener(this::onStarTouch);


        // Runs after starAnimation and rateButton are assigned, so the null guard in setRating
        // passes and the button and picture show their rating-0 state.
        setRating(0);

        setContentView(root);
    }

    /**
     * Maps the touch x position to a rating: with a 256dp-wide view, x at 40% gives (int)(0.4*5)+1
     * = 3. The result is capped at 5 when x reaches the right edge and kept at 1 or more when x
     * goes past the left edge.
     */
    private boolean onStarTouch(View view, MotionEvent event) {
        float x = event.getX();
        float percent = x / starAnimation.getWidth();
        int rate = Math.max(1, Math.min((int) (percent * 5) + 1, 5));
        setRating(rate);
        // Returning true for every event keeps the whole gesture here, so dragging keeps updating
        // the rating.
        return true;
    }

    private void setRating(int rating) {
        this.rating = rating;
        // rating is stored first, so a call before onCreate still records it; the views are
        // updated only once they exist.
        if (starAnimation == null || rateButton == null) return;
        // Each star is a fifth of the animation: rating 3 shows progress 0.6, and rating 0 shows
        // the start.
        starAnimation.setProgress(0.2f * rating);
        rateButton.setText(rating == 5 ? getContext().getString(R.string.Rate_Us_on_Play_Store) : getContext().getString(R.string.Rate));
        rateButton.setSelected(rating != 0);
        // Rating 0 reuses the 4-star picture; ratings 1 to 5 pick their own, such as
        // pop_inset_rate_3star.webp for 3.
        String assetUrl = "file:///android_asset/image/rateUs/pop_inset_rate_" + (rating == 0 ? 4 : rating) + "star.webp";
        Glide.with(getContext()).load(assetUrl).into(starImage);
    }
}
