/*
 * Shows the daily check-in card as a dialog. It sizes a fixed-ratio card to the screen, loads the
 * check-in state from BillingProCardManager, and lets the user claim cards directly, after an ad,
 * or go to the VIP screen. show() starts the flow by displaying a loading overlay and refreshing
 * the pro-card state. The success callback copies the counts into fields, sets dataLoaded and
 * posts updateCardDisplay, which picks the message and buttons and hides the overlay; the failure
 * callback posts dismissOnError. A claim goes through requestReward, which queries
 * BillingProCardManager, handles the status on the main thread and reloads the state. The dialog
 * registers with EventBus in show() and unregisters in dismiss(), so those two calls stay paired.
 */
package com.dranonix.art.generator.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.procard.QueryProCardResponseV2;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.RegionUtils;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.AppConfigManager;

import com.lxj.xpopup.XPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.EmptyMarkerV;

import app.billing2.BillingCatalog;

import app.ads3.LaunchState;

import app.error.ErrorCode;

import analytics.EventTracker;

import app.ui.binding.DialogDailySignInBinding;

public class DailySignInDialog extends BaseDialog {

    /**
     * Host activity, used to launch other screens and dialogs and to decide whether this dialog
     * still counts as showing.
     */
    private final Activity activity;
    private final DialogDailySignInBinding binding;
    /**
     * Screen size in pixels; initViews subtracts a margin from it to get the box the card must fit
     * in.
     */
    private final int screenWidth, screenHeight;

    /**
     * Point the card shrinks toward in animateOut, in the same coordinates View.setX/setY use.
     */
    private int targetX;
    private int targetY;
    /**
     * isPro, signedCount and totalCount start from the constructor, but loadBillingState
     * overwrites them before updateCardDisplay reads them, because that method only runs once
     * dataLoaded is true.
     */
    private boolean isPro;
    private int signedCount;
    private int totalCount;
    /**
     * Set when a reward response is anything but a network error; it makes updateCardDisplay use
     * the claimed layout even if isPro is still false.
     */
    private boolean signedIn = false;

    private RewardCallback resultCallback;
    /**
     * True when the user is VIP or LaunchState is disabled, fixed at construction; while true, the
     * llBtnDoubleBonus button stays hidden in the unclaimed layout.
     */
    private boolean hideExtraButton = true;

    /**
     * Card amounts shown on the extra-cards label; vipCardReward also sets the window in which the
     * unclaimed message shows how many cards remain.
     */
    public static int defaultCardReward = 120;
    public static int vipCardReward = 240;
    private SignInDialogListener listener;
    /**
     * Set by handleRewardResult for any non-error status other than -1001 and -1300101; once set,
     * updateCardDisplay no longer switches to the VIP upgrade prompt.
     */
    private boolean errorOccurred = false;
    /**
     * Guards refreshCardsIfReady so the card text is never built from constructor values before
     * the first state load.
     */
    private boolean dataLoaded;

    /**
     * Receives the reward type this dialog sent (1, 2 or 3) and the points computed before the
     * query; when a callback is set, the dialog dismisses itself right after calling it.
     */
    public interface RewardCallback {
        void onResult(int type, int pointsGained);

    }
    /**
     * onConfirm is called instead of an ad or reward when RegionUtils.isChina() is true and
     * WxLoginHelper reports no login; onDismissed runs after every dismiss().
     */
    public interface SignInDialogListener {
        void onConfirm();

        void onDismissed();

    }

    public DailySignInDialog(Activity activity, int screenWidth, int screenHeight,
                             int targetX, int targetY, boolean isPro,
                             int totalCount, int signedCount,
                             RewardCallback resultCallback) {
        super(activity);
        this.activity = activity;
        binding = DialogDailySignInBinding.inflate(getLayoutInflater());
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.targetX = targetX;
        this.targetY = targetY;
        this.isPro = isPro;
        this.signedCount = signedCount;
        this.totalCount = totalCount;
        this.resultCallback = resultCallback;
        this.hideExtraButton = BillingCatalog.isVip() || !LaunchState.getInstance().isEnabled();
    }

