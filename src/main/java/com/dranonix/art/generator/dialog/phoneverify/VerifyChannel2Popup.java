/*
 * Runs a phone-and-code verification popup: the user types a number and a code, ticks a consent
 * box, requests a code and confirms. Text watchers copy the inputs into phone and code and
 * re-evaluate the confirm button, whose selected state doubles as its enabled flag. Code requests,
 * confirmation and help go out through the callback given to setCallback, and each call is skipped
 * while none is set. The resend cooldown reads and writes a deadline held by PhoneVerifyManager's
 * shared instance, so a popup created later resumes the same countdown when it is created.
 */
package com.dranonix.art.generator.dialog.phoneverify;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.RegionUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.ui.binding.LoginVerifyBinding;

import phoneverify.PhoneVerifyManager;

import app.files.ClickThrottle;

public class VerifyChannel2Popup extends CenterPopupView {

    /**
     * Receives the user's actions; the popup never sends or checks a code itself, it only hands
     * the phone and code to these methods.
     */
    public interface VerifyChannel2Callback {
        void onVerify(String phone, String code);
        void onResend(String phone);
        void onHelp();
    }

    private static final String TAG = VerifyCodeIgnorePopup.class.getName();
    private LoginVerifyBinding binding;
    private VerifyChannel2Callback callback;
    /**
     * Seconds left on the resend cooldown; above zero blocks code requests, and the timer task
     * keeps lowering it until it passes -1.
     */
    private int remainingSeconds;
    private Timer countdownTimer;
    /**
     * Only one task is kept; startCountdown cancels the previous one so repeated calls do not
     * stack decrementing tasks on the same Timer.
     */
    private TimerTask countdownTask;
    private String phone;
    private String code;

    /**
     * 是否同意协议
     */
    private boolean protocolChecked;

    public VerifyChannel2Popup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = LoginVerifyBinding.bind(this);
        // Consent starts ticked when the region needs no consent, and unticked otherwise, so the
        // user must tap agreeIcon first.
        protocolChecked = !RegionUtils.isConsentRequired();
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops its thread and the countdown task, so ticks stop being posted
        // for a popup that is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void initViews() {
        // Started on creation so a cooldown begun earlier, even from another instance, is shown as
        // soon as the popup opens.
        startCountdown();

        // 输入过滤器
        InputFilter[] phoneInputFilter = {new InputFilter.LengthFilter(13)};
        InputFilter[] codeInputFilter = {new InputFilter.LengthFilter(8)};

        // The phone field is capped at 13 characters and the code field at 8; longer input is cut
        // off as it is typed.
        binding.numberEdit.setFilters(phoneInputFilter);
        binding.verifyCodeEdit.setFilters(codeInputFilter);

        binding.agreeIcon.setSelected(protocolChecked);

