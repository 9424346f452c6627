/*
 * Runs a two-page shop screen whose first page sells subscriptions and whose second page sells
 * either profile cards or point packs, chosen by an intent flag. Intent extras decide the starting
 * tab, whether swiping is allowed and which analytics events fire. The pager builds its pages
 * lazily through createPage, and selectTab keeps the pager scale and tab styling in step with the
 * current page. Buy actions store a pending SKU and either purchase at once or go through WeChat
 * login and agreement dialogs; the login result arrives as an EventBus event that can resume the
 * purchase. After a purchase the screen logs it, shows a loading dialog and waits for a card
 * refresh before closing or staying open.
 */
package com.dranonix.art.generator.activity.shop;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;
import app.ads3.AdConfigManager;
import app.billing.BillingHelper;
import app.billing.WxAccountManager;
import app.billing2.BillingCatalog;
import app.wxpay.VipPayManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.ShopRetainDialog;
import com.dranonix.art.generator.dialog.LoadingDialog3;
import com.dranonix.art.generator.dialog.TextMessageDialog;
import com.dranonix.art.generator.helper.PromoFlags;
import com.dranonix.art.generator.helper.ShopLauncher;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.PrivacyUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.shop.ShopPurchaseView;
import com.dranonix.art.generator.view.shop.ShopRestoreView;
import com.dranonix.art.generator.view.shop.SubscriptionOptionView;
import com.dranonix.art.generator.view.shop.SubscriptionPageBase;
import com.dranonix.art.generator.view.shop.XmasMembershipPageView;
import com.dranonix.art.generator.view.shop.XmasMembershipPageView;
import com.dranonix.art.generator.vm.ArtworkViewModel2;
import com.prilaren.wxpay.billing.event.WxLoginEvent;
import com.prilaren.wxpay.wx.wxbillingdialog.BillingBaseActivity;
import com.prilaren.wxpay.wx.wxbillingdialog.BottomAgreementDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.ImageAgreementDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.PayDialog;

import org.greenrobot.eventbus.ThreadMode;

import app.ui.binding.ShopBinding;

/**
 * Relies on the inherited dismissed flag, which the pay-flow methods set before a billing dialog
 * opens and the dismiss handlers read and then clear.
 */
public class ShopActivity extends BillingBaseActivity {

    /**
     * Page-1 view built when the intent's profile flag is set; it stays null otherwise, so
     * refreshPages null-checks it.
     */
    private ShopPurchaseView profilePage;
    /**
     * Page-0 view, either the promo page or the standard subscription page; currentSku reads its
     * selected SKU while page 0 is showing.
     */
    private SubscriptionPageBase firstPage;
    /**
     * Created by showLoadingDialog and cleared by dismissLoading once a showing dialog has been
     * dismissed.
     */
    private LoadingDialog3 loadingDialog;
    /**
     * Page-1 view used when the profile flag is absent.
     */
    private ShopRestoreView pointsPage;
    ShopBinding binding;
    /**
     * Entry source read from INPUT_FROM_TYPE: 14 and 19 change navigation, 3 and 5 change back
     * handling, and the other values pick analytics events.
     */
    private int fromType;
    /**
     * Secondary source; the value 6 adds dream-edit analytics events.
     */
    private int fromType2;
    /**
     * Normalised to an empty string when the extra is missing, so findArtwork can test it with
     * isEmpty.
     */
    private String templateId;
    /**
     * Last SKU passed to purchaseProduct, kept so a purchase interrupted by login, or a retry, can
     * reuse it.
     */
    private String pendingSku;
    private boolean forCard = false;
    private boolean fromAiProfile = false;
    /**
     * True once readIntentExtras has locked the pager in points-only mode; every finish-on-close
     * path requires it to be false.
     */
    private boolean cannotSlide = false;
    /**
     * Set once the retain dialog has been shown or a purchase has finished loading, so later back
     * presses skip the retain dialog.
     */
    private boolean retainHandled = false;
    private final float designWidth=375;
    /**
     * Ratio of the screen width to 375 dp in pixels; a screen 1080 px wide at density 2.4 gives
     * 1080 / 900 = 1.2.
     */
    private final float pageScale = DensityUtils.getScreenWidthCached() *1.0f / DensityUtils.dpToPx(designWidth);
    /**
     * Downward shift that keeps the scaled pager's top edge in place. Scaling around the centre
     * moves the top up by H·(s − 1)/2, so H = 2400 px and s = 1.2 give 2400 · 0.2 / 2 = 240
     * px.
     */
    private final float pageOffsetY = DensityUtils.getScreenHeight() * (pageScale - 1f)/2;
    /**
     * Guards applyPageScale and resetPageScale so each one acts only on a change of state.
     */
    private boolean pageScaled = false;