    @Override
    public void show() {
        super.show();
        reloadData();
        UserPreferenceHelper.setBonusDialogTime(System.currentTimeMillis());
        EventBus.getDefault().register(this);
    }

    /**
     * A null activity counts as not gone.
     */
    private boolean isActivityGone() {
        return activity != null && (activity.isDestroyed() || activity.isFinishing());
    }

    @Override
    public boolean isShowing() {
        return super.isShowing() && !isActivityGone();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.rlLoading.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStateUpdate(EmptyMarkerV marker) {
        refreshCardsIfReady();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismissed();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        // For the zh language_key, the Chinese title image replaces the layout default.
        if (getContext().getString(R.string.language_key).equals("zh")) {
            binding.ivTitle.setImageResource(R.drawable.daily_title_cn1);
        }
        // The card must fit into the screen minus a 60 dp margin; if that leaves a negative size,
        // a fixed 340×637 dp box is used instead.
        float margin = 60f;
        int w = screenWidth - DensityUtils.dp2px(margin);
        int h = screenHeight - DensityUtils.dp2px(margin);

        if (w < 0 || h < 0) {
            w = DensityUtils.dp2px(340f);
            h = DensityUtils.dp2px(637f);
        }

        // width to height ratio of the card
        float cardRatio = 0.53375196f;
        int tempH = (int) (w / cardRatio);
        float aspectRatio = (w * 1f / h);

        // One side is cut to keep the card ratio, so the card always fits inside w×h. With w=900
        // and h=2000, the ratio 0.45 is below the card's, so h becomes (int)(900/0.53375196)=1686.
        // With w=1000 and h=1500, the ratio 0.667 is above it, so w becomes
        // (int)(1500*0.53375196)=800.
        if (aspectRatio > cardRatio) {
            w = (int) (h * cardRatio);
        } else {
            h = tempH;
        }

        ViewGroup.LayoutParams params = binding.rlContain.getLayoutParams();
        params.width = w;
        params.height = h;
        binding.rlContain.setLayoutParams(params);

        // Every child below is sized and placed as a fixed fraction of the final w or h, so the
        // whole layout scales with the card.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) binding.ivTitle.getLayoutParams();
        titleParams.width = (int) (0.66764706f * w);
        titleParams.height = (int) (0.051805336f * h);
        titleParams.topMargin = (int) (0.03767661f * h);
        binding.ivTitle.setLayoutParams(titleParams);

        RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams) binding.cardViewImage.getLayoutParams();
        cardParams.width = (int) (0.8264706f * w);
        int imgH1 = (int) (0.4411303f * h);
        cardParams.height = imgH1;
        cardParams.topMargin = (int) (0.13657771f * h);
        binding.cardViewImage.setLayoutParams(cardParams);
        // Only the second corner argument is rounded, using the image width divided by 3.7.
        float a = cardParams.width / 3.7f;
        binding.ivImage.setCornerRadius(0f, a, 0f, 0f);

        loadPopImage();

        RelativeLayout.LayoutParams tvMsgParams = (RelativeLayout.LayoutParams) binding.tvMessage.getLayoutParams();
        tvMsgParams.width = (int) (0.8382353f * w);
        // The same value serves as height and bottom margin, and llUpdateVipMessage reuses it so
        // that it occupies the same spot as tvMessage; updateCardDisplay switches between the two.
        int a2 = (int) (0.19309261f * h);
        tvMsgParams.height = a2;
        tvMsgParams.bottomMargin = a2;
        binding.tvMessage.setLayoutParams(tvMsgParams);

        RelativeLayout.LayoutParams updateMsgParams = (RelativeLayout.LayoutParams) binding.llUpdateVipMessage.getLayoutParams();
        updateMsgParams.width = tvMsgParams.width;
        updateMsgParams.height = a2;
        updateMsgParams.bottomMargin = a2;
        binding.llUpdateVipMessage.setLayoutParams(updateMsgParams);

        RelativeLayout.MarginLayoutParams ivSignedParams =
                (RelativeLayout.MarginLayoutParams) binding.ivSigned.getLayoutParams();
        ivSignedParams.width = (int) (0.2735294f * w);
        ivSignedParams.height = (int) (0.14599685f * h);
        ivSignedParams.topMargin = (int) (0.02511774f * h);
        ivSignedParams.setMarginEnd((int) (0.056514915f * w));
        binding.ivSigned.setLayoutParams(ivSignedParams);

        RelativeLayout.LayoutParams tvBtn2Params =
                (RelativeLayout.LayoutParams) binding.llNavBottomBtn.getLayoutParams();
        tvBtn2Params.width = (int) (w * 0.9117647f);
        tvBtn2Params.height = (int) (0.08634223f * h);
        tvBtn2Params.bottomMargin = (int) (h * 0.07064364f);
        binding.llNavBottomBtn.setLayoutParams(tvBtn2Params);

        // The upgrade button copies the bottom bar's size and margin and starts hidden;
        // updateCardDisplay shows it for non-VIP users after a claim.
        RelativeLayout.LayoutParams btnUpdateVipParams =
                (RelativeLayout.LayoutParams) binding.tvBtnUpdateVip.getLayoutParams();
        btnUpdateVipParams.width = tvBtn2Params.width;
        btnUpdateVipParams.height = tvBtn2Params.height;
        btnUpdateVipParams.bottomMargin = tvBtn2Params.bottomMargin;
        binding.tvBtnUpdateVip.setLayoutParams(btnUpdateVipParams);
        binding.tvBtnUpdateVip.setVisibility(View.GONE);

        RelativeLayout.LayoutParams tvBtn1Params =
                (RelativeLayout.LayoutParams) binding.tvCardCountMessage.getLayoutParams();
        // The card-count text is as tall as the bottom bar's bottom margin.
        tvBtn1Params.height = tvBtn2Params.bottomMargin;
        binding.tvCardCountMessage.setLayoutParams(tvBtn1Params);

        // The dialog starts in the unclaimed state with listeners attached; the refresh at the end
        // does nothing on first creation because dataLoaded is still false.
        binding.llBtnGetExtraCards.setVisibility(View.VISIBLE);
        binding.llBtnDoubleBonus.setVisibility(View.GONE);
        binding.tvSuccess.setVisibility(View.GONE);
        binding.ivBtnBack.setOnClickListener(this::onCloseClicked);
        binding.llBtnGetExtraCards.setOnClickListener(this::onAdClicked);
        binding.llBtnDoubleBonus.setOnClickListener(this::onSignInClicked);
        binding.tvBtnUpdateVip.setOnClickListener(this::onVipClicked);
        binding.tvGetExtraCards.setText(String.format(getContext().getString(R.string.get_Extra_Cards), String.valueOf(defaultCardReward)));
        refreshCardsIfReady();
    }

