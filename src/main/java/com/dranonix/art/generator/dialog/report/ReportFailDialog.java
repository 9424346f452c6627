/*
 * Shows a retry popup after a report request fails, holding the failed ReportHelper and restarting
 * it when the submit button is tapped. While the request runs, a spinning loader is shown. Results
 * are posted to the main thread: success closes this popup and opens ReportSuccessDialog, while
 * failure keeps it open, stops the spinner and shows a toast so the user can try again. Cancel, an
 * outside tap or the back key close it.
 */
package com.dranonix.art.generator.dialog.report;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.lxj.xpopup.core.CenterPopupView;

import com.lxj.xpopup.XPopup;

import app.ui.binding.SubmitLoadingDialogBinding;

import app.files.ScreenUtils;

public class ReportFailDialog extends CenterPopupView {
    /**
     * The request built by the form that failed; it is reused unchanged on each retry.
     */
    private ReportHelper request;

    public ReportFailDialog(Context context, ReportHelper request) {
        super(context);
        this.request = request;
    }

    private SubmitLoadingDialogBinding binding;

    /**
     * Cleared by both result handlers, so another retry is allowed after a failure.
     */
    private boolean submitting;

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = SubmitLoadingDialogBinding.bind(this);
        bindListeners();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_report_fail;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    private void bindListeners() {
        binding.tvBtnCancel.setOnClickListener(this::onCancelClick);
        binding.rlBtnSubmit.setOnClickListener(this::onRetryClick);
    }

    /**
     * Closes the popup without stopping a request already started.
     */
    private void onCancelClick(View view) { dismiss(); }

    private void onRetryClick(View view) { retrySubmit(); }

    /**
     * Clears the flag before the isShow check, so it is reset even if the popup was already
     * closed.
     */
    private void onSubmitSuccess(String reportId) {
        submitting = false;
        if (isShow()) {
            dismiss();
            ReportSuccessDialog.show(getContext(), reportId);
        }
    }

    private void postSubmitSuccess(String reportId) {
        ThreadUtils.postToMainThread(() -> onSubmitSuccess(reportId));
    }

    /**
     * The popup stays open for another try; the spinner is cleared only while it is still shown.
     */
    private void onSubmitFailure() {
        submitting = false;
        if (isShow()) {
            binding.ivSubmitLoading.clearAnimation();
            binding.ivSubmitLoading.setVisibility(GONE);
            ToastUtils.showResToast(R.string.dialog_report_fail_tip);
        }
    }

    private void postSubmitFailure() {
        ThreadUtils.postToMainThread(this::onSubmitFailure);
    }

    /**
     * Unlike the report forms, this popup can be closed by an outside tap or the back key.
     */
    public static void showRetry(Context context, ReportHelper request) {
        ReportFailDialog dialog = new ReportFailDialog(context, request);
        new XPopup.Builder(context)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .hasShadowBg(true)
                .autoOpenSoftInput(false)
                .asCustom(dialog)
                .show();
    }

    /**
     * Each retry replaces the callbacks with this dialog's own, so results no longer reach the
     * dialog that created the request; a retry pressed while one is running is ignored.
     */
    private void retrySubmit() {
        if (submitting) {
            return;
        }
        submitting = true;
        // The spinner is made visible before its rotate animation with a linear interpolator is
        // attached.
        binding.ivSubmitLoading.setVisibility(View.VISIBLE);
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        LinearInterpolator LIN = new LinearInterpolator();
        rotate.setInterpolator(LIN);
        binding.ivSubmitLoading.setAnimation(rotate);
        request.setCallbacks(
                this::postSubmitSuccess,
                this::postSubmitFailure
        );
        request.start();
    }
}