    /**
     * Starts the shop with only the source type set through ShopLauncher.
     */
    public static void launchFromActivity(Activity from,int type, int n) {
        new ShopLauncher()
                .setFromType(type)
                .start(from);
    }

    public static void launchFromContext(Context from,int type) {
        new ShopLauncher()
                .setFromType(type)
                .start(from);
    }

    /**
     * The context must be an Activity because it is cast before the launcher is built; this entry
     * also calls setFromAiProfile(true).
     */
    public static void launchForResult(Context context,int type) {
        new ShopLauncher((Activity) context)
                .setFromType(type)
                .setFromAiProfile(true)
                .start(context);
    }

    /**
     * Restores the pager to its natural size when tab 1 is selected; it does nothing if the pager
     * is not scaled.
     */
    private void resetPageScale() {
        if (!pageScaled) return;
        pageScaled = false;

        binding.viewPager.setScaleX(1f);
        binding.viewPager.setScaleY(1f);
        binding.viewPager.setTranslationY(0f);
    }

    /**
     * Updates the login tip and buy buttons after a login event; a page may still be null if the
     * adapter has not built it yet.
     */
    private void refreshPages() {
        if (firstPage != null) firstPage.updateLoginTip();
        if (pointsPage != null) pointsPage.refreshBuyButton();
        if (profilePage != null) profilePage.refreshBuyButton();
    }

