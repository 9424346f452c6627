/*
 * A FrameLayout that inflates ViewProfileCardPageBinding and forwards taps on its rows to one
 * ShopPurchaseCallback. On construction it sets row visibility from WxLoginHelper's login state
 * and VipViewModel's vipStatus, and the two public refresh methods let the host re-sync those rows
 * later. Every tap handler drops the tap when ClickUtils.isThrottledDefault() reports true, and
 * does nothing while no callback is set, so setCallback may be called at any time after
 * construction.
 */
package com.dranonix.art.generator.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.binding.ViewProfileCardPageBinding;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.vm.VipViewModel;

public class ShopPurchaseView extends FrameLayout {

    public interface ShopPurchaseCallback {
        void onBuy();
        void onVip();
        void onRestore();
        void onAgreement();
        void onPrivacy();
    }

    private ShopPurchaseCallback listener;
    ViewProfileCardPageBinding binding;

    public ShopPurchaseView(Context context) {
        this(context, null);
    }

    public ShopPurchaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopPurchaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true adds the layout as this view's child; it must come
        // before setupViews and bindListeners, because both read binding.
        binding = ViewProfileCardPageBinding.inflate(LayoutInflater.from(context), this, true);
        setupViews();
        bindListeners();
    }

    private void setupViews() {
        refreshBuyButton();
        refreshVipButton();
        TextViewUtil.setUnderline(binding.tvLoginWxTip);
        TextViewUtil.setUnderline(binding.tvRestore);
    }

    /**
     * The wiring is exactly as written: tvExtraCards1 goes to onPrivacy, tvExtraCards5 to
     * onAgreement, clUpdateVip to onRestore, tvRestore to onVip, and rlLoginWxTip to onBuy.
     */
    private void bindListeners() {
        binding.rlLoginWxTip.setOnClickListener(this::onBuyClick);
        binding.tvExtraCards1.setOnClickListener(this::onPrivacyClick);
        binding.tvExtraCards5.setOnClickListener(this::onAgreementClick);
        binding.clUpdateVip.setOnClickListener(this::onRestoreClick);
        binding.tvRestore.setOnClickListener(this::onVipClick);
    }

    /**
     * Hides the login prompt row once WxLoginHelper reports a logged-in user, and shows it
     * otherwise. Because rlLoginWxTip is also the buy tap target and a GONE view gets no clicks,
     * onBuy can only fire while logged out.
     */
    public void refreshBuyButton() {
        if (WxLoginHelper.getInstance().isLoggedIn()) {
            binding.rlLoginWxTip.setVisibility(GONE);
        } else {
            binding.rlLoginWxTip.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows exactly one of the two rows: rlVipUserTip when vipStatus holds true, and clUpdateVip
     * in every other case.
     */
    public void refreshVipButton() {
        if (VipViewModel.getInstance().vipStatus.getValue()) {
            binding.rlVipUserTip.setVisibility(VISIBLE);
            binding.clUpdateVip.setVisibility(GONE);
        } else {
            binding.rlVipUserTip.setVisibility(GONE);
            binding.clUpdateVip.setVisibility(VISIBLE);
        }
    }

    /**
     * Every handler keeps the same order. The throttle check comes first, so a quick second tap is
     * dropped even with no listener set, and only then is the callback null-checked.
     */
    private void onPrivacyClick(View view) {
        if (ClickUtils.isThrottledDefault()) {
            return;
        }
        if (this.listener != null) {
            this.listener.onPrivacy();
        }
    }

    private void onAgreementClick(View view) {
        if (ClickUtils.isThrottledDefault()) {
            return;
        }
        if (this.listener != null) {
            this.listener.onAgreement();
        }
    }

    private void onVipClick(View view) {
        if (ClickUtils.isThrottledDefault()) {
            return;
        }
        if (this.listener != null) {
            this.listener.onVip();
        }
    }

    private void onRestoreClick(View view) {
        if (ClickUtils.isThrottledDefault()) {
            return;
        }
        if (this.listener != null) {
            this.listener.onRestore();
        }
    }

    private void onBuyClick(View view) {
        if (ClickUtils.isThrottledDefault()) {
            return;
        }
        if (this.listener != null) {
            this.listener.onBuy();
        }
    }

    /**
     * Replaces any earlier callback; passing null turns every tap into a no-op.
     */
    public void setCallback(ShopPurchaseCallback listener) {
        this.listener = listener;
    }
}
