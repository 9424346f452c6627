/*
 * Collects a free-text appeal in a centered popup and sends it to the server as a ban-feedback
 * request. onCreate binds the layout and wires the listeners. Every click goes through one
 * handler, which drops fast clicks and then cancels, submits or hides the keyboard. Submitting
 * non-empty text starts a loading animation and builds the request from the login open id, the VIP
 * type code and the text. The result is posted to the main thread: success records appeal result
 * 0, opens RepresentationStateDialog and dismisses, while failure stops the animation and shows a
 * toast.
 */
package com.dranonix.art.generator.dialog.stopservice;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import app.api.ApiRequests;
import app.keyboard.KeyboardUtil;
import app.ui.binding.SubmitInputDialogBinding;

import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.request.BanFeedbackTaskRequest;
import com.dranonix.art.generator.http.response.BanFeedBackTaskResponse;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.ClickUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import com.lxj.xpopup.XPopup;

import com.lxj.xpopup.interfaces.SimpleCallback;

import app.files.ScreenUtils;

public class StopServiceExplainDialog extends CenterPopupView {


    /**
     * One listener instance is shared by the cancel icon, the submit button and the main view, and
     * onClick tells them apart by comparing view identity.
     */
    View.OnClickListener clickListener = v -> onClick(v);

    private SubmitInputDialogBinding binding;

    public StopServiceExplainDialog(Context context) {
        super(context);

    }

    /**
     * Acts only while the edit text holds focus, so the calls from submit, dismiss and the dismiss
     * callback do nothing extra once focus is gone.
     */
    private void hideKeyboard() {
        if (binding.editText.hasFocus()) {
            KeyboardUtil.hideKeyboardForView(binding.editText);
            binding.editText.clearFocus();
        }
    }


    private void bindListeners() {
        binding.ivCancel.setOnClickListener(clickListener);
        binding.rlBtnSubmit.setOnClickListener(clickListener);

        // Taps on the background view are routed to onClick, which only hides the keyboard for
        // this view.
        binding.mainView.setOnClickListener(clickListener);

        // popupInfo can be null, so the keyboard-hiding dismiss hook is only attached when it exists.
        if (popupInfo != null) {
            popupInfo.xPopupCallback = new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    hideKeyboard();
                }
            };
        }

        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                // The counter shows the current length against 200; for example, 37 characters
                // gives "37/200".
                binding.tvEnterSize.setText(length + "/" + 200);
                updateSubmitButton();
            }
        });
        // This first call sets the button background for whatever text is present at bind time,
        // before any edit fires the watcher.
        updateSubmitButton();
    }


    private void onClick(View v) {
        // A tap that ClickUtil reports as too fast is ignored for every view, before any routing
        // happens.
        if (ClickUtil.isFastClick()) {
            return;
        }

        if (v == binding.ivCancel) {
            dismiss();
        } else if (v == binding.rlBtnSubmit) {
            submit();
        } else if (v == binding.mainView) {
            hideKeyboard();
        }
    }


    private void onSubmitSuccess() {
        // The result comes back after a post to the main thread; if isShow() reports the popup gone by
        // then, no views are touched.
        boolean alive = isShow();
        if (!alive) {
            return;
        }


        // Records 0 as the appeal result in GenerateManager and passes the same 0 to
        // RepresentationStateDialog before this popup closes itself.
        GenerateManager.getInstance().setAppealResult(0);
        RepresentationStateDialog.show(getContext(),0);
        dismiss();
    }

    private void onSubmitFailure() {
        boolean alive = isShow();
        if (!alive) {
            return;
        }
        // Clears the animation that sendFeedback set on the loading image and hides it, so the
        // user can submit again; the success path skips this because the popup is dismissed.
        binding.ivSubmitLoading.clearAnimation();
        binding.ivSubmitLoading.setVisibility(View.GONE);
        ToastUtils.showToast("\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u3002");
    }


    /**
     * Called back by ApiRequests on its own thread, so all view work is posted to the main thread;
     * a null response and submitSuccess being false both take the failure path, and responseBase
     * is not read.
     */
    private void onFeedbackResult(BanFeedBackTaskResponse response, ResponseBase responseBase) {
        if (null != response && response.submitSuccess) {
            ThreadUtils.postToMainThread(() -> onSubmitSuccess());
        } else {
            ThreadUtils.postToMainThread(() -> onSubmitFailure());
        }
    }


    public static void show(Context context) {
        StopServiceExplainDialog dialog = new StopServiceExplainDialog(context);
        // Back press and outside touches do not close the popup, so only the cancel icon or a
        // successful submit does; the view is destroyed on dismiss, and moveUpToKeyboard(false)
        // keeps it from shifting when the keyboard opens.
        new XPopup.Builder(context).dismissOnBackPressed(false).dismissOnTouchOutside(false).isDestroyOnDismiss(true).
                moveUpToKeyboard(false).asCustom(dialog).show();

    }

    private void submit() {
        hideKeyboard();
        // Only emptiness is checked, so text made of spaces is sent as it is; empty text shows a
        // toast and sends nothing.
        if (!TextUtils.isEmpty(binding.editText.getText().toString())) {
            sendFeedback();
        }else {
            ToastUtils.showToast("\u8bf7\u5148\u5b8c\u5584\u586b\u5199\u4fe1\u606f\u518d\u63d0\u4ea4\uff0c\u5305\u62ec\u6ce8\u610f\u5b57\u6570\u8981\u6c42\u3002");
        }
    }



    private void sendFeedback() {
        // The loading image is made visible and given the loading animation with a linear
        // interpolator, so it runs at a constant rate until the failure path clears it.
        binding.ivSubmitLoading.setVisibility(View.VISIBLE);
        Animation operatingAnim = AnimationUtils.loadAnimation( getContext()  , R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        binding.ivSubmitLoading.setAnimation(operatingAnim);
        BanFeedbackTaskRequest banFeedbackTaskRequest =new BanFeedbackTaskRequest();
        banFeedbackTaskRequest.uid = WxLoginHelper.getInstance().getOpenId();
        banFeedbackTaskRequest.vipType = BillingProCardManager.instance.getVipTypeCode();
        banFeedbackTaskRequest.appealInfo = binding.editText.getText().toString();
        // The response comes back through onFeedbackResult by method reference.
        ApiRequests.submitBanFeedback(banFeedbackTaskRequest, this::onFeedbackResult);
    }


    private void updateSubmitButton() {
        // One drawable marks the button for empty text and another for non-empty text; this runs
        // on bind and after every edit.
        if (TextUtils.isEmpty(binding.editText.getText().toString())) {
            binding.rlBtnSubmit.setBackgroundResource(R.drawable.shape_color_btn_bg6);
        } else {
            binding.rlBtnSubmit.setBackgroundResource(R.drawable.shape_color_btn_bg2);
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The binding only exists from here on, after the layout is inflated; any method that uses
        // binding must not run before onCreate().
        binding = SubmitInputDialogBinding.bind(this);
        bindListeners();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_stop_service_explain;
    }

    @Override
    protected int getMaxWidth() {
        // The popup may be as wide as the whole screen.
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss() so it does not stay on screen after the
        // popup goes.
        hideKeyboard();
        super.dismiss();
    }
}