    private void refreshCardsIfReady() {
        // The update is posted so that it runs on the main thread even when called from a billing
        // callback.
        if (!dataLoaded) return;
        ThreadUtils.postToMainThread(this::updateCardDisplay);
    }

    private void loadPopImage() {
        Glide.with(getContext())
                .load(R.drawable.pop_img_point)
                .into(binding.ivImage);
    }

    private void showRewardError() {
        // Shown when the ad flow reports -1; its dismiss listener does nothing.
        TextMessageDialog dialog = new TextMessageDialog(activity, getContext().getString(R.string.reward_load_error));
        dialog.setOnDismissListener(DailySignInDialog::onErrorDismissed);
        dialog.show();
    }

    private void onAdResult(int result) {
        // Any result other than 0 or -1 is ignored.
        if (result == 0) {
            // reward type 2 is granted after watching an ad
            requestReward(2);
        } else if (result == -1) {
            showRewardError();
        }
    }

    private void onFullCardClicked(View view) {
        // Fast clicks are dropped; this dialog closes before the next screen is launched through
        // EnterActivityHelper.
        if (ClickUtils.isFastClick()) return;
        this.dismiss();
        EnterActivityHelper.LauncherFactory.dream().build().start(activity);
    }

    private void onSignInClicked(View view) {
        if (ClickUtils.isFastClick()) return;
        // The pro/ad choice dialog appears when the type-2 claim count is a multiple of 7 (0, 7,
        // 14…) and has not been shown yet. requestReward(2) increments the count and clears the
        // flag, so after seven ad claims it can appear again.
        if (UserPreferenceHelper.getDailyBoundDoubleTime() % 7 == 0 && !UserPreferenceHelper.isDailyBoundDoubleDialogShown()) {
            DailyBoundProDialog dailyBoundProDialog = new DailyBoundProDialog(activity);
            dailyBoundProDialog.setCallback(new DailyBoundProDialog.Callback() {
                @Override
                public void onWatchAd() {
                    requestAd();
                }

                @Override
                public void onOpenVip() {
                    VipLauncher.start(DailySignInDialog.this.activity, 42);
                }
            });
            // Back presses and outside touches are disabled for the choice dialog.
            new XPopup.Builder(activity)
                    .hasShadowBg(true)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(dailyBoundProDialog)
                    .show();
            UserPreferenceHelper.setDailyBoundDoubleDialogShown(true);
        } else {
            requestAd();
        }
    }