    /**
     * Position 0 is always a subscription page; any other position gives the profile-card page
     * when the intent's profile flag is set and the points page otherwise. Each view is stored in
     * its field so refreshPages and currentSku can reach it.
     */
    private View createPage(int position) {
        if(position == 0){
            // The promo page gets an extra 30 dp top margin; the standard page does not.
            if (PromoFlags.INSTANCE.checkFirstPromo()) {
                XmasMembershipPageView xmasMembershipPageView = new XmasMembershipPageView(this);
                xmasMembershipPageView.addTopMargin(DensityUtils.dpToPx(30f));
                firstPage = xmasMembershipPageView;
            } else{
                firstPage = new SubscriptionOptionView(this);
            }
            firstPage.setCb(new SubscriptionPageBase.Companion.Callback2() {
                @Override public void onLoginRequested() {
                    // When privacy consent is still needed, the agreement dialog starts WeChat pay
                    // only after the user confirms; otherwise pay starts at once. The two other
                    // buy callbacks follow the same pattern.
                    if (PrivacyUtil.needsPrivacyAgreement()) {
                        ImageAgreementDialog dialog = new ImageAgreementDialog(ShopActivity.this);
                        dialog.setConfirmListener(this::onPayClick);
                        dialog.show();
                    } else {
                        startWxPay(false);
                    }
                }

                private void onPayClick(View view) {
                    // Drops rapid repeat taps so one confirmation starts one pay session.
                    if(ClickUtils.isFastClick()) return;

                    startWxPay(false);
                }

                @Override public void onRestoreRequested() {
                    ensureLoggedIn();
                }
            });
            return firstPage;
        }

        // Same extra as fromAiProfile, read directly from the intent.
        if (getIntent().getBooleanExtra("INPUT_FROM_AIPROFILE", false)) {
            profilePage = new ShopPurchaseView(this);
            profilePage.setCallback(new ShopPurchaseView.ShopPurchaseCallback() {
                @Override public void onBuy() {
                    if (PrivacyUtil.needsPrivacyAgreement()) {
                        ImageAgreementDialog dialog = new ImageAgreementDialog(ShopActivity.this);
                        dialog.setConfirmListener(this::onPayClick);
                        dialog.show();
                    } else {
                        startWxPay(false);
                    }
                }

                private void onPayClick(View view) {
                    if(ClickUtils.isFastClick()) return;

                    startWxPay(false);
                }

                @Override public void onVip() {
                    ensureLoggedIn();
                }

                @Override public void onRestore() {
                    // Sends the user back to the subscription page.
                    binding.viewPager.setCurrentItem(0, true);
                }

                @Override public void onAgreement() {
                    // Each buy button has one product ID for each catalog mode; the points-only
                    // mode uses the IDs that contain _2_.
                    if (BillingCatalog.isPointsOnlyShop()) {
                        purchaseProduct("unidream_aiprofile_procard5_2_d82e17484a5a6318");
                    } else {
                        purchaseProduct("unidream_aiprofile_procard5_de6be2e3a0f3da52");
                    }
                }

                @Override public void onPrivacy() {
                    if (BillingCatalog.isPointsOnlyShop()) {
                        purchaseProduct("unidream_aiprofile_procard1_2_cef44cf075874faa");
                    } else {
                        purchaseProduct("unidream_aiprofile_procard1_94781c6164c9e451");
                    }
                }
            });
            return profilePage;
        }

        // page 2
        pointsPage = new ShopRestoreView(this);
        // The points page buttons map to three point packs, again with one product ID for each
        // catalog mode; onVipUpgrade switches to the subscription page.
        pointsPage.setCallback(new com.dranonix.art.generator.view.shop.ShopRestoreView.ShopRestoreCallback() {
            @Override public void onBuy() {
                if (PrivacyUtil.needsPrivacyAgreement()) {
                    ImageAgreementDialog dialog = new ImageAgreementDialog(ShopActivity.this);
                    dialog.setConfirmListener(this::onPayClick);
                    dialog.show();
                } else {
                    startWxPay(false);
                }
            }

            private void onPayClick(View view) {
                if(ClickUtils.isFastClick()) return;

                startWxPay(false);
            }

            @Override public void onRestore() {
                ensureLoggedIn();
            }
            @Override public void onVipUpgrade() {
                binding.viewPager.setCurrentItem(0, true);
            }
            @Override public void onVip() {
                if (BillingCatalog.isPointsOnlyShop()) {
                    purchaseProduct("unidream_points3000_2_9aab65c686b22d51");
                } else {
                    purchaseProduct("unidream_points3000_b7a2b4a7eaf40aa7");
                }
            }

            @Override public void onAgreement() {
                if (BillingCatalog.isPointsOnlyShop()) {
                    purchaseProduct("unidream_points1500_2_547e100bb8175d6f");
                } else {
                    purchaseProduct("unidream_points1500_497d20c113f3b1fe");
                }
            }

            @Override public void onPrivacy() {
                if (BillingCatalog.isPointsOnlyShop()) {
                    purchaseProduct("unidream_points300_2_453f6873765796ed");
                } else {
                    purchaseProduct("unidream_points300_35b60c2dce888d0a");
                }
            }
        });
        return pointsPage;
    }

    /**
     * Enlarges the pager on tab 0 only when the screen is wider than 375 dp, meaning the scale is
     * above 1; pageOffsetY then moves it down so its top edge stays put. On narrower screens
     * nothing changes.
     */
    private void applyPageScale() {
        if (pageScaled) return;
        if(pageScale <= 1) return;

        pageScaled = true;

        binding.viewPager.setScaleX(pageScale);
        binding.viewPager.setScaleY(pageScale);
        binding.viewPager.setTranslationY(pageOffsetY);
    }

    /**
     * Page 0 uses its own selected subscription SKU; page 1 uses the last value purchaseProduct
     * stored, which is null before any buy.
     */
    private String currentSku() {
        String sku = pendingSku;
        if (binding.viewPager.getCurrentItem() == 0 && firstPage != null) {
            sku = firstPage.getSelectSku();
        }
        return sku;
    }

