/*
 * Inflates ExtraCardPageBinding into a FrameLayout and routes taps to a ShopRestoreCallback that
 * has six events. Setup underlines the restore label, sets the login row from WxLoginHelper, and
 * chooses the VIP branch once from BillingCatalog.isVip(). Unlike the login row, that branch has
 * no public refresh, so a VIP change only shows in a newly built view. Only the restore and buy
 * handlers check ClickUtils throttling; the other four forward every tap.
 */
package com.dranonix.art.generator.view.shop;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.billing2.BillingCatalog;
import app.ui.binding.ExtraCardPageBinding;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.TextViewUtil;

public class ShopRestoreView extends FrameLayout {

    public interface ShopRestoreCallback {
        void onPrivacy();
        void onAgreement();
        void onVip();
        void onRestore();
        void onBuy();
        void onVipUpgrade();
    }

    private ShopRestoreCallback listener;
    ExtraCardPageBinding binding;

    public ShopRestoreView(Context context) {
        this(context, null);
    }

    public ShopRestoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopRestoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated and attached before setupViews and bindListeners run, since
        // both dereference binding.
        binding = ExtraCardPageBinding.inflate(LayoutInflater.from(context), this, true);
        setupViews();
        bindListeners();
    }

    private void setupViews() {
        String restoreText = getContext().getString(R.string.Restore);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(restoreText);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline covers the whole string, from 0 to its length. SPAN_EXCLUSIVE_INCLUSIVE
        // would also stretch it over any text appended at the end.
        spannableStringBuilder.setSpan(underlineSpan, 0, restoreText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        binding.tvRestore.setText(spannableStringBuilder);
        TextViewUtil.setUnderline(binding.tvLoginWxTip);
        refreshBuyButton();
        // vip
        if (BillingCatalog.isVip()) {
            binding.rlVipUserTip.setVisibility(VISIBLE);
            binding.tvBtnUpdateVip.setVisibility(GONE);

            // For VIP users the same resource string is passed both as the full text and as the
            // part to highlight in the parsed color.
            String fullText = getContext().getString(R.string.view_extra_card_page_vip_user_tip);
            String coloredText = getContext().getString(R.string.view_extra_card_page_vip_user_tip);
            int color = Color.parseColor("#91A2F2");
            TextViewUtil.setHighlightedText(binding.tvVipUserTip, fullText, coloredText, color);
        } else {
            binding.rlVipUserTip.setVisibility(GONE);
            binding.tvBtnUpdateVip.setVisibility(VISIBLE);
            String fullText = getContext().getString(R.string.view_extra_card_page_update_vip);
            // The two key phrases come from separate resources and are handed to setColoredTexts
            // so they are colored within the full upgrade text.
            String[] coloredTexts = {getContext().getString(R.string.view_extra_card_page_update_vip_key1), getContext().getString(R.string.view_extra_card_page_update_vip_key2)};
            int color = Color.parseColor("#6B44BC");
            TextViewUtil.setColoredTexts(binding.tvBtnUpdateVip, fullText, coloredTexts, color);
            // The upgrade listener is attached only in this non-VIP branch, so onVipUpgrade cannot
            // fire for a view built while BillingCatalog.isVip() was true.
            binding.tvBtnUpdateVip.setOnClickListener(this::onVipUpgradeClick);
        }
    }

    /**
     * Wiring as written: tvExtraCards10 goes to onPrivacy, tvExtraCards50 to onAgreement,
     * tvExtraCards100 to onVip, tvRestore to onRestore, and rlLoginWxTip to onBuy. tvBtnUpdateVip
     * is wired separately in setupViews.
     */
    private void bindListeners() {
        binding.tvExtraCards10.setOnClickListener(this::onPrivacyClick);
        binding.tvExtraCards50.setOnClickListener(this::onAgreementClick);
        binding.tvExtraCards100.setOnClickListener(this::onVipClick);
        binding.tvRestore.setOnClickListener(this::onRestoreClick);
        binding.rlLoginWxTip.setOnClickListener(this::onBuyClick);
    }

    /**
     * Hides the login row for a logged-in user and shows it otherwise. Since that row carries the
     * buy listener, onBuy is reachable only while logged out.
     */
    public void refreshBuyButton() {
        if (WxLoginHelper.getInstance().isLoggedIn()) {
            binding.rlLoginWxTip.setVisibility(GONE);
        } else {
            binding.rlLoginWxTip.setVisibility(VISIBLE);
        }
    }

    /**
     * These handlers have no throttle, so each repeated tap reaches the callback; only a null
     * listener stops them.
     */
    private void onPrivacyClick(View view) {
        if (this.listener != null) {
            this.listener.onPrivacy();
        }
    }

    private void onAgreementClick(View view) {
        if (this.listener != null) {
            this.listener.onAgreement();
        }
    }

    private void onVipClick(View view) {
        if (this.listener != null) {
            this.listener.onVip();
        }
    }

    /**
     * The throttle check runs before the null check, so a rapid repeat is dropped even when no
     * callback is set.
     */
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

    private void onVipUpgradeClick(View view) {
        if (this.listener != null) {
            this.listener.onVipUpgrade();
        }
    }

    /**
     * Replaces any earlier callback; null silences every tap.
     */
    public void setCallback(ShopRestoreCallback listener) {
        this.listener = listener;
    }
}