    private void onVipClicked(View view) {
        if (activity == null) return;
        // Opens VipLauncher with 42, as the choice dialog's onOpenVip does, then flies the card
        // out.
        VipLauncher.start(activity, 42);
        animateOut();
        EventTracker.dailySignInNotEnoughIapEnter();
    }

    private void onCloseClicked(View view) {
        animateOut();
    }

    private void onAdClicked(View view) {
        handleAdClick();
    }

    /**
     * No-op handler set on the loading overlay so taps on it are consumed instead of reaching the
     * buttons underneath.
     */
    private static void swallowClick(View v) {}

    private static void onErrorDismissed(DialogInterface d) {}

    private void loadBillingState() {
        // Success path of the state refresh: it marks the data as loaded and records check-in
        // state 2 when checked in, 1 otherwise.
        BillingProCardManager mgr = BillingProCardManager.instance;
        this.isPro = mgr.isHasCheckIn();
        this.signedCount = mgr.getCurrentCheckInCard();
        this.totalCount = mgr.getCheckInMaxNum();
        this.dataLoaded = true;
        AppConfigManager.getInstance().setCheckInState(isPro ? 2 : 1);
        refreshCardsIfReady();
    }

    private void requestReward(int type) {
        // Type 2 (the ad reward) bumps the counter that onSignInClicked tests with % 7 and re-arms
        // its one-time dialog.
        if (type == 2) {
            UserPreferenceHelper.setDailyBoundDoubleTime(UserPreferenceHelper.getDailyBoundDoubleTime() + 1);
            UserPreferenceHelper.setDailyBoundDoubleDialogShown(false);
        }
        showLoading();
        BillingProCardManager mgr = BillingProCardManager.instance;
        // Points are taken before the query as the cards still missing; for example, a maximum of
        // 1000 and a current count of 880 give 120. This value goes to the callback whatever the
        // server returns.
        int pointsGained = mgr.getCheckInMaxNum() - mgr.getCurrentCheckInCard();
        mgr.queryPointsByType(type, (status, res) ->
                onRewardResponse(type, pointsGained, status, res));
    }