    private void bindListeners() {
        binding.ivBack.setOnClickListener(this::onBackClicked);
        binding.tvMembership.setOnClickListener(this::onFirstTabClicked);
        binding.tvExtraCards.setOnClickListener(this::onSecondTabClicked);
    }

    /**
     * Must run after the binding is set, because it configures the pager and tabs. The order
     * matters: the adapter is installed first, then points-only mode picks tab 1, forCard can
     * override to tab 1, and fromType 14 jumps to page 1 afterwards.
     */
    private void readIntentExtras() {
        fromType = getIntent().getIntExtra("INPUT_FROM_TYPE", 0);
        fromType2 = getIntent().getIntExtra("INPUT_FROM_TYPE_2", 0);
        templateId = getIntent().getStringExtra("templateId");
        forCard = getIntent().getBooleanExtra("forCard", false);
        fromAiProfile= getIntent().getBooleanExtra("INPUT_FROM_AIPROFILE", false);

        if (templateId == null) templateId = "";

        setupPager();

        // Points-only mode hides the tab bar and locks the pager on page 1.
        if (BillingCatalog.isPointsOnlyShop()) {
            binding.llTabArea.setVisibility(View.INVISIBLE);
            selectTab(1, true, false);
            binding.viewPager.setCanSlide(false);
            cannotSlide = true;
        }else{
            selectTab(0, true, false);
        }

        if (forCard) {
            selectTab(1, true, false);
        }

        if (fromAiProfile) {
            binding.tvExtraCards.setText(R.string.Profile_Cards);
        }

        // Posted to the pager's queue, so the jump to page 1 runs after the current setup call
        // returns.
        if (fromType == 14) {
            binding.viewPager.post(this::moveToSecondPage);
        }
    }