        String protocolContent = getContext().getString(R.string.text_verify_number_privacy_protocol);
        String privacyProtocolName = getContext().getString(R.string.agreement_privacy_name);
        String termOfServiceProtocolName = getContext().getString(R.string.agreement_term_name);
        // indexOf gives -1 when the name is missing from the sentence; Math.max turns that into 0,
        // so the span then covers the first name-length characters instead of setSpan rejecting a
        // negative start.
        int startIndex = Math.max(0, protocolContent.indexOf(privacyProtocolName));
        int endIndex = startIndex + privacyProtocolName.length();
        SpannableString spannableString = new SpannableString(protocolContent);

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LocalHtmlActivity.openPrivacyPolicy(getActivity());
            }
        };

        spannableString.setSpan(privacyClickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Only recolors the linked name light grey; it covers the same range as the clickable
        // span.
        UnderlineSpan privacyUnderlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#b3b3b3"));
            }
        };
        spannableString.setSpan(privacyUnderlineSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The same index variables are reused for the terms-of-service name, found the same way.
        startIndex = Math.max(0, protocolContent.indexOf(termOfServiceProtocolName));
        endIndex = startIndex + termOfServiceProtocolName.length();

        ClickableSpan termOfServiceClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                LocalHtmlActivity.openUserAgreement(getActivity());
            }
        };

        spannableString.setSpan(termOfServiceClickableSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        UnderlineSpan termOfServiceUnderlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#b3b3b3"));
            }
        };

        spannableString.setSpan(termOfServiceUnderlineSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the ClickableSpans react to taps; setting the text
        // alone would leave them inert.
        binding.privacyProtocolText.setMovementMethod(LinkMovementMethod.getInstance());
        binding.privacyProtocolText.setText(spannableString);
    }

    private void bindListeners() {
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.verifyText.setOnClickListener(this::onConfirmClick);
        binding.agreeIcon.setOnClickListener(this::onProtocolToggle);
        binding.getCodeText.setOnClickListener(this::onSendCodeClick);
        binding.cannotGetCodeContainer.setOnClickListener(this::onHelpClick);

        // Each change copies the whole field into phone, so the confirm state and the send-code
        // check always see the latest number.
        binding.numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    phone = s.toString();
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    code = s.toString();
                }
                updateConfirmButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Checks run in order: throttle, consent, then the button's selected state, so an unticked box
     * shows the consent toast even while the fields are still incomplete.
     */
    private void onConfirmClick(View v) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        if (!protocolChecked) {
            ToastUtils.showResToast(R.string.text_verify_after_check_protocol);
            return;
        }

        // Selected is set only by updateConfirmButton, so here it means a valid phone, a non-empty
        // code and consent together.
        if (!binding.verifyText.isSelected()) {
            return;
        }

        if (callback != null) {
            callback.onVerify(phone, code);
        }
    }

    private void onProtocolToggle(View v) {
        protocolChecked = !protocolChecked;
        binding.agreeIcon.setSelected(protocolChecked);
        updateConfirmButton();
    }

    private void onSendCodeClick(View v) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        // An invalid number shows numberTip and stops; a valid one hides it with INVISIBLE, which
        // keeps its space so the layout does not shift.
        if (!PhoneVerifyManager.isValidPhone(phone)) {
            binding.numberTip.setVisibility(View.VISIBLE);
            return;
        } else {
            binding.numberTip.setVisibility(View.INVISIBLE);
        }

        // Still cooling down from an earlier request, so the user is told to try later and no new
        // code is requested.
        if (remainingSeconds > 0) {
            ToastUtils.showToast("请稍后再试");
            return;
        }

        if (callback != null) {
            callback.onResend(phone);
        }

        // 60s 倒计时
        PhoneVerifyManager.getInstance().setVerifyTime(System.currentTimeMillis() + 60 * 1000);
        // The deadline is written just before startCountdown reads it back, so the count starts at
        // 59: 60000 ms minus the few ms in between, divided by 1000 as an integer.
        startCountdown();
        // Reveals the help entry once a code has been requested.
        binding.cannotGetCodeContainer.setVisibility(View.VISIBLE);
    }

    private void onHelpClick(View v) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        if (callback != null) {
            callback.onHelp();
        }
    }

    private void startCountdown() {
        // The Timer is created once and reused; only its task is replaced.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }

        if (countdownTask != null) {
            countdownTask.cancel();
        }

        long now = System.currentTimeMillis();
        long ts = PhoneVerifyManager.getInstance().getVerifyTime();
        // A deadline more than a second in the past means no cooldown. Otherwise whole seconds are
        // truncated: ts - now = 59500 gives 59, and a deadline under one second past gives 0, so
        // "0s" shows until the first tick switches to the get-code text.
        if (now > ts + 1000) {
            remainingSeconds = 0;
        } else {
            remainingSeconds = (int) ((ts - now) / 1000);
            binding.getCodeText.setText(String.format(Locale.ENGLISH, "%ds", remainingSeconds));
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so each tick is moved to the main
                    // thread before it changes remainingSeconds or the views.
                    ThreadUtils.postToMainThread(() -> {
                        if (!isShow()) {
                            return;
                        }

                        // Counting stops once the value falls below -1, though the task keeps
                        // firing each second until the Timer is cancelled. Starting from 2, ticks
                        // show 1s, then the get-code text at 0, -1 and -2, and later ticks return
                        // here.
                        if (remainingSeconds < -1) {
                            return;
                        }

                        remainingSeconds -= 1;

                        if (remainingSeconds > 0) {
                            binding.getCodeText.setText(String.format(Locale.ENGLISH, "%ds", remainingSeconds));
                        } else {
                            binding.getCodeText.setText(R.string.text_get_verify_code);
                        }
                    });
                }
            };

            countdownTimer.scheduleAtFixedRate(countdownTask, 1000L, 1000L);
        }
    }

    private void updateConfirmButton() {
        // Recomputed on every phone, code or consent change; the result is exposed only through
        // the selected state that onConfirmClick reads.
        boolean enabled = PhoneVerifyManager.isValidPhone(phone)
            && !TextUtils.isEmpty(code)
            && protocolChecked;

        binding.verifyText.setSelected(enabled);
    }

    public void setCallback(VerifyChannel2Callback callback) {
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_verify_channel_2;
    }

    @Override
    protected int getMaxWidth() {
        return com.lxj.xpopup.util.XPopupUtils.getAppWidth(getContext());
    }
}