    /**
     * Failure callback of refreshProCardWithCallback; whatever the status, the dialog shows a
     * network toast and closes if it is still showing.
     */
    private void onProCardLoaded(Integer status) {
        ThreadUtils.postToMainThread(this::dismissOnError);
    }

    private void onRewardResponse(int type, int pointsGained, int status, QueryProCardResponseV2 res) {
        // res is not read; only status decides the outcome, which is handled on the main thread.
        ThreadUtils.postToMainThread(() -> handleRewardResult(status, type, pointsGained));
    }

    private void handleRewardResult(int status, int type, int pointsGained) {
        // A NORMAL_ERROR status only hides the overlay, leaving the buttons as they were.
        if (status == ErrorCode.NORMAL_ERROR.getCode()) {
            ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error);
            hideLoading();
            return;
        }
        // Every other status, including the repeat and limit codes below, counts as claimed. The
        // buttons hide, the callback runs, check-in state becomes 2, and the state is reloaded so
        // the counts refresh.
        binding.llBtnGetExtraCards.setVisibility(View.GONE);
        binding.llBtnDoubleBonus.setVisibility(View.GONE);
        binding.tvSuccess.setVisibility(View.VISIBLE);
        if (resultCallback != null) {
            resultCallback.onResult(type, pointsGained);
            dismiss();
        }
        signedIn = true;
        AppConfigManager.getInstance().setCheckInState(2);
        loadProCardState();
        // -1001 and -1300101 show their own toasts and leave errorOccurred false; every other
        // status sets it and, for an ad reward, logs the success event.
        if (status == -1001) {
            ToastUtils.showResToast(R.string.dialog_daily_sign_in_repeat);
        } else if (status == -1300101) {
            ToastUtils.showResToast(R.string.dialog_daily_sign_in_upper_limit);
        } else {
            errorOccurred = true;
            if (type == 2) {
                EventTracker.signInNonVipFourCardsSuccessClaim();
            }
        }
    }

    private void updateFlyFrame(View view, int activityTargetX, int originOffsetX,
                                int activityTargetY, int originOffsetY,
                                View bgView, ValueAnimator va) {
        // One frame of the fly-out. The centre moves linearly from its start toward (targetX,
        // targetY) while scale and background alpha fall from 1 to 0; for example, a start x of
        // 500 and a targetX of 100 at progress 0.5 put the centre at 300.
        float progress = va.getAnimatedFraction();
        int viewSize = view.getWidth();

        // Subtracting half the size turns the centre into a left or top edge, and originOffset
        // converts window coordinates into the parent coordinates that setX/setY use.
        view.setX(activityTargetX - (activityTargetX - this.targetX) * progress - viewSize / 2f + originOffsetX);
        view.setY(activityTargetY - (activityTargetY - this.targetY) * progress - view.getHeight() / 2f + originOffsetY);

        float scale = 1f - progress;
        view.setScaleX(scale);
        view.setScaleY(scale);

        if (bgView != null) {
            bgView.setAlpha(1 - progress);
        }
    }

    private void reloadData() {
        // The overlay stays up until updateCardDisplay hides it or dismissOnError closes the
        // dialog.
        showLoading();
        loadProCardState();
    }

    private void dismissOnError() {
        if (!this.isShowing()) return;
        ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error);
        dismiss();
    }

    private void updateCardDisplay() {
        // This call is posted and may arrive after the dialog or its activity has gone, in which
        // case it stops here.
        if (!this.isShowing()) return;
        loadPopImage();
        binding.tvCardCountMessage.setMaxLines(2);
        // Choosing the message: a claimed or pro state shows signed/total. Otherwise, with total
        // 1000 and vipCardReward 240, signed 900 (above 760 and below 1000) highlights the
        // remaining 100, signed 1000 shows the full-card message, and signed 500, or 0 of 0, falls
        // through to the plain signed/total prompt.
        if (isPro || signedIn) {
            String msg = String.format(getContext().getString(R.string.dialog_daily_sign_in_card_message3),
                    String.valueOf(signedCount), String.valueOf(totalCount));
            String highlight = String.format("%s/%s", String.valueOf(signedCount), String.valueOf(totalCount));

            TextViewUtil.setHighlightedTextDirectional(binding.tvCardCountMessage, msg,
                    highlight, true, Color.parseColor("#A685F8"));
        } else {
            if (signedCount > (totalCount - vipCardReward) && signedCount < totalCount) {
                String msg = String.format(getContext().getString(R.string.dialog_daily_sign_in_card_message2),
                        String.valueOf(signedCount), String.valueOf(totalCount), String.valueOf(totalCount - signedCount));
                TextViewUtil.setHighlightedTextDirectional(binding.tvCardCountMessage, msg,
                        String.valueOf(totalCount - signedCount), true, Color.parseColor("#A685F8"));
            } else if (signedCount >= totalCount && signedCount != 0) {
                String msg = String.format(getContext().getString(R.string.dialog_daily_sign_in_card_message3),
                        String.valueOf(signedCount), String.valueOf(totalCount));
                String highlight = String.format("%s/%s", String.valueOf(signedCount), String.valueOf(totalCount));

                TextViewUtil.setHighlightedTextDirectional(binding.tvCardCountMessage, msg,
                        highlight, true, Color.parseColor("#A685F8"));
            } else {
                String msg = String.format(getContext().getString(R.string.dialog_daily_sign_in_card_message1),
                        String.valueOf(signedCount), String.valueOf(totalCount));
                String highlight = String.format("%s/%s", String.valueOf(signedCount), String.valueOf(totalCount));
                TextViewUtil.setHighlightedTextDirectional(binding.tvCardCountMessage, msg,
                        highlight, true, Color.parseColor("#A685F8"));
            }
        }
        // Claimed layout. Non-VIP users without errorOccurred instead get the upgrade button and
        // message in place of the signed badge and tvMessage, and the popup event is logged each
        // time this runs.
        if (isPro || signedIn) {
            binding.llBtnGetExtraCards.setVisibility(View.GONE);
            binding.llBtnDoubleBonus.setVisibility(View.GONE);
            binding.tvSuccess.setVisibility(View.VISIBLE);
            binding.ivSigned.setVisibility(View.VISIBLE);
            if (!errorOccurred && !BillingCatalog.isVip()) {
                binding.tvBtnUpdateVip.setVisibility(View.VISIBLE);
                binding.llUpdateVipMessage.setVisibility(View.VISIBLE);
                binding.ivSigned.setVisibility(View.INVISIBLE);
                binding.tvHasBoundTip.setVisibility(View.VISIBLE);
                binding.tvMessage.setVisibility(View.INVISIBLE);
                EventTracker.dailySignInNotEnoughPopup();
            }
        } else {
            // Full but unclaimed: the success view becomes a button that moves to another screen
            // through onFullCardClicked.
            if (signedCount >= totalCount && signedCount != 0) {
                binding.tvMessage.setText(R.string.dialog_daily_sign_in_full_card_message);
                binding.llBtnGetExtraCards.setVisibility(View.GONE);
                binding.llBtnDoubleBonus.setVisibility(View.GONE);
                binding.tvSuccess.setVisibility(View.VISIBLE);
                binding.tvSuccess.setTextColor(Color.parseColor("#3D3D46"));
                binding.tvSuccess.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                binding.tvSuccess.setText(R.string.dialog_daily_sign_in_full_card_btn);
                binding.tvSuccess.setBackgroundResource(R.drawable.shape_color_btn_bg2);
                binding.tvSuccess.setOnClickListener(this::onFullCardClicked);
            } else {
                binding.llBtnGetExtraCards.setVisibility(View.VISIBLE);
                // The bonus button appears only when hideExtraButton is false and the user is not
                // VIP; for VIP users the extra-cards label shows vipCardReward instead of
                // defaultCardReward.
                if (!hideExtraButton) {
                    binding.llBtnDoubleBonus.setVisibility(View.VISIBLE);
                }
                binding.tvSuccess.setVisibility(View.GONE);
                binding.ivSigned.setVisibility(View.GONE);
                binding.tvGetExtraCards.setText(String.format(getContext().getString(R.string.get_Extra_Cards), String.valueOf(defaultCardReward)));
                if (BillingCatalog.isVip()) {
                    binding.tvGetExtraCards.setText(String.format(getContext().getString(R.string.get_Extra_Cards), String.valueOf(vipCardReward)));
                    binding.llBtnDoubleBonus.setVisibility(View.GONE);
                }
            }
        }
        // This is where the overlay from reloadData or requestReward is removed on success.
        hideLoading();
    }

    private void requestAd() {
        // Same region/login gate as handleAdClick; in that case the listener decides what happens
        // and no ad is loaded.
        if (RegionUtils.isChina() && !WxLoginHelper.getInstance().isLoggedIn()) {
            if (listener != null) listener.onConfirm();
            return;
        }
        LoadingAdDialog.show(activity, this::onAdResult);
    }

    private void handleAdClick() {
        if (ClickUtils.isFastClick()) return;
        if (RegionUtils.isChina() && !WxLoginHelper.getInstance().isLoggedIn()) {
            if (listener != null) listener.onConfirm();
            return;
        }
        if (BillingCatalog.isVip()) {
            EventTracker.signInVipChoice();
        } else {
            EventTracker.signInNonVipTwoCards();
        }
        // VIP claims use type 3 and others type 1; type 2 is reached only through an ad.
        int action = BillingCatalog.isVip() ? 3 : 1;
        requestReward(action);
    }

    private void loadProCardState() {
        // Success leads to loadBillingState and failure to onProCardLoaded; each posts its UI work
        // to the main thread.
        BillingProCardManager.instance.refreshProCardWithCallback(
                () -> loadBillingState(),
                this::onProCardLoaded
        );
    }

    public void setListener(SignInDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void animateOut() {
        // Without the container the dialog dismisses at once. Otherwise it records the container's
        // current centre in window coordinates and animates for 300 ms with acceleration.
        if (!isShowing()) return;

        View view = findViewById(R.id.rl_contain);
        View bgView = findViewById(R.id.view_bg);
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        if (view == null){
            dismiss();
            return;
        }

        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        int activityTargetX = (int) (loc[0] + view.getWidth() / 2f);
        int activityTargetY = (int) (loc[1] + view.getHeight() / 2f);
        // Difference between the view's layout position and its window position, added back on
        // each frame in updateFlyFrame.
        int originOffsetX = (int) (view.getX() - loc[0]);
        int originOffsetY = (int) (view.getY() - loc[1]);

        va.addUpdateListener(animation -> updateFlyFrame(
                view, activityTargetX, originOffsetX, activityTargetY, originOffsetY,
                bgView, animation
        ));
        // Both end and cancel dismiss, so the dialog closes however the animation stops.
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                dismiss();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismiss();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        va.setDuration(300).setInterpolator(new AccelerateInterpolator());
        va.start();
    }

    public void showLoading() {
        // The overlay gets a semi-transparent backdrop and a linear spinning animation; the click
        // listener makes it absorb taps.
        binding.rlLoading.setVisibility(View.VISIBLE);
        binding.rlLoading.setBackgroundColor(Color.parseColor("#80000000"));
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        binding.ivLoading.startAnimation(animation);
        binding.rlLoading.setOnClickListener(DailySignInDialog::swallowClick);
    }

    public void hideLoading() {
        // Called on a network error and at the end of updateCardDisplay.
        binding.rlLoading.setBackgroundColor(Color.TRANSPARENT);
        binding.rlLoading.setVisibility(View.GONE);
    }
}
