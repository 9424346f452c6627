/*
 * Shows the usage specifications and, in verification mode, makes the user agree before returning.
 * Launch extras set formVerify and whether to scroll to the responsibility section, while
 * isFirstUse holds the stored agreed flag. Verification without a stored agreement starts a
 * five-second countdown that gates the agree button; with a stored agreement the button is ready
 * at once. Agreeing stores the flag, enables report retry and, in verification mode, finishes with
 * RESULT_OK and an agreement extra, which BaseDialogActivity acts on for request code 5111.
 * Without verification, the agree button is hidden and the report buttons are shown.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.report.ReportOtherDialog;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.RegionUtils;
import com.dranonix.art.generator.vm.ReportViewModel;

import app.ui.binding.ActivityUseSpecificationsBinding;

public class UseSpecificationsActivity extends BaseDialogActivity {
    private ActivityUseSpecificationsBinding binding;
    /**
     * Cleared by startCountdown and set again when the countdown finishes; agree clicks are
     * ignored while it is false.
     */
    private boolean canAgree = true;
    private CountDownTimer countDownTimer;
    /**
     * True when the activity was launched for verification; read from the formVerify extra.
     */
    private boolean formVerify;
    private boolean isFirstUse;

    public static void start(Context context, boolean formVerify) {
        startWithResponsibility(context, formVerify, false);
    }

    public static void startWithResponsibility(Context context, boolean formVerify, boolean useResponsibility) {
        Intent intent = new Intent(context, UseSpecificationsActivity.class);
        intent.putExtra("formVerify", formVerify);
        intent.putExtra("EXTRA_TO_USE_RESPONSIBILITY", useResponsibility);
        context.startActivity(intent);
    }

    /**
     * Uses request code 5001, while BaseDialogActivity.onActivityResult reacts only to 5111.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, UseSpecificationsActivity.class);
        intent.putExtra("formVerify", true);
        activity.startActivityForResult(intent, 5001);
    }

    public static void startForAgreement(Activity activity) {
        Intent intent = new Intent(activity, UseSpecificationsActivity.class);
        intent.putExtra("formVerify", true);
        // 5111 is the code BaseDialogActivity checks before running its pending task.
        activity.startActivityForResult(intent, 5111);
    }

    // Keeps the agree button disabled for five seconds while showing the remaining time.
    private void startCountdown() {
        this.canAgree = false;
        this.countDownTimer = new CountDownTimer(5000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 4300 ms left gives 4 + 1 = 5, and 800 ms gives 1.
                long secondsRemaining = (millisUntilFinished / 1000) + 1;
                binding.tvBtnDoneTip2.setText(
                        String.format(getString(R.string.guidline_button_tip_3), String.valueOf(secondsRemaining)));
            }

            @Override
            public void onFinish() {
                canAgree = true;
                showAgreeButtonReady();
            }
        };
        countDownTimer.start();
        // Sets the first label to 5 seconds directly, right after the timer starts.
        binding.tvBtnDoneTip2.setText(String.format(getString(R.string.guidline_button_tip_3), String.valueOf(5)));
    }

    private void readIntentExtras() {
        this.formVerify = getIntent().getBooleanExtra("formVerify", false);
        // isFirstUse takes the stored agreement flag as it is, so it is true once the user has
        // agreed before.
        this.isFirstUse = UserPreferenceHelper.isSpecificationAgreed();
        if (getIntent().getBooleanExtra("EXTRA_TO_USE_RESPONSIBILITY", false)) {
            // Posted with a 500 ms delay because screen positions read before layout would be
            // zero.
            binding.rlMessage2.postDelayed(() -> scrollToAgreement(), 500L);
        }
    }

    private void setupViews() {
        binding.ivBack.setOnClickListener(clickListener);
        binding.llBtnDone.setOnClickListener(clickListener);
        binding.tvBtnReport.setOnClickListener(clickListener);
        binding.tvBtnReportFeedback.setOnClickListener(clickListener);
        // Phone certification shows only for verification in the China region; otherwise it keeps
        // its space as INVISIBLE.
        binding.tvPhoneCertify.setVisibility((formVerify && RegionUtils.isChinaRegion()) ? View.VISIBLE : View.INVISIBLE);
        if (!RegionUtils.isChinaRegion()) {
            binding.rlMessage5.setVisibility(View.GONE);
        }
        binding.rlReport.setVisibility(View.GONE);
        // If the user has already agreed or is not verifying, the ready button or the report area
        // is shown. Verification without a prior agreement starts the countdown instead.
        if (isFirstUse || !formVerify) {
            if (formVerify) {
                showAgreeButtonReady();
            } else {
                binding.llBtnDone.setVisibility(View.GONE);
                binding.rlReport.setVisibility(View.VISIBLE);
            }
        } else {
            startCountdown();
        }
        // The two report buttons split the screen width minus 36 dp; for example, 1080 px minus
        // 108 px gives 486 px each.
        int buttonWidth = (DensityUtils.getScreenWidthCached() - DensityUtils.dp2px(36.0f)) / 2;
        binding.tvBtnReport.getLayoutParams().width = buttonWidth;
        binding.tvBtnReportFeedback.getLayoutParams().width = buttonWidth;
    }

    private void scrollToAgreement() {
        int[] rootLocation = new int[2];
        binding.rlMessage2.getLocationOnScreen(rootLocation);
        int childY = rootLocation[1];
        binding.getRoot().getLocationOnScreen(rootLocation);
        // The scroll offset is the section's screen Y minus the root's, for example 1500 − 100 =
        // 1400 px.
        int parentY = rootLocation[1];
        binding.scrollView.smoothScrollTo(0, childY - parentY);
    }

    private void onButtonClick(View v) {
        // Rapid repeat clicks are dropped before any branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v == binding.ivBack) {
            onBackPressed();
        } else if (v == binding.llBtnDone) {
            if (canAgree) {
                UserPreferenceHelper.markSpecificationAgreed();
                ReportViewModel.getInstance().retryEnabled.setValue(Boolean.TRUE);
                // Outside verification, the activity stays open after the user agrees.
                if (formVerify) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("agreement", true);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        } else if (v == binding.tvBtnReport) {
            ReportOtherDialog.showOtherDialog(this);
        } else if (v == binding.tvBtnReportFeedback) {
            ReportFeedbackActivity.start(this);
        }
    }

    private void showAgreeButtonReady() {
        binding.llBtnDone.setBackgroundResource(R.drawable.shape_color_btn_bg2);
        binding.tvBtnDoneTip2.setText(R.string.guidline_button_tip_2);
        binding.tvBtnDoneTip1.setTextColor(Color.parseColor("#0B0B0C"));
        binding.tvBtnDoneTip2.setTextColor(Color.parseColor("#0B0B0C"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityUseSpecificationsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        readIntentExtras();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // Back is swallowed while verification still requires the user to agree.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_BACK && !isFirstUse && formVerify)
                || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Feedback is shown only to logged-in users whose reportEnabled value is true. It is
        // checked on every resume, so login changes take effect.
        if (!WxLoginHelper.getInstance().isLoggedIn()) {
            binding.tvBtnReportFeedback.setVisibility(View.GONE);
        } else {
            binding.tvBtnReportFeedback.setVisibility(
                    ReportViewModel.getInstance().reportEnabled.getValue() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A single listener routes every click by comparing the clicked view with the binding fields.
     */
    View.OnClickListener clickListener = this::onButtonClick;
}
