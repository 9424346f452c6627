/*
 * Runs a settings panel that slides up over the previous screen and can be dragged down or backed
 * out of to close. onCreate builds the binding, registers with two event buses, fills the views,
 * wires clicks and observers, and replays the stored Wx account through handleWxLogin so every
 * account-dependent row matches the login state. Later bus events and lifecycle observers refresh
 * parts of the panel. Touches are routed from dispatchTouchEvent through handleDragTouch into
 * onTouchEvent, which moves rlContainer and on release hands it to animateDismiss (which finishes
 * the activity) or animateReset. touchState, touchDownPoint and touchDownTime carry one gesture
 * across those calls.
 */
package com.dranonix.art.generator.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.billing.manager.BillingManager;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.ArtworkUpdatePopup;
import com.dranonix.art.generator.dialog.ComplianceWarningDialog;
import com.dranonix.art.generator.dialog.RateUsDialog3;
import com.dranonix.art.generator.dialog.VipProCardTipDialog;
import com.dranonix.art.generator.dialog.phoneverify.VerifyCodeIgnorePopup;
import com.dranonix.art.generator.dialog.phoneverify.VerifyCodeSuccessPopup;
import com.dranonix.art.generator.helper.AppUpdateHelper;
import com.dranonix.art.generator.helper.ShopLauncher;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.http.response.AICGWaterMaskConfig;
import com.dranonix.art.generator.manager.AICGWaterMaskManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.repository.compliance.IComplianceLocalRepo;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.GeometryUtils2;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.PermissionHelper;
import com.dranonix.art.generator.utils.RegionUtils;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.vm.ReportViewModel;
import com.prilaren.wxpay.billing.event.RedeemEvent;
import com.prilaren.wxpay.billing.event.WxBindEvent;
import com.prilaren.wxpay.billing.event.WxLoginEvent;
import com.prilaren.wxpay.wx.wechatpay1.bean.WxUserInfo;
import com.prilaren.wxpay.wx.wxbillingdialog.BottomAgreementDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.CancelSubscriptionDialog;
import com.prilaren.wxpay.wx.wxbillingdialog.ImageAgreementDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import binding.ActivitySettingBinding;
import event.BooleanValue;
import event.EmptyMarkerV;
import app.feedback.FeedbackManager;
import kotlin.Unit;
import app.billing2.BillingCatalog;
import phoneverify.PhoneVerifyManager;
import phoneverify.PhoneVerifyCallback;
import com.lxj.xpopup.XPopup;
import app.compliance.AppServices;
import app.billing.BillingDialogManager;
import app.billing.BillingHelper;
import app.billing.EventBusProvider;
import app.billing.WxAccountManager;
import app.wxpay.VipPayManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends ArtworkLoadActivity {
   /**
    * Resting Y of the panel in pixels (40dp). Dragging never places the panel above it,
    * animateReset returns to it, and both dismiss thresholds are multiples of it.
    */
   private static final int panelTopY = DensityUtils.dp2px(40.0F);
   private PermissionHelper permissionHelper;
   private int touchSlop;
   private ValueAnimator resetAnimator;
   private ValueAnimator dismissAnimator;
   /**
    * True from onResume until onStop, so it stays true while the activity is paused but visible.
    * handleWxLogin opens the billing dialog only while it is set, and isActivityActive reports it.
    */
   protected boolean resumed;
   /**
    * Set only on the no-agreement path of onVipLoginClick. A later successful login result then
    * reopens onVipClick. handleWxLogin clears it after every login event, whether the login
    * succeeded or failed.
    */
   private boolean pendingWxLogin;
   /**
    * Created on the first setLoading call and reused for every later spinner start.
    */
   private Animation loadingAnimation;
   private ActivitySettingBinding binding;
   /**
    * Returned by getViewModelHolder. The provider is built on first access, not in the
    * constructor.
    */
   public final Lazy<ViewModelProvider> lazyHolder;
   private final IComplianceLocalRepo complianceRepository;
   /**
    * Gesture state: -1 means no gesture, 0 means the finger is down but has not moved past the
    * touch slop, and 2 means the panel is following the finger.
    */
   private int touchState;
   private final PointF touchDownPoint;
   private final Paint paint;
   View.OnTouchListener dragTouchListener;
   /**
    * Release thresholds for closing the panel. onTouchEvent compares the panel's Y against
    * fastDismissY when the gesture lasted under 200 ms, and against slowDismissY otherwise.
    */
   private final int fastDismissY;
   private final int slowDismissY;
   /**
    * Wall-clock millis of the last ACTION_DOWN seen by onTouchEvent. Used to tell a quick flick
    * from a slow drag.
    */
   private long touchDownTime;
   /**
    * Whether the current gesture began inside vTopSlideArea. It is decided on ACTION_DOWN and then
    * reused for the rest of that gesture's events.
    */
   private boolean touchInside;
   /**
    * Number of outstanding setLoading(true) calls. The spinner stays visible until the count drops
    * back to zero.
    */
   private final AtomicInteger loadingCount;

   public SettingActivity() {
      this.lazyHolder = new Lazy<>(() -> createViewModelProvider());
      this.complianceRepository = AppServices.INSTANCE.getComplianceRepository();
      this.touchState = -1;
      this.touchDownPoint = new PointF();
      this.paint = new Paint();
      this.dragTouchListener = new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            int actionMasked = event.getActionMasked();
            if (actionMasked != MotionEvent.ACTION_DOWN) {
               if (actionMasked != MotionEvent.ACTION_UP) {
                  if (actionMasked == MotionEvent.ACTION_MOVE) {
                     if (SettingActivity.this.touchState == 0 && GeometryUtils2.distance(x, y,
                           SettingActivity.this.touchDownPoint.x,
                           SettingActivity.this.touchDownPoint.y) >= SettingActivity.this.touchSlop) {
                        SettingActivity.this.touchState = 2;
                     }
                     if (SettingActivity.this.touchState == 2) {
                        // Follow the finger vertically, never above the panel's resting position.
                        float dy = y - SettingActivity.this.touchDownPoint.y;
                        float newY = SettingActivity.panelTopY + dy;
                        if (newY >= DensityUtils.getScreenHeight()) {
                           newY = DensityUtils.getScreenHeight();
                           SettingActivity.this.finish();
                        }
                        float panelY = newY < SettingActivity.panelTopY ? SettingActivity.panelTopY : newY;
                        SettingActivity.this.binding.rlContainer.setY(panelY);
                     }
                     return true;
                  }
                  if (actionMasked != MotionEvent.ACTION_CANCEL) {
                     return true;
                  }
               }
               if (SettingActivity.this.binding.rlContainer.getY()
                     > (SettingActivity.panelTopY + DensityUtils.getScreenHeight()) / 2.0F) {
                  SettingActivity.this.animateDismiss();
               } else {
                  SettingActivity.this.animateReset();
               }
               SettingActivity.this.touchState = -1;
            } else {
               SettingActivity.this.cancelAnimators();
               SettingActivity.this.touchDownPoint.set(x, y);
               SettingActivity.this.touchState = 0;
            }
            return true;
         }
      };
      // With panelTopY at 120px (40dp at 3x density), fastDismissY is 240 and slowDismissY is 360.
      // A quick flick therefore needs half the travel of a slow drag.
      int topY = panelTopY;
      this.fastDismissY = topY + topY;
      this.slowDismissY = topY + topY * 2;
      this.touchDownTime = 0L;
      this.touchInside = false;
      this.loadingCount = new AtomicInteger();
   }

   /**
    * setLoading asserts the main thread, so this posts there first. The callback passed to
    * runVerifyFlow can then call it from any thread.
    */
   private void hideLoadingOnMain() {
      ThreadUtils.postToMainThread(() -> hideLoading());
   }

   private void startPhoneVerify() {
      // Counts one loading request. The runnable handed to runVerifyFlow posts hideLoading to undo
      // it.
      this.setLoading(true);
      PhoneVerifyManager.getInstance().runVerifyFlow(this, false, () -> hideLoadingOnMain(), new PhoneVerifyCallback() {
         // The popup cannot be closed by back or by an outside tap, and it is destroyed when
         // dismissed. The finishing and destroyed checks keep it from attaching to a dead window.
         private void showIgnorePopup() {
            if (!SettingActivity.this.isFinishing() && !SettingActivity.this.isDestroyed()) {
               VerifyCodeIgnorePopup ignorePopup = new VerifyCodeIgnorePopup(SettingActivity.this);
               new XPopup.Builder(SettingActivity.this)
                     .dismissOnBackPressed(Boolean.FALSE)
                     .dismissOnTouchOutside(Boolean.FALSE)
                     .isDestroyOnDismiss(true)
                     .asCustom(ignorePopup)
                     .show();
            }
         }

         // If the use specification has been agreed, shows the success popup. Otherwise it opens
         // the specifications screen with the flag set to true.
         private void showSuccessOrSpecification() {
            if (!SettingActivity.this.isFinishing() && !SettingActivity.this.isDestroyed()) {
               if (UserPreferenceHelper.isSpecificationAgreed()) {
                  SettingActivity.this.showVerifySuccess();
               } else {
                  UseSpecificationsActivity.start(SettingActivity.this, true);
               }
            }
         }

         @Override
         public void onCancel() {
            // Both callbacks post to the main thread, so popups and activity starts run there
            // whichever thread the verify flow calls back on.
            ThreadUtils.postToMainThread(() -> showIgnorePopup());
         }

         @Override
         public void onSuccess() {
            ThreadUtils.postToMainThread(() -> showSuccessOrSpecification());
         }
      });
   }

   /**
    * view.post defers each measurement until after layout, so getWidth returns the laid-out width.
    * The two long labels only shrink, to at most 100dp. The two short labels get a 25dp minimum
    * width and are then scaled to exactly 25dp. Because of that minimum, their scale is never
    * above 1.
    */
   private void animateTitleScale() {
      int maxWidth = DensityUtils.dp2px(100.0F);
      CustomRegularTextView[] wideLabels = new CustomRegularTextView[2];
      wideLabels[0] = this.binding.tvTranslateMode;
      wideLabels[1] = this.binding.tvComplianceWmSwitch;
      for (TextView view : Arrays.asList(wideLabels)) {
         view.post(() -> scaleDownToFit(view, maxWidth));
      }
      int minWidth = DensityUtils.dp2px(25.0F);
      TextView[] shortLabels = new TextView[2];
      shortLabels[0] = this.binding.tvQuickModel;
      shortLabels[1] = this.binding.tvGPTModel;
      for (TextView view : Arrays.asList(shortLabels)) {
         view.setMinWidth(minWidth);
         view.post(() -> scaleToFit(view, minWidth));
      }
   }

   /**
    * Acts only when restorePro is true and pcb is false. It then logs out, clears the pro card,
    * unbinds the phone for the captured unionId and refreshes the points and VIP views. Any other
    * combination leaves the screen unchanged.
    */
   private void onWxPayResult(String unionId, boolean restorePro, boolean pcb) {
      if (restorePro && !pcb) {
         BillingHelper.getInstance().logout();
         BillingProCardManager.INSTANCE.clearProCard();
         PhoneVerifyManager.getInstance().unbindPhone(unionId);
         this.refreshPointCounts();
         this.updateVipViews();
      }
   }

   /**
    * Stops whichever panel animation is running, so a new touch or onDestroy does not fight a
    * running animator over rlContainer's Y.
    */
   private void cancelAnimators() {
      ValueAnimator animator = this.resetAnimator;
      if (animator != null && animator.isRunning()) {
         this.resetAnimator.cancel();
      }
      ValueAnimator animator1 = this.dismissAnimator;
      if (animator1 != null && animator1.isRunning()) {
         this.dismissAnimator.cancel();
      }
   }

   /**
    * textChecked is the showDialog value captured in refreshPrivacyToggles when this listener was
    * attached, not a state read at click time.
    */
   private void onSwitchToggled(boolean textChecked, View it) {
      this.applyPrivacySwitch(textChecked);
   }

   /**
    * A fresh helper replaces any earlier one, so only the latest request gets its result. The same
    * runnable is set as the skipped callback (the permission already held) and the denied callback,
    * so the action runs whether or not permission is granted.
    */
   private void requestPermissionsThen(Runnable onGranted) {
      PermissionHelper helper = this.permissionHelper = new PermissionHelper();
      if (onGranted != null) {
         helper.setGrantedCallback(onGranted);
         helper.setSkippedCallback(onGranted);
      }
      this.permissionHelper.setDeniedCallback(onGranted);
      // Request code 1. onRequestPermissionsResult forwards the answer to this helper.
      this.permissionHelper.requestPermissionsForCode(this, 1);
   }

   private void onPrivacyGuideClick(View view) {
      this.showAgreementDialog();
   }

   /**
    * Builds a synthetic result-code-0 event from the stored account, with a null user when not
    * logged in. handleWxLogin therefore shows no failure toast. With pendingWxLogin false and
    * resumed still false during onCreate, it opens no dialogs and only refreshes the views.
    */
   private void loadWxUser() {
      WxUserInfo userInfo = WxAccountManager.getInstance().getUserInfo();
      WxUserInfo wxUserInfo = WxAccountManager.getInstance().isLoggedIn() && userInfo != null ? userInfo : null;
      this.handleWxLogin(new WxLoginEvent(0, wxUserInfo));
   }

   private void onProClick(View view) {
      if (ClickUtils.isFastClick()) {
         return;
      }
      this.showPrivacyDialog();
   }

   /**
    * Slides the panel from its current Y to the screen bottom in 200 ms, then finishes the
    * activity from onAnimationEnd. The result is stored so cancelAnimators can stop it.
    */
   private void animateDismiss() {
      (this.dismissAnimator = ValueAnimator.ofFloat(this.binding.rlContainer.getY(), DensityUtils.getScreenHeight()))
            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               @Override
               public void onAnimationUpdate(ValueAnimator valueAnimator) {
                  float animY = (Float) valueAnimator.getAnimatedValue();
                  SettingActivity.this.binding.rlContainer.setY(animY);
               }
            });
      this.dismissAnimator.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationCancel(Animator animation) {}

         @Override
         public void onAnimationEnd(Animator animation) {
            SettingActivity.this.finish();
         }

         @Override
         public void onAnimationRepeat(Animator animation) {}

         @Override
         public void onAnimationStart(Animator animation) {}
      });
      this.dismissAnimator.setDuration(200L);
      this.dismissAnimator.start();
   }

   private void onHintClick(View view) {
      if (ClickUtils.isFastClick()) {
         return;
      }
      this.showAgreementDialog();
   }

   /**
    * Plays bottom_in as the enter animation and no exit animation for the caller, so the panel
    * appears to rise over the calling screen.
    */
   public static void launch(Activity from) {
      from.startActivity(new Intent(from, SettingActivity.class));
      from.overridePendingTransition(R.anim.bottom_in, 0);
   }

   private static void noOpDismiss(DialogInterface dialog) {}

   /**
    * Handler names do not always match what they do. rlRestore opens the shop, rlLoginWx starts a
    * login, rlLogOut logs out, and rlLogoff opens the cancel-subscription dialog. rlRedeemCode
    * opens the billing dialog, and rlCommonBill opens the purchase dialog. rlLoading gets a no-op
    * listener so taps on the loading overlay are consumed and do not reach the rows beneath it.
    */
   private void bindClickListeners() {
      this.binding.ivBack.setOnClickListener(view -> onBackClick(view));
      this.binding.rlPrivacy.setOnClickListener(view -> onUserAgreementClick(view));
      this.binding.rlTerm.setOnClickListener(view -> onServiceClick(view));
      this.binding.rlRate.setOnClickListener(view -> onMbClick(view));
      this.binding.rlSubDescription.setOnClickListener(view -> onPurchaseDescClick(view));
      this.binding.rlContactUs.setOnClickListener(view -> onShareClick(view));
      this.binding.rlRestore.setOnClickListener(view -> onFeedbackClick(view));
      this.binding.rlBuyVip.setOnClickListener(view -> onOpenVipClick(view));
      this.binding.ivUserImage.setOnClickListener(view -> onAccountClick(view));
      this.binding.rlLoginWx.setOnClickListener(view -> onPointsClick(view));
      this.binding.rlLogOut.setOnClickListener(view -> onRedeemButtonClick(view));
      this.binding.rlLogoff.setOnClickListener(view -> onInvoiceButtonClick(view));
      this.binding.rlRedeemCode.setOnClickListener(view -> onRechargeButtonClick(view));
      this.binding.rlCommonBill.setOnClickListener(view -> onVipButtonClick(view));
      this.binding.rlVerify.setOnClickListener(view -> onPhoneBindButtonClick(view));
      this.binding.tv_has_verify_number.setOnClickListener(view -> onVerifySuccessClick(view));
      this.binding.rlUseSpecifications.setOnClickListener(view -> onSpecClick(view));
      this.binding.rlLoading.setOnClickListener(view -> noOpClick(view));
      this.binding.rlWhatsNew.setOnClickListener(view -> onArtworkUpdateClick(view));
      this.binding.ivVipProcardTip.setOnClickListener(view -> onHeClick(view));
      this.binding.ivPersonalDetails.setOnClickListener(view -> onThirdPartyClick(view));
      this.binding.rlPersonalDetails.setOnClickListener(view -> onDataCollectClick(view));
      this.binding.rlPrivacySetting.setOnClickListener(view -> onPrivacyClick(view));
      this.binding.rlAlgorithmFilingPublicity.setOnClickListener(view -> onAlgorithmClick(view));
      this.binding.rlAppUpdate.setOnClickListener(view -> onUpdateClick(view));
      this.binding.ivComplianceWmHint.setOnClickListener(view -> onAboutClick(view));
      this.binding.ivSwitchComplianceWm.setOnClickListener(view -> onWatermarkToggle(view));
   }

   /**
    * All three observers are bound to this activity's lifecycle. They keep the specifications row,
    * the watermark switch and the watermark row in step with their sources while the screen is
    * open.
    */
   private void observeViewModels() {
      ReportViewModel.getInstance().retryEnabled.observe(this, visible -> onSpecVisibleChanged(visible));
      this.complianceRepository.observeComplianceWmEnableState(this, enabled -> onWatermarkStateChanged(enabled));
      AICGWaterMaskManager.getInstance().observeConfig(this, config -> onWaterMaskConfig(config));
   }

   /**
    * When showDialog is set, it opens the privacy policy only if the stored mode is 0, then always
    * stores mode 1 with the left icon. When it is not set, the icon simply mirrors the stored
    * mode: 0 shows the right icon, anything else the left.
    */
   private void updateSwitchIcon(boolean showDialog) {
      int state = UserPreferenceHelper.getTranslateMode();
      if (showDialog) {
         if (state == 0) {
            this.showPrivacyDialog();
         }
         this.binding.ivSwitchTranslateModel.setImageResource(R.drawable.switch_left_btn);
         UserPreferenceHelper.setTranslateMode(1);
      } else if (state == 0) {
         this.binding.ivSwitchTranslateModel.setImageResource(R.drawable.switch_btn_right);
      } else {
         this.binding.ivSwitchTranslateModel.setImageResource(R.drawable.switch_left_btn);
      }
   }

   /**
    * Despite its name, this opens the shop via ShopLauncher with from-type 1. A fast repeated
    * click is dropped.
    */
   private void showFeedbackDialog() {
      if (ClickUtils.isFastClick()) {
         return;
      }
      new ShopLauncher().setFromType(1).start(this);
   }

   private void setupViews() {
      // The portrait lock is skipped only on API 26.
      if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      BillingProCardManager proCardManager = BillingProCardManager.INSTANCE;
      proCardManager.queryPointsConfig(null, null);
      // The message is formatted with the check-in maximum and monthly gift points available at
      // this moment. It is not refreshed afterwards.
      this.binding.tvMessage.setText(String.format(getString(R.string.Pro_users_have_300),
            proCardManager.getCheckInMaxNum(), proCardManager.getMonthlyGiftPoints()));
      // Uses INVISIBLE rather than GONE, so the layout keeps the space of the two hidden views.
      if (UserPreferenceHelper.isProCardBought()) {
         this.binding.ivAdd.setVisibility(4);
         this.binding.tvMessage.setVisibility(4);
      }
      // The initial visibility is read once here. After that, onSpecVisibleChanged keeps it in
      // step with retryEnabled.
      this.binding.rlUseSpecifications.setVisibility(ReportViewModel.getInstance().retryEnabled.getValue() ? View.VISIBLE : View.GONE);
      this.binding.llTopArea.setBackgroundResource(R.drawable.setting_pop_bg_32);
      String versionText = String.format(Locale.getDefault(), getString(R.string.Version_Code), "3.7.1");
      this.binding.tvVersion.setText(versionText);
      // Only the substring matching the given URL becomes clickable, drawn in the given colour.
      // Tapping it calls openBeianSite.
      TextViewUtil.setClickableText(this.binding.tvCnVersion,
            "APP\u5907\u6848\u7f16\u53f7\uff1a\u7ca4ICP\u590717071099\u53f7-48A\n\u67e5\u8be2\u94fe\u63a5\uff1ahttps://beian.miit.gov.cn/",
            "https://beian.miit.gov.cn/", Color.parseColor("#3366cc"), () -> openBeianSite());
      this.refreshPointCounts();
      this.updateVipViews();
      this.refreshPrivacyToggles();
      this.animateTitleScale();
   }

   private void checkAppUpdate() {
      AppUpdateHelper.getInstance().showUpdateDialog(this);
   }

   // Shrinks the label when it is wider than the allowed width.
   private static void scaleDownToFit(TextView view, int maxWidth) {
      float width = view.getWidth();
      // A zero or unmeasured width is treated as 1, which avoids dividing by zero and gives a
      // scale of at least 1, so nothing changes. For example, a 150px label with a 100px limit
      // scales to 0.667.
      float scale = maxWidth / (width <= 0.0F ? 1.0F : width);
      if (scale < 1.0F) {
         view.setScaleX(scale);
         view.setScaleY(scale);
      }
   }

   /**
    * The checks run in order. An existing login ends the call, a missing Wx app shows a toast, and
    * a fast repeat click is dropped. The login result arrives later as a WxLoginEvent handled by
    * onWxLogin.
    */
   private void loginWx(boolean showDialog) {
      if (BillingHelper.getInstance().isLoggedIn()) {
         return;
      }
      if (!BillingHelper.getInstance().isWxInstalled()) {
         ToastUtils.showToast(getString(R.string.cn_no_wxapp));
         return;
      }
      if (ClickUtils.isFastClick()) {
         return;
      }
      VipPayManager.getInstance().wxLogin(true, showDialog);
   }

   private static void scaleToFit(TextView view, int targetWidth) {
      float width = view.getWidth();
      // Scales up as well as down. For example, a 25dp target of 75px on a 90px-wide label gives
      // 0.833.
      float scale = targetWidth / (width <= 0.0F ? 1.0F : width);
      view.setScaleX(scale);
      view.setScaleY(scale);
   }

   /**
    * When not logged in, it shows the bottom agreement dialog, whose confirm button leads to
    * onVipLoginClick. When logged in, it opens the purchase dialog directly.
    */
   private void onVipClick() {
      if (!WxAccountManager.getInstance().isLoggedIn()) {
         BottomAgreementDialog dialog = new BottomAgreementDialog(this);
         dialog.setConfirmListener(view -> onVipLoginClick(view));
         dialog.show();
         return;
      }
      BillingDialogManager.getInstance().showPurchaseDialog(this);
   }

   private void onFeedbackClick(View view) {
      this.showFeedbackDialog();
   }

   /**
    * Same gate as onVipClick. Its confirm button logs in without the dialog flag and without
    * setting pendingWxLogin. A billing dialog then appears only through handleWxLogin's
    * resumed-and-pay-ready branch.
    */
   private void onRechargeClick() {
      if (!WxAccountManager.getInstance().isLoggedIn()) {
         BottomAgreementDialog dialog = new BottomAgreementDialog(this);
         dialog.setConfirmListener(view -> onRechargeLoginClick(view));
         dialog.show();
         return;
      }
      BillingHelper.getInstance().showBillingDialog(this, dialog -> noOpDialogDismiss(dialog));
   }

   private void onOpenVipClick(View view) {
      VipLauncher.start(this, 10);
   }

   /**
    * Requires a Wx login. Because requestPermissionsThen runs its action on grant, skip and deny
    * alike, the verify flow starts whatever the user answers.
    */
   private void onPhoneBindClick() {
      if (!BillingHelper.getInstance().isLoggedIn()) {
         ToastUtils.showResToast(R.string.vip_login_wx_tip);
         return;
      }
      this.requestPermissionsThen(() -> startPhoneVerify());
   }

   private void onAccountAgreed(View view) {
      this.loginWx(true);
   }

   /**
    * The union id is read at click time and captured by the listener. It is an empty string when
    * no user info is stored.
    */
   private void onInvoiceClick() {
      if (ClickUtils.isFastClick()) {
         return;
      }
      WxUserInfo userInfo = WxAccountManager.getInstance().getUserInfo();
      String unionId = userInfo != null ? userInfo.unionid : "";
      new CancelSubscriptionDialog(this)
            .setListener((restorePro, pcb) -> onWxPayResult(unionId, restorePro, pcb))
            .show();
   }

   /**
    * Tapping the avatar does nothing once logged in. When not logged in, regions that require an
    * agreement show it before logging in.
    */
   private void onAccountClick(View view) {
      if (!WxAccountManager.getInstance().isLoggedIn()) {
         if (RegionUtils.isAgreementRequired()) {
            new ImageAgreementDialog(this).setConfirmListener(agreeView -> onAccountAgreed(agreeView)).show();
         } else {
            this.loginWx(true);
         }
      }
   }

   /**
    * Logs out locally, clears the pro card and refreshes the points and VIP views. The login,
    * logoff and verify rows are not switched here.
    */
   private void onRedeemClick() {
      if (ClickUtils.isFastClick()) {
         return;
      }
      BillingHelper.getInstance().logout();
      BillingProCardManager.INSTANCE.clearProCard();
      this.refreshPointCounts();
      this.updateVipViews();
   }

   private void onPointsAgreed(View view) {
      this.loginWx(true);
   }

   /**
    * Returns true to consume events of a gesture that began in vTopSlideArea, so child views never
    * see it. ACTION_MOVE falls through to the release cases, which repeat the same check. Actions
    * not listed still reach onTouchEvent, and the result is touchInside.
    */
   private boolean handleDragTouch(MotionEvent ev) {
      if (ev == null) {
         return false;
      }
      switch (ev.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            // Raw screen coordinates are used because isPointInView is given the screen position
            // of the touch rather than coordinates local to a view.
            this.touchInside = GeometryUtils2.isPointInView(this.binding.vTopSlideArea, ev.getRawX(), ev.getRawY());
            if (!this.touchInside) {
               return false;
            }
            break;
         case MotionEvent.ACTION_MOVE:
            if (!this.touchInside) {
               return false;
            }
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            if (!this.touchInside) {
               return false;
            }
      }

      // The drag logic in onTouchEvent runs here, before children could see the event. When the
      // result is true, dispatchTouchEvent skips super.
      this.onTouchEvent(ev);
      return this.touchInside;
   }

   private void onPointsClick(View view) {
      if (RegionUtils.isAgreementRequired()) {
         new ImageAgreementDialog(this).setConfirmListener(agreeView -> onPointsAgreed(agreeView)).show();
      } else {
         this.loginWx(true);
      }
   }

   /**
    * Each balance line is hidden when its count is zero. The pro-free line and its tip icon are
    * shown only for a VIP with a nonzero balance.
    */
   private void refreshPointCounts() {
      int freePoints = BillingManager.DREAM_FREE.getRestPoints();
      String dailyFree = String.format(Locale.getDefault(), getString(R.string.Daily_Free), freePoints);
      this.binding.tvDailyFree.setText(dailyFree);
      this.binding.tvDailyFree.setVisibility(freePoints == 0 ? View.GONE : View.VISIBLE);
      int vipPoints = BillingManager.DREAM_VIP.getRestPoints();
      String proFree = String.format(Locale.getDefault(), getString(R.string.Pro_Free), vipPoints);
      this.binding.tvProFree.setText(proFree);
      this.binding.tvProFree.setVisibility(vipPoints != 0 && BillingCatalog.isVip() ? 0 : 8);
      this.binding.ivVipProcardTip.setVisibility(vipPoints != 0 && BillingCatalog.isVip() ? 0 : 8);
      int extraPoints = BillingManager.DREAM_COST.getRestPoints();
      String extraCards = String.format(Locale.getDefault(), getString(R.string.Extra_Cards_Count), extraPoints);
      this.binding.tvExtraCards.setText(extraCards);
      this.binding.tvExtraCards.setVisibility(extraPoints != 0 ? View.VISIBLE : View.GONE);
      BillingManager.Companion companion = BillingManager.Companion;
      // Reads the current value of the unused-count holder and unboxes it.
      int unusedCount = (Integer) companion.getUnusedCount().getValue();
      String unused = String.format(Locale.getDefault(), getString(R.string.count_Unused), unusedCount);
      this.binding.tvNotUseToSum.setText(unused);

      // Pie chart slices and their colors.
      List<Integer> points = new ArrayList<>();
      List<Integer> colors = new ArrayList<>();
      if (BillingCatalog.isVip() && vipPoints > 0) {
         points.add(vipPoints);
         colors.add(-14536986);
      }
      if (extraPoints > 0) {
         points.add(extraPoints);
         colors.add(-1145529);
      }
      if (freePoints > 0) {
         points.add(freePoints);
         colors.add(-8481875);
      }
      // Used count is the total minus the unused count, so it gets a slice only when some points
      // have been spent.
      int usedCount = companion.getTotalCount() - unusedCount;
      if (usedCount > 0) {
         points.add(usedCount);
         colors.add(-1);
      }
      int[] pts = new int[points.size()];
      int[] colorValues = new int[colors.size()];
      for (int i = 0; i < points.size(); i++) {
         pts[i] = points.get(i);
      }
      for (int i = 0; i < colors.size(); i++) {
         colorValues[i] = colors.get(i);
      }
      this.binding.proCardProgressView.setData(pts, colorValues);
   }

   private void onRedeemButtonClick(View view) {
      this.onRedeemClick();
   }

   /**
    * showDialog is true while the provisional notice has not been accepted. It is captured by the
    * click listeners below and only recomputed when this method runs again, which setupViews does
    * once.
    */
   private void refreshPrivacyToggles() {
      boolean showDialog = !ProvisionalNoticeManager.getInstance().isAccepted();
      if (UserPreferenceHelper.getTranslateMode() == 0) {
         this.binding.ivSwitchTranslateModel.setImageResource(R.drawable.switch_btn_right);
      } else {
         this.binding.ivSwitchTranslateModel.setImageResource(R.drawable.switch_left_btn);
      }

      // May override the icon set just above and, when showDialog is true, force translate mode to
      // 1.
      this.updateSwitchIcon(showDialog);
      this.binding.ivSwitchTranslateModel.setOnClickListener(view -> onSwitchToggled(showDialog, view));
      this.binding.ivTranslateMode.setOnClickListener(view -> onPrivacyGuideClick(view));
      // Before the notice is accepted, the high-quality row shows an error icon with red text and
      // opens the privacy policy. After acceptance it shows a hint icon that opens the user
      // agreement.
      if (showDialog) {
         this.binding.ivGPTTranslateUnService.setImageResource(R.drawable.icon_pop_highqulity_error2);
         this.binding.tvGPTModel.setTextColor(Color.parseColor("#D94545"));
         this.binding.ivGPTTranslateUnService.setOnClickListener(view -> onProClick(view));
      } else {
         this.binding.ivGPTTranslateUnService.setImageResource(R.drawable.setting_icon_hint2);
         this.binding.ivGPTTranslateUnService.setOnClickListener(view -> onHintClick(view));
      }
   }

   private void onInvoiceButtonClick(View view) {
      this.onInvoiceClick();
   }

   /**
    * Returns the panel to panelTopY in 200 ms. Unlike animateDismiss, it has no end listener, so
    * the activity stays open.
    */
   private void animateReset() {
      (this.resetAnimator = ValueAnimator.ofFloat(this.binding.rlContainer.getY(), panelTopY))
            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
               @Override
               public void onAnimationUpdate(ValueAnimator valueAnimator) {
                  float animY = (Float) valueAnimator.getAnimatedValue();
                  SettingActivity.this.binding.rlContainer.setY(animY);
               }
            });
      this.resetAnimator.setDuration(200L);
      this.resetAnimator.start();
   }

   private void onRechargeButtonClick(View view) {
      this.onRechargeClick();
   }

   private void showPrivacyDialog() {
      LocalHtmlActivity.openPrivacyPolicy(this);
   }

   private void onVipButtonClick(View view) {
      this.onVipClick();
   }

   private void showAgreementDialog() {
      LocalHtmlActivity.openUserAgreement(this);
   }

   private void onPhoneBindButtonClick(View view) {
      this.onPhoneBindClick();
   }

   /**
    * Shown only through this method, with back and outside taps disabled. The popup is destroyed
    * on dismiss so a new one is built each time.
    */
   private void showVerifySuccess() {
      VerifyCodeSuccessPopup successPopup = new VerifyCodeSuccessPopup(this);
      new XPopup.Builder(this)
            .dismissOnBackPressed(Boolean.FALSE)
            .dismissOnTouchOutside(Boolean.FALSE)
            .isDestroyOnDismiss(true)
            .asCustom(successPopup)
            .show();
   }

   private void onVerifySuccessClick(View view) {
      this.showVerifySuccess();
   }

   private void showHeDialog() {
      new VipProCardTipDialog(this).show();
   }

   private void onSpecClick(View view) {
      UseSpecificationsActivity.start(this, false);
   }

   /**
    * When showDialog is true, it opens the privacy policy and shows the left icon without storing
    * a mode. Otherwise it flips the stored mode between 0 and 1 and sets the matching icon.
    */
   private void applyPrivacySwitch(boolean showDialog) {
      if (showDialog) {
         this.showPrivacyDialog();
         this.binding.ivSwitchTranslateModel.setImageResource(R.drawable.switch_left_btn);
      } else {
         int state;
         if (UserPreferenceHelper.getTranslateMode() == 0) {
            this.binding.ivSwitchTranslateModel.setImageResource(R.drawable.switch_left_btn);
            state = 1;
         } else {
            this.binding.ivSwitchTranslateModel.setImageResource(R.drawable.switch_btn_right);
            state = 0;
         }
         UserPreferenceHelper.setTranslateMode(state);
      }
   }

   private static void noOpClick(View view) {}

   /**
    * Shows the login row when logged out, or the logoff and logout rows when logged in. The two
    * groups are never visible together.
    */
   private void updateLoginViews(boolean loggedIn) {
      if (loggedIn) {
         this.binding.rlLoginWx.setVisibility(View.GONE);
         this.binding.rlLogoff.setVisibility(View.VISIBLE);
         this.binding.rlLogOut.setVisibility(View.VISIBLE);
      } else {
         this.binding.rlLoginWx.setVisibility(View.VISIBLE);
         this.binding.rlLogoff.setVisibility(View.GONE);
         this.binding.rlLogOut.setVisibility(View.GONE);
      }
   }

   private void onArtworkUpdateClick(View view) {
      if (ClickUtils.isFastClick()) {
         return;
      }
      ArtworkUpdatePopup.show(this, false, "");
   }

   /**
    * loggedIn requires both result code 0 and a user. A nonzero code shows a failure toast. Code 0
    * with a pending VIP login reopens onVipClick, which now opens the purchase dialog if the
    * account is logged in.
    */
   private void handleWxLogin(WxLoginEvent event) {
      int resultCode = event.resultCode;
      boolean loggedIn = resultCode == 0 && event.wxUserInfo != null;
      if (resultCode != 0) {
         ToastUtils.showToast(getString(R.string.cn_wxlogin_failed));
      } else if (this.pendingWxLogin) {
         this.onVipClick();
      }

      this.pendingWxLogin = false;
      // Opens the billing dialog only while resumed, after a successful login, and when billing
      // reports it is ready to pay.
      if (this.resumed && loggedIn && BillingHelper.getInstance().isPayReady()) {
         BillingHelper.getInstance().showBillingDialog(this, dialog -> noOpDismiss(dialog));
      }

      // Runs whatever the result, so a failed login with no user resets the name and portrait. It
      // also resets the login, VIP, points and phone rows.
      this.updateUserInfo(event.wxUserInfo);
      this.updateLoginViews(loggedIn);
      this.updateVipViews();
      this.refreshPointCounts();
      this.updatePhoneState();
   }

   private void onHeClick(View view) {
      this.showHeDialog();
   }

   /**
    * A non-null user shows the nickname and loads the avatar with the empty portrait as
    * placeholder. A null user hides the name and loads the empty portrait.
    */
   private void updateUserInfo(WxUserInfo info) {
      if (info != null) {
         this.binding.tvWxName.setVisibility(View.VISIBLE);
         this.binding.tvWxName.setText(info.nickname);
         Log.e("SettingActivity", "updateUserInfo: " + info.avatar);
         Glide.with(this.binding.ivUserImage).load(info.avatar)
               .placeholder(R.drawable.setting_portrait_empty).into(this.binding.ivUserImage);
      } else {
         this.binding.tvWxName.setVisibility(View.GONE);
         Glide.with(this.binding.ivUserImage).load(R.drawable.setting_portrait_empty).into(this.binding.ivUserImage);
      }
   }

   private void onThirdPartyClick(View view) {
      if (ClickUtils.isFastClick()) {
         return;
      }
      // Opens the web list inside LocalHtmlActivity with a fixed title instead of an external
      // browser.
      LocalHtmlActivity.start(this, "https://res.vendor.example/common/web/sdk_list.html", "第三方信息共享清单");
   }

   /**
    * The verify row needs both a Wx login and shouldVerifyPhone. The verified label depends only
    * on isVerified, so it can show while logged out.
    */
   private void updatePhoneState() {
      boolean wxLoggedIn = BillingHelper.getInstance().isLoggedIn();
      if (wxLoggedIn && PhoneVerifyManager.getInstance().shouldVerifyPhone()) {
         this.binding.rlVerify.setVisibility(View.VISIBLE);
      } else {
         this.binding.rlVerify.setVisibility(View.GONE);
      }
      this.binding.tv_has_verify_number.setVisibility(!PhoneVerifyManager.getInstance().isVerified() ? View.GONE : View.VISIBLE);
   }

   private void onDataCollectClick(View view) {
      if (ClickUtils.isFastClick()) {
         return;
      }
      LocalHtmlActivity.start(this, "https://res.vendor.example/common/web/data_collect_list.html", "个人信息收集清单");
   }

   /**
    * The VIP badge and the buy row are mutually exclusive. tvVipTime is INVISIBLE in both
    * branches.
    */
   private void updateVipViews() {
      if (BillingCatalog.isVip()) {
         this.binding.ivVip.setVisibility(0);
         this.binding.tvVipTime.setVisibility(4);
         this.binding.rlBuyVip.setVisibility(8);
      } else {
         this.binding.ivVip.setVisibility(4);
         this.binding.tvVipTime.setVisibility(4);
         this.binding.rlBuyVip.setVisibility(0);
      }
   }

   private void onPrivacyClick(View view) {
      if (ClickUtils.isFastClick()) {
         return;
      }
      PrivacySettingActivity.start(this);
   }

   private void onAlgorithmClick(View view) {
      if (ClickUtils.isFastClick()) {
         return;
      }
      this.startActivity(new Intent(this, AlgorithmFilingPublicityActivity.class));
   }

   private void onUpdateClick(View view) {
      if (ClickUtils.isFastClick()) {
         return;
      }
      this.checkAppUpdate();
   }

   private void onAboutClick(View view) {
      new ComplianceWarningDialog(this, 1).show();
   }

   /**
    * Flips the stored flag. The warning dialog appears only when turning the watermark off. The
    * switch's selected state changes through onWatermarkStateChanged rather than here.
    */
   private void onWatermarkToggle(View view) {
      boolean enabled = this.complianceRepository.isWatermarkEnabled();
      this.complianceRepository.setWatermarkEnabled(!enabled);
      if (enabled) {
         ComplianceWarningDialog.Companion.show(this);
      }
   }

   private void onBackClick(View view) {
      this.onBackPressed();
   }

   private void onUserAgreementClick(View view) {
      LocalHtmlActivity.openPrivacyPolicy(this);
   }

   private void onServiceClick(View view) {
      LocalHtmlActivity.openUserAgreement(this);
   }

   private void onMbClick(View view) {
      new RateUsDialog3(this).show();
   }

   private void onPurchaseDescClick(View view) {
      this.startActivity(new Intent(this, PurchaseDescriptionActivity.class));
   }

   private void onShareClick(View view) {
      FeedbackManager.getInstance().openFeedback(this);
   }

   /**
    * Starts a VIEW intent for the fixed site, so the system picks an app to open it.
    */
   private void openBeianSite() {
      Uri uri = Uri.parse("https://beian.miit.gov.cn/");
      this.startActivity(new Intent("android.intent.action.VIEW", uri));
   }

   private ViewModelProvider createViewModelProvider() {
      return new ViewModelProvider(this);
   }

   private void onSpecVisibleChanged(Boolean visible) {
      this.binding.rlUseSpecifications.setVisibility(visible ? View.VISIBLE : View.GONE);
   }

   /**
    * Returns Unit because the repository and manager observers take Kotlin function types.
    */
   private Unit onWatermarkStateChanged(Boolean selected) {
      this.binding.ivSwitchComplianceWm.setSelected(selected);
      return Unit.INSTANCE;
   }

   /**
    * A text2img value of 1 hides the watermark switch row. Any other value shows it.
    */
   private Unit onWaterMaskConfig(AICGWaterMaskConfig config) {
      if (config.text2img == 1) {
         this.binding.rlComplianceWmSwitch.setVisibility(View.GONE);
      } else {
         this.binding.rlComplianceWmSwitch.setVisibility(View.VISIBLE);
      }
      return Unit.INSTANCE;
   }

   private void onLoginAfterVip(View view) {
      this.loginWx(true);
   }

   /**
    * On the agreement path, pendingWxLogin is not set, so the purchase dialog does not reopen
    * after that login.
    */
   private void onVipLoginClick(View view) {
      if (RegionUtils.isAgreementRequired()) {
         new ImageAgreementDialog(this).setConfirmListener(agreeView -> onLoginAfterVip(agreeView)).show();
      } else {
         this.pendingWxLogin = true;
         this.loginWx(true);
      }
   }

   private void onRechargeLoginClick(View view) {
      this.loginWx(false);
   }

   private static void noOpDialogDismiss(DialogInterface dialog) {}

   /**
    * Skips the call once the activity is finishing or destroyed, so the counter is not touched
    * after teardown.
    */
   public void hideLoading() {
      if (!this.isFinishing() && !this.isDestroyed()) {
         this.setLoading(false);
      }
   }

   @Override
   public void setLoading(boolean isLoading) {
      // Must run on the main thread. The counter and the view visibility are updated together
      // without other locking.
      ThreadUtils.checkMainThread();
      if (this.loadingAnimation == null) {
         (this.loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading))
               .setInterpolator(new LinearInterpolator());
      }
      // Loading requests are counted; the indicator hides when the last one ends.
      if (isLoading) {
         // For example, two starts make the count 2. The first stop lowers it to 1 and the spinner
         // stays. The second reaches 0 and hides it. A start while already visible does not
         // restart the animation.
         this.loadingCount.incrementAndGet();
         if (this.binding.rlLoading.getVisibility() != View.VISIBLE) {
            this.binding.rlLoading.setVisibility(View.VISIBLE);
            this.binding.ivLoading.startAnimation(this.loadingAnimation);
         }
      } else if (this.loadingCount.decrementAndGet() == 0) {
         this.binding.ivLoading.clearAnimation();
         this.binding.rlLoading.setVisibility(View.GONE);
      }
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      // Drag gestures from the top slide area are consumed here. All other touches go through
      // normal dispatch.
      if (this.handleDragTouch(ev)) {
         return true;
      }
      return super.dispatchTouchEvent(ev);
   }

   @Override
   public Lazy<ViewModelProvider> getViewModelHolder() {
      return this.lazyHolder;
   }

   @Override
   public ViewGroup getContentContainer() {
      return this.binding.getRoot();
   }

   @Override
   public boolean isActivityActive() {
      return this.resumed;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      // Back animates the panel down instead of closing at once. The activity finishes when the
      // dismiss animation ends.
      this.animateDismiss();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The binding exists before either bus registration, so a main-thread event delivered during
      // registration finds the views.
      this.binding = ActivitySettingBinding.inflate(getLayoutInflater());
      EventBus.getDefault().register(this);
      EventBusProvider.getInstance().register(this);
      setContentView(this.binding.getRoot());
      // Touch slop is read once for this activity's display. onTouchEvent still queries it again
      // on every move.
      this.touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
      this.setupViews();
      this.bindClickListeners();
      this.observeViewModels();
      // Runs after setupViews and the observers, so the account replay refreshes views that are
      // already configured.
      this.loadWxUser();
      GenerateManager.getInstance().refreshIllegalState();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Stops any running panel animation during teardown.
      this.cancelAnimators();
      EventBus.getDefault().unregister(this);
      EventBusProvider.getInstance().unregister(this);
   }

   /**
    * Any non-null BooleanValue refreshes the phone rows. The value itself is not read.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onPhoneVerify(BooleanValue event) {
      if (!this.isDestroyed() && !this.isFinishing() && event != null) {
         this.updatePhoneState();
      }
   }

   /**
    * Events for core users are ignored. Code 0 shows the exchanged dialog for the event's goods
    * id, and any other code shows the error dialog for that code.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onRedeem(RedeemEvent event) {
      if (!this.isDestroyed() && !this.isFinishing() && event != null && !event.isCoreUser()) {
         if (event.getResultCode() == 0) {
            BillingDialogManager.getInstance().showPayDialog(this, getString(R.string.wxpay_exchanged), event.goodsId);
            return;
         }
         BillingDialogManager.getInstance().showErrorDialog(this, event.getResultCode());
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Results go to the most recent helper from requestPermissionsThen. Without one, the default
      // handling applies.
      PermissionHelper helper = this.permissionHelper;
      if (helper != null) {
         helper.onRequestPermissionsResult(permissions, grantResults);
      } else {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Refreshes the pro-card data on every return to the screen.
      BillingProCardManager.INSTANCE.refreshAll();
      this.resumed = true;
   }

   @Override
   protected void onStop() {
      super.onStop();
      this.resumed = false;
   }

   /**
    * Called from handleDragTouch only for gestures that began in the top slide area. It shares
    * touchState and touchDownPoint with that path. Coordinates come from the activity-level event.
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
      float x = event.getX();
      float y = event.getY();
      int actionMasked = event.getActionMasked();
      if (actionMasked != MotionEvent.ACTION_DOWN) {
         if (actionMasked != MotionEvent.ACTION_UP) {
            if (actionMasked == MotionEvent.ACTION_MOVE) {
               if (this.touchState == 0) {
                  PointF downPoint = this.touchDownPoint;
                  // The panel starts following the finger only after it moves at least the touch
                  // slop from the down point, so taps do not nudge it.
                  if (GeometryUtils2.distance(x, y, downPoint.x, downPoint.y)
                        >= ViewConfiguration.get(this).getScaledTouchSlop()) {
                     this.touchState = 2;
                  }
               }
               if (this.touchState == 2) {
                  float dy = y - this.touchDownPoint.y;
                  int topY = panelTopY;
                  // For example, with panelTopY at 120px and the finger 300px below its down
                  // point, the panel moves to 420. Reaching the screen bottom finishes the
                  // activity at once.
                  float newY = topY + dy;
                  if (newY >= DensityUtils.getScreenHeight()) {
                     newY = DensityUtils.getScreenHeight();
                     finish();
                  }
                  // Keeps the panel from being dragged above its resting position.
                  float panelY = newY < topY ? topY : newY;
                  this.binding.rlContainer.setY(panelY);
               }
               return super.onTouchEvent(event);
            }
            // ACTION_CANCEL is treated like a release. Other actions, such as extra pointers, pass
            // to super unchanged.
            if (actionMasked != MotionEvent.ACTION_CANCEL) {
               return super.onTouchEvent(event);
            }
         }
         // A quick swipe needs less distance to close the panel.
         if (this.binding.rlContainer.getY()
               > (System.currentTimeMillis() - this.touchDownTime < 200L ? this.fastDismissY : this.slowDismissY)) {
            this.animateDismiss();
            return true;
         }
         this.animateReset();
      } else {
         // Stops any running animation so the panel stays where the finger caught it, and starts
         // timing the gesture.
         this.cancelAnimators();
         this.touchDownPoint.set(x, y);
         this.touchDownTime = System.currentTimeMillis();
         this.touchState = 0;
      }
      return super.onTouchEvent(event);
   }

   /**
    * Only failures are reported. A successful bind changes nothing on this screen.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onWxBind(WxBindEvent event) {
      if (event.resultCode != 0) {
         ToastUtils.showToast(getString(R.string.cn_wx_bind_failed));
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onWxLogin(WxLoginEvent event) {
      // Ignores login results once the activity is going away, so handleWxLogin never updates dead
      // views.
      if (!this.isDestroyed() && !this.isFinishing()) {
         this.handleWxLogin(event);
      }
   }

   /**
    * The event carries no data. Any post refreshes the VIP badge and the point counts.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void updateVipState(EmptyMarkerV event) {
      this.updateVipViews();
      this.refreshPointCounts();
   }
}