    /**
     * Two fixed pages with an offscreen limit of 1 keep both pages alive once they are built. A
     * swipe calls selectTab with selectMeanwhile false, because the pager is already on that page
     * and only the styling and scale need updating.
     */
    private void setupPager() {
        binding.viewPager.setOffscreenPageLimit(1);
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 2; }
            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object o) { return view == o; }
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View pageView = createPage(position);
                container.addView(pageView);
                return pageView;
            }
            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageSelected(int position) { selectTab(position, false, false); }
            @Override public void onPageScrollStateChanged(int state) { }
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        });
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onFirstTabClicked(View v) {
        showFirstTab();
    }

    private void onSecondTabClicked(View v) {
        showSecondTab();
    }

    private void moveToSecondPage() {
        binding.viewPager.setCurrentItem(1, false);
    }

    /**
     * Failure from the card refresh; the code it carries is ignored, and the handling moves to the
     * main thread.
     */
    private void onRequestFailed(Integer integer) {
        ThreadUtils.postToMainThread(this::showFailureAndFinish);
    }

    /**
     * Runs on the main thread after a post-purchase refresh succeeds. With fromType 19 the caller
     * gets RESULT_OK and the shop closes; otherwise it stays open with the retain dialog disabled.
     */
    private void onFinishedLoading() {
        dismissLoading();
        retainHandled = true;
        if (fromType == 19) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void postFinishLoading() {
        ThreadUtils.postToMainThread(this::onFinishedLoading);
    }

    /**
     * Shows a toast message, drops the loading dialog and closes the shop.
     */
    private void showFailureAndFinish() {
        ToastUtils.showToast("绘画积分在路上了，请再等等！");
        dismissLoading();
        finish();
    }

    private void onLoginPromptConfirmed(View view) {
        startWxPay(false);
    }

    /**
     * Closes with RESULT_OK only if the points-only catalog is active, the pager is not locked and
     * the dismissed flag set before the dialog opened is still true; the flag is then cleared for
     * the next dialog.
     */
    private void onPayDialogDismissed(DialogInterface dialog) {
        if(BillingCatalog.isPointsOnlyShop() && !cannotSlide && dismissed){
            setResult(RESULT_OK);
            finish();
        }
        dismissed = false;
    }

    /**
     * Same close rule as onPayDialogDismissed, for the billing dialog opened after a WeChat login.
     */
    private void onWxLoginPaid(DialogInterface dialog) {
        if(BillingCatalog.isPointsOnlyShop() && !cannotSlide && dismissed){
            setResult(RESULT_OK);
            finish();
        }
        dismissed = false;
    }

    /**
     * The offer bought from the retain dialog is the 300-point pack for the active catalog mode,
     * the same IDs as the points page's onPrivacy button.
     */
    private void buyRetainOffer() {
        if (BillingCatalog.isPointsOnlyShop()) {
            purchaseProduct("unidream_points300_2_453f6873765796ed");
        } else {
            purchaseProduct("unidream_points300_35b60c2dce888d0a");
        }
    }

    /**
     * Does nothing when BillingHelper already reports a login, and shows the cn_no_wxapp message
     * when isCardReady is false. The retain-dialog path leaves the dismissed flag untouched.
     */
    private void startWxPay(boolean fromRetainDialog) {
        if (BillingHelper.getInstance().isLoggedIn()) return;

        if (!BillingHelper.getInstance().isCardReady()) {
            ToastUtils.showToast(getString(R.string.cn_no_wxapp));
            return;
        }
        if (!fromRetainDialog) {
            dismissed=true;
        }
        VipPayManager.getInstance().startSession(true, fromRetainDialog);
    }

    private void showSecondTab() {
        selectTab(1, true, true);
    }

    private void showFirstTab() {
        selectTab(0, true, true);
    }

    /**
     * Stores the SKU before checking login, so onWxLogin can resume the same purchase through
     * currentSku after a login through PayDialog.
     */
    private void purchaseProduct(String skuId) {
        pendingSku = skuId;
        if (!WxAccountManager.getInstance().isLoggedIn()) {
            PayDialog dialog = new PayDialog(this);
            dialog.show();
        } else {
            BillingCatalog.purchase(this, pendingSku);
        }
    }


    /**
     * Without a WeChat login it shows the bottom agreement dialog, whose confirmation starts
     * WeChat pay. With a login it sets the dismissed flag and opens the billing dialog, whose
     * dismissal goes to onPayDialogDismissed.
     */
    private void ensureLoggedIn() {
        if (!WxAccountManager.getInstance().isLoggedIn()) {
            BottomAgreementDialog bottomAgreementDialog = new BottomAgreementDialog(this);
            bottomAgreementDialog.setConfirmListener(this::onLoginPromptConfirmed);
            bottomAgreementDialog.show();
        } else {
            dismissed=true;
            BillingHelper.getInstance().showBillingDialog(this,this::onPayDialogDismissed);
        }
    }


    /**
     * Clears bold and dark text from both tabs before highlighting the chosen one, so exactly one
     * tab is styled for index 0 or 1 and none for any other value. Tab 0 scales the pager and tab
     * 1 unscales it; selectMeanwhile also moves the pager, with animation only when animation is
     * true.
     */
    private void selectTab(int index, boolean selectMeanwhile, boolean animation) {
        binding.tvMembership.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tvMembership.setTextColor(Color.WHITE);
        binding.tvExtraCards.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tvExtraCards.setTextColor(Color.WHITE);

        if (index == 0) {
            EventTracker.dreamIapMember();
            binding.tvMembership.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tvMembership.setTextColor(Color.parseColor("#0B0B0C"));
            binding.llTabArea.setBackgroundResource(R.drawable.history_nav_btn_switch6);
            applyPageScale();
        } else if (index == 1) {
            EventTracker.dreamIapProCard();
            binding.tvExtraCards.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tvExtraCards.setTextColor(Color.parseColor("#0B0B0C"));
            binding.llTabArea.setBackgroundResource(R.drawable.history_nav_btn_switch7);
            resetPageScale();
        }
        if (selectMeanwhile) {
            binding.viewPager.setCurrentItem(index, animation);
        }
    }

    /**
     * Always logs a shop entry, then adds one event for fromType 2 or 1 and another for fromType2
     * 6.
     */
    private void trackPageOpen() {
        EventTracker.totalIapPageEnter();
        if (fromType == 2) {
            EventTracker.appHomeIapPage();
        } else if (fromType == 1) {
            EventTracker.settingsPageIapPage();
        }
        if (fromType2 == 6) {
            EventTracker.dreamEditIapPage();
        }
    }

    /**
     * Maps the purchased product ID to analytics events. For subscriptions fromType is checked
     * first, and fromType2 6 counts only when no fromType matches: fromType 1 with fromType2 6
     * logs the settings event only. IDs that match none of these log nothing.
     */
    private void trackPurchaseSuccess(String pid) {
        if ("unidream_year_c4976a22fb09e0ae".equals(pid)) {
            EventTracker.totalIapYearSuccess();
            if (fromType == 1) {
                EventTracker.settingsPageIapYearSuccess();
            } else if (fromType == 2) {
                EventTracker.appHomeIapYearSuccess();
            } else if (fromType == 10) {
                EventTracker.templateClickIapYearSuccess();
            } else if (fromType == 8) {
                EventTracker.watermarkRemoveIapPageTotalYearSuccess();
            } else if (fromType == 9) {
                EventTracker.exportCodeYearSuccess();
            } else if (fromType == 7) {
                EventTracker.generativeEditSelectEffectIapPageYearSuccess();
            } else if (fromType2 == 6) {
                EventTracker.dreamEditIapYearSuccessAll();
            }
        } else if ("alvibex_month_d0d5903a01052304".equals(pid)) {
            EventTracker.totalIapMonthSuccess();
            if (fromType == 1) {
                EventTracker.settingsPageIapMonthSuccess();
            } else if (fromType == 2) {
                EventTracker.appHomeIapMonthSuccess();
            } else if (fromType == 10) {
                EventTracker.templateClickIapMonthSuccess();
            } else if (fromType == 8) {
                EventTracker.watermarkRemoveIapPageTotalMonthSuccess();
            } else if (fromType == 9) {
                EventTracker.exportCodeMonthSuccess();
            } else if (fromType == 7) {
                EventTracker.generativeEditSelectEffectIapPageMonthSuccess();
            } else if (fromType2 == 6) {
                EventTracker.dreamEditIapMonthSuccessAll();
            }
        } else if ("unidream_points300_35b60c2dce888d0a".equals(pid)) {
            EventTracker.points300Vip();
            EventTracker.paidStyle300Points();
            if (fromType2 == 6) {
                EventTracker.dreamIapPro300Success();
            }
        } else if ("unidream_points1500_497d20c113f3b1fe".equals(pid)) {
            EventTracker.points1500Vip();
            EventTracker.paidStyle1500Points();
            if (fromType2 == 6) {
                EventTracker.dreamIapPro1500Success();
            }
        } else if ("unidream_points3000_b7a2b4a7eaf40aa7".equals(pid)) {
            EventTracker.points3000Vip();
            EventTracker.paidStyle3000Points();
            if (fromType2 == 6) {
                EventTracker.dreamIapPro3000Success();
            }
        } else if ("unidream_points300_2_453f6873765796ed".equals(pid)) {
            EventTracker.points300NonVip();
        } else if ("unidream_points1500_2_547e100bb8175d6f".equals(pid)) {
            EventTracker.pointPurchaseNonVip1500();
        } else if ("unidream_points3000_2_9aab65c686b22d51".equals(pid)) {
            EventTracker.points3000NonVip();
        }
    }

    /**
     * Returns null when no template ID came with the intent.
     */
    private Artwork findArtwork() {
        if (TextUtils.isEmpty(templateId)) return null;
        return ArtworkViewModel2.getInstance().findArtworkByTemplateId(templateId);
    }

    /**
     * Shows the retain dialog at most once per visit, only for an artwork whose
     * shouldShowRetainDialog is true and only when no card purchase is recorded. The dialog gets
     * buyRetainOffer and onBackPressed; because retainHandled is now true, a second onBackPressed
     * goes straight to super.
     */
    private boolean tryShowRetainDialog() {
        Artwork artwork = findArtwork();
        if (retainHandled || artwork == null || !artwork.shouldShowRetainDialog() || UserPreferenceHelper.isCardBoughtInShop())
            return false;
        ShopRetainDialog.show(this, templateId, this::buyRetainOffer, this::onBackPressed);
        retainHandled = true;
        return true;
    }

    /**
     * Closes with RESULT_OK when the points-only catalog is active and the pager is not locked.
     */
    @Override
    public void onPaymentRefresh() {
        super.onPaymentRefresh();
        if(BillingCatalog.isPointsOnlyShop() && !cannotSlide) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Logs the purchase, then keeps a loading dialog up until the pro-card refresh reports success
     * or failure; both outcomes are handled on the main thread.
     */
    @Override
    public void onSkuPurchased(String pid) {
        super.onSkuPurchased(pid);
        trackPurchaseSuccess(pid);
        showLoadingDialog();
        BillingProCardManager.INSTANCE.refreshWithCallback(this::postFinishLoading, this::onRequestFailed);
    }

    /**
     * Retries with the page-dependent SKU from currentSku.
     */
    @Override
    protected void retryPayment() {
        BillingCatalog.purchase(this, currentSku());
    }

    /**
     * Clears the field only when a showing dialog was dismissed, so a call with no dialog does
     * nothing.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For sources 3 and 5 with a reward ad available, every branch exits directly and skips the
     * retain dialog; any other source can be held back once by tryShowRetainDialog.
     */
    @Override
    public void onBackPressed() {
        if ((fromType == 3 || fromType == 5) && AdConfigManager.getInstance().canShowRewardAd()) {
            if (fromType == 3 && !ProvisionalNoticeManager.getInstance().isNoticeFree()) {
                super.onBackPressed();
                return;
            }
            if (fromType == 5) {
                super.onBackPressed();
                return;
            }
            super.onBackPressed();
            return;
        }
        if (tryShowRetainDialog()) return;
        super.onBackPressed();
    }

    /**
     * The binding must exist and be set as content before readIntentExtras, which styles the tabs
     * and installs the pager adapter. The card-bought flag is reset on each open so a value left
     * from an earlier visit does not block the retain dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ShopBinding.inflate(getLayoutInflater());

        EventBus.getDefault().register(this);
        UserPreferenceHelper.setCardBoughtInShop(false);
        setContentView(binding.getRoot());
        readIntentExtras();
        bindListeners();
        retainHandled = false;
        trackPageOpen();
    }

    /**
     * Pairs with the registration in onCreate so the event bus stops delivering to a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Delivered on the main thread. A login counts only with result code 0 and user info present,
     * and any non-zero code shows a failure toast. After a successful login the billing dialog
     * opens if pay is ready; otherwise a remembered SKU is bought unless the points-only catalog
     * is active. The pages refresh in every case.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLogin(WxLoginEvent event) {
        int resultCode = event.resultCode;
        boolean loginSuccess = resultCode == 0 && event.wxUserInfo != null;

        if (resultCode != 0) {
            ToastUtils.showToast(getString(R.string.cn_wxlogin_failed));
        }
        if (loginSuccess && BillingHelper.getInstance().isPayReady()) {
            dismissed=true;
            BillingHelper.getInstance().showBillingDialog(this,this::onWxLoginPaid);
        } else if (loginSuccess && !TextUtils.isEmpty(currentSku()) && !BillingCatalog.isPointsOnlyShop()) {
            purchaseProduct(currentSku());
        }

        refreshPages();
    }

    /**
     * Shows a plain success message for products BillingCatalog recognises and leaves the others
     * to the base activity.
     */
    @Override
    public void showPaySuccess(String productId) {
        if (BillingCatalog.isPurchaseSuccess(productId)) {
            TextMessageDialog dialog = new TextMessageDialog(this, getString(R.string.Your_purchase_was_successful));
            dialog.show();
        } else {
            super.showPaySuccess(productId);
        }
    }


    /**
     * Replaces the field, so dismissLoading always acts on the most recently shown dialog.
     */
    public void showLoadingDialog() {
        loadingDialog = new LoadingDialog3(this, "", false);
        loadingDialog.setMaskColor(Color.TRANSPARENT);
        loadingDialog.show();
    }
}
