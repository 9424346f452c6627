/*
 * Introduces artwork creation with an auto-playing image banner and routes the user to AI creation
 * or dream editing. onCreate sizes the banner after layout, scales the choice buttons and their
 * tips down on narrow screens, and wires the buttons. The primary button either goes straight to
 * CreateLoadingActivity when launched from the splash, or slides a choice panel up over a mask;
 * tapping the mask slides the panel away. Both animators drive the panel's translationY, so each
 * new animation cancels any running one first. VIP hints and the ad container height are refreshed
 * on resume and on EmptyMarkerV events.
 */
package com.dranonix.art.generator.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.adapter.BannerImageAdapter;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.databinding.ActivityCreateArtWorkGuideBinding;
import event.EmptyMarkerV;
import com.dranonix.art.generator.manager.AdConfig;
import com.dranonix.art.generator.manager.AiCreateManager;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.billing.VipManager;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateArtWorkGuideActivity extends BaseActivity {
    private ActivityCreateArtWorkGuideBinding binding;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    /**
     * Set by the splash flow: it hides back, skips the choice panel, hides VIP hints and is
     * forwarded to CreateLoadingActivity.
     */
    private boolean fromSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCreateArtWorkGuideBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        EventBus.getDefault().register(this);

        fromSplash = getIntent().getBooleanExtra("INPUT_FROM_SPLASH", false);

        if(fromSplash) {
            binding.btnBack.setVisibility(View.INVISIBLE);
        }

        // Runs after layout so contentLayout has a real height. The banner takes that height minus
        // 70dp, capped at 330dp: 500dp of content gives 430dp, capped to 330dp, and 380dp gives
        // 310dp.
        binding.contentLayout.post(() -> {
            if(isFinishing() || isDestroyed())
                return;

            int newH = binding.contentLayout.getHeight() - DensityUtils.dp(70f);
            if(newH > DensityUtils.dp(330f)) {
                newH = DensityUtils.dp(330f);
            }
            ViewGroup.LayoutParams bannerLp = binding.bannerViewPager.getLayoutParams();
            bannerLp.height = newH;
            binding.bannerViewPager.setLayoutParams(bannerLp);

            List<Integer> resourceIds = new ArrayList<>();
            resourceIds.add(R.drawable.create_artwork5);
            resourceIds.add(R.drawable.create_artwork1);
            resourceIds.add(R.drawable.create_artwork2);
            resourceIds.add(R.drawable.create_artwork3);
            resourceIds.add(R.drawable.create_artwork4);

            // The reveal size for neighbouring pages is the screen width minus 30dp, divided by 7.
            // A 360dp screen gives (360 - 30) / 7 ≈ 47dp, used for both width and height.
            int itemWidth = (int) ((DensityUtils.getScreenWidthCached() - DensityUtils.dp(30f)) / 7f);
            int itemHeight = itemWidth;

            BannerViewPager bannerViewPager = binding.bannerViewPager;
            bannerViewPager.setIndicatorVisibility(4);
            bannerViewPager.setAutoPlay(true);
            bannerViewPager.setCanLoop(true);
            bannerViewPager.setPageStyle(8);
            bannerViewPager.setScrollDuration(300);
            bannerViewPager.setRevealWidth(itemWidth, itemHeight);

            BannerImageAdapter bannerAdapter = new BannerImageAdapter(this);
            bannerViewPager.setAdapter(bannerAdapter);
            // The resource list is handed over only after the adapter is set, and its order is the
            // page order.
            bannerViewPager.create(resourceIds);
        });

        updateVipViews();

        // Sizes below are based on a 372dp reference width (322dp plus 50dp) and are scaled by
        // screenWidth / 372dp on narrower screens. A 320dp screen gives about 0.86, so the 150dp
        // buttons become about 129dp, the 161dp tips about 138dp, and the 20dp and 5dp margins
        // about 17dp and 4dp.
        int screenWidth = DensityUtils.getScreenWidthCached();
        int offsetChoice = DensityUtils.dp(50f);
        int guideActivityWidth = DensityUtils.dp(322f) + offsetChoice;

        if(screenWidth < guideActivityWidth) {
            float newScreenWidth = screenWidth;
            float newGuideActivityWidth = guideActivityWidth;

            int newGuideStartActivityWidth = (int) (DensityUtils.dp(161f) / newGuideActivityWidth * newScreenWidth);
            int newGuideTooltipStartTranslationX = (int) (DensityUtils.dp(20f) / newGuideActivityWidth * newScreenWidth);

            int newGuideTooltipStartWidth = (int) (DensityUtils.dp(150f) / newGuideActivityWidth * newScreenWidth);
            // Buttons stay square: the height equals the scaled width.
            int newGuideTooltipStartHeight = (int) (newGuideTooltipStartWidth / 1.0f);
            int newGuideTooltipStartTranslationY = (int) (DensityUtils.dp(5f) / newGuideActivityWidth * newScreenWidth);

            //开始
            LinearLayout.LayoutParams guideStartActLp = (LinearLayout.LayoutParams) binding.btnDreamEdit.getLayoutParams();
            guideStartActLp.width = newGuideTooltipStartWidth;
            guideStartActLp.height = newGuideTooltipStartHeight;
            binding.btnDreamEdit.setLayoutParams(guideStartActLp);

            // The dream-edit tip gets the larger margin on the left and the smaller on the right;
            // the AI tip below mirrors this.
            RelativeLayout.LayoutParams tooltipStartActLp = (RelativeLayout.LayoutParams) binding.dreamEditTip.getLayoutParams();
            tooltipStartActLp.width = newGuideStartActivityWidth;
            tooltipStartActLp.leftMargin = newGuideTooltipStartTranslationX;
            tooltipStartActLp.rightMargin = newGuideTooltipStartTranslationY;
            binding.dreamEditTip.setLayoutParams(tooltipStartActLp);

            RelativeLayout.LayoutParams guideStartLp = (RelativeLayout.LayoutParams) binding.btnAiCreate.getLayoutParams();
            guideStartLp.width = newGuideTooltipStartWidth;
            guideStartLp.height = newGuideTooltipStartHeight;
            binding.btnAiCreate.setLayoutParams(guideStartLp);

            RelativeLayout.LayoutParams tooltipStartLp = (RelativeLayout.LayoutParams) binding.aiCreateTip.getLayoutParams();
            tooltipStartLp.width = newGuideStartActivityWidth;
            tooltipStartLp.leftMargin = newGuideTooltipStartTranslationY;
            tooltipStartLp.rightMargin = newGuideTooltipStartTranslationX;
            binding.aiCreateTip.setLayoutParams(tooltipStartLp);
        }

        binding.btnBack.setOnClickListener(v -> onBackPressed());

        binding.btnStart.setOnClickListener(v -> onPrimaryClicked());

        binding.btnDreamEdit.setOnClickListener(v -> openDreamEdit());

        binding.btnAiCreate.setOnClickListener(v -> startCreate());

        binding.maskView.setOnClickListener(v -> hideGuide());
    }

    private void cancelAnimators() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
    }

    /**
     * Slides the panel 230dp down over 200ms. The panel stays VISIBLE and is only moved, while the
     * mask goes invisible at once so it stops taking taps.
     */
    private void hideGuide() {
        cancelAnimators();

        binding.maskView.setVisibility(View.INVISIBLE);

        float v = DensityUtils.dp(230f);
        hideAnimator = ObjectAnimator.ofFloat(binding.choosePanel, "translationY", 0f, v);
        hideAnimator.setDuration(200);
        hideAnimator.start();
    }

    /**
     * This screen is not finished here, so it stays beneath CreateLoadingActivity. Without VIP or
     * a free quota, the VIP screen opens instead.
     */
    private void startCreate() {
        if (VipManager.isVip() || AiCreateManager.getInstance().hasFreeQuota()) {
            Intent intent = new Intent(CreateArtWorkGuideActivity.this, CreateLoadingActivity.class);

            intent.putExtra("INPUT_FROM_SPLASH", fromSplash);

            startActivity(intent);
        } else {
            VipLauncher.start(CreateArtWorkGuideActivity.this, 3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any running animator so none keeps moving the panel after the screen is gone.
        cancelAnimators();

        EventBus.getDefault().unregister(this);
    }

    /**
     * From the splash, the chooser is skipped and this screen is replaced by the loading screen.
     * Otherwise the mask is shown and the panel slides up from 230dp below its place over 200ms.
     */
    private void onPrimaryClicked() {
        if (fromSplash) {
            Intent intent = new Intent(CreateArtWorkGuideActivity.this, CreateLoadingActivity.class);
            intent.putExtra("INPUT_FROM_SPLASH", fromSplash);
            startActivity(intent);
            finish();
        } else {
            cancelAnimators();
            binding.maskView.setVisibility(View.VISIBLE);
            binding.choosePanel.setVisibility(View.VISIBLE);

            float v = DensityUtils.dp(230f);
            showAnimator = ObjectAnimator.ofFloat(binding.choosePanel, "translationY", v, 0f);
            showAnimator.setDuration(200);
            showAnimator.start();
        }
    }

    /**
     * Opens dream edit on top of this screen without forwarding fromSplash.
     */
    private void openDreamEdit() {
        Intent intent = new Intent(CreateArtWorkGuideActivity.this, DreamEditActivity.class);
        startActivity(intent);
    }

    private void updateVipViews() {
        // Hints show only outside the splash flow and only when the user has neither VIP nor a
        // free quota.
        if(!fromSplash && !VipManager.isVip() && !AiCreateManager.getInstance().hasFreeQuota()) {
            binding.vipTip.setVisibility(View.VISIBLE);
            binding.vipBadge.setVisibility(View.VISIBLE);
        } else {
            binding.vipTip.setVisibility(View.INVISIBLE);
            binding.vipBadge.setVisibility(View.INVISIBLE);
        }
    }

    private void updateBannerHeight() {
        // Collapses the ad container to zero height when banners are disabled; otherwise it wraps
        // its content.
        ViewGroup.LayoutParams lp = binding.adBannerContainer.getLayoutParams();
        lp.height = AdConfig.Settings.getInstance().isBannerEnabled() ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        binding.adBannerContainer.setLayoutParams(lp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveVipUpdateEvent(EmptyMarkerV event) {
        updateVipViews();
        updateBannerHeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateVipViews();
        updateBannerHeight();
    }
}
