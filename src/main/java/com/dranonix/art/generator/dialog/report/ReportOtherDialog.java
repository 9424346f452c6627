/*
 * Builds a general violation report form that is not tied to any work. It collects a description
 * of at least 50 characters, a contact string, an optional link and an optional image, and sends
 * them through a ReportHelper with an empty tag list. Click routing, the EventBus image event and
 * the success and retry dialogs work as in the community form. A LoadingDialog3 covers the screen
 * during submission, and both result handlers close it. Because the popup is built with
 * moveUpToKeyboard(false), the content is shifted by hand when SoftKeyboardWatcher reports a
 * keyboard change.
 */
package com.dranonix.art.generator.dialog.report;

import app.keyboard.SoftKeyboardWatcher;
import app.keyboard.KeyboardUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.LoadingDialog3;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.ClickUtil;
import com.dranonix.art.generator.utils.DensityUtil;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;

import java.util.ArrayList;

import com.lxj.xpopup.XPopup;

import com.lxj.xpopup.interfaces.SimpleCallback;

import org.greenrobot.eventbus.ThreadMode;

import event.StringValue;

import app.ui.binding.DialogReportBinding;

import app.files.ScreenUtils;

public class ReportOtherDialog extends CenterPopupView {

    private Context context;
    private DialogReportBinding binding;

    private String imageUrl;

    public ReportOtherDialog(Context context) {
        super(context);
        this.context = context;
        // The watcher is created in the constructor with getActivity() and forwards every keyboard
        // change to onKeyboardChanged.
        SoftKeyboardWatcher.create(getActivity(),
        (originalL, originalT, originalHeight, targetBottom, view) ->
                onKeyboardChanged(originalL, originalT, originalHeight, targetBottom, view));
    }

    private boolean submitting = false;
    /**
     * The last keyboard state applied, so repeated reports of the same state do not restart the
     * animation.
     */
    private boolean expanded;

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = DialogReportBinding.bind(this);
        initViews();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_report_other;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    /**
     * No reason tag is required and the link is not checked. For example, a 50-character
     * description with any non-empty contact passes, while a 49-character one fails.
     */
    private boolean isFormValid() {
        String additional = binding.llReportAdditional.etAdditional.getText().toString();
        boolean additionalValid = !TextUtils.isEmpty(additional) && additional.length() >= 50;
        String contact = binding.llReportContact.etContact.getText().toString();
        boolean contactValid = !TextUtils.isEmpty(contact);
        return contactValid && additionalValid;
    }

    /**
     * Covers the link field too, since it is the one extra input this form has.
     */
    private void hideKeyboard() {
        if (binding.llReportAdditional.etAdditional.hasFocus()) {
            KeyboardUtil.hideKeyboardForView(binding.llReportAdditional.etAdditional);
            binding.llReportAdditional.etAdditional.clearFocus();
        }
        if (binding.llReportContact.etContact.hasFocus()) {
            KeyboardUtil.hideKeyboardForView(binding.llReportContact.etContact);
            binding.llReportContact.etContact.clearFocus();
        }
        if (binding.llReportLink.etLink.hasFocus()) {
            KeyboardUtil.hideKeyboardForView(binding.llReportLink.etLink);
            binding.llReportLink.etLink.clearFocus();
        }
    }

    private void initViews() {
        TextViewUtil.setTwoHighlightedTexts(binding.llReportAdditional.tvTitleAdditional,
                context.getString(R.string.dialog_report_additional_title), "*",
                context.getString(R.string.dialog_report_additional_title_key), Color.parseColor("#A8AAFF"),
                Color.parseColor("#AAAAAA")
        );
        TextViewUtil.setTwoHighlightedTexts(binding.llReportContact.tvTitleContact,
                context.getString(R.string.dialog_report_contact_title), "*",
                context.getString(R.string.dialog_report_contact_title_key), Color.parseColor("#A8AAFF"),
                Color.parseColor("#AAAAAA")
        );
        TextViewUtil.setHighlightedText(binding.llReportUploadImage.tvTitleUpload,
                context.getString(R.string.dialog_report_upload_image_title), context.getString(R.string.dialog_report_upload_image_title_key),
                Color.parseColor("#AAAAAA")
        );
        TextViewUtil.setHighlightedText(binding.llReportLink.tvTitleLink,
                context.getString(R.string.dialog_report_link_title),"",
                Color.parseColor("#AAAAAA")
        );
        binding.llReportUploadImage.tvBtnUploadImage.setOnClickListener(clickListener);
        binding.llReportUploadImage.ivDeleteImage.setOnClickListener(clickListener);
        binding.rlSubmit.rlBtnSubmit.setOnClickListener(clickListener);
        binding.rlSubmit.tvBtnCancel.setOnClickListener(clickListener);
        // A tap on the main view matches no branch in onItemClick, so it only hides the keyboard.
        binding.mainView.setOnClickListener(clickListener);
        // Replaces any existing popup callback, so the keyboard is hidden before every dismissal;
        // the step is skipped when popupInfo is null.
        PopupInfo popupInfo = this.popupInfo;
        if (popupInfo != null) {
            popupInfo.xPopupCallback = new SimpleCallback() {
                @Override
                public void beforeDismiss(BasePopupView popupView) {
                    hideKeyboard();
                }
            };
        }
    }

    View.OnClickListener clickListener = v -> onItemClick(v);

    private void onItemClick(View v) {
        // The fast-click check runs first, then the in-flight check, so no click acts during a
        // submission.
        if(ClickUtil.isFastClick()) {
            return;
        }
        // 防重复点击
        if (submitting) {
            return;
        }
        hideKeyboard();
        if(v == binding.llReportUploadImage.ivDeleteImage) {
            imageUrl = null;
            refreshImage();
        } else if(v == binding.llReportUploadImage.tvBtnUploadImage) {
            if (context instanceof Activity) {
                // The picked image comes back through onReceiveReportImage; if the context is not
                // an Activity, the button does nothing.
                new MediaSelectLaunchBuilder((Activity) context, 9)
                        .setAspectType(-1).launch();
            }
        } else if(v == binding.rlSubmit.rlBtnSubmit) {
            // 提交
            if (isFormValid()) {
                submitReport();
            } else {
                ToastUtils.showResToast(R.string.dialog_report_tip_1);
            }
        } else if(v == binding.rlSubmit.tvBtnCancel) {
            // 取消
            dismiss();
        }
    }

    /**
     * The loading dialog is closed whether or not the form is still shown, so it never lingers
     * after the form has gone.
     */
    private void onSubmitSuccess(LoadingDialog3 loadingDialog, String reportId) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (isShow()) {
            dismiss();
            ReportSuccessDialog.show(getContext(), reportId);
        }
    }

    /**
     * Posts to the main thread because the request may call back from another thread.
     */
    private void postSubmitSuccess(LoadingDialog3 loadingDialog, String reportId) {
        ThreadUtils.postToMainThread(() -> onSubmitSuccess(loadingDialog, reportId));
    }

    /**
     * As on success, the loading dialog is closed first, so it is not left over the retry dialog.
     */
    private void onSubmitFailure(LoadingDialog3 loadingDialog, ReportHelper failedRequest) {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (isShow()) {
            dismiss();
            ReportFailDialog.showRetry(getContext(), failedRequest);
        }
    }

    private void postSubmitFailure(LoadingDialog3 loadingDialog, ReportHelper failedRequest) {
        ThreadUtils.postToMainThread(() -> onSubmitFailure(loadingDialog, failedRequest));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveReportImage(StringValue event) {
        // Runs on the main thread because of ThreadMode.MAIN; an empty text is ignored.
        if (event != null && !TextUtils.isEmpty(event.text)) {
            imageUrl = event.text;
            refreshImage();
        }
    }

    /**
     * Shows either the preview or the upload button. For example, with an empty imageUrl the
     * preview is GONE, the button is VISIBLE and Glide is skipped.
     */
    private void refreshImage() {
        binding.llReportUploadImage.rlUploadImage.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        binding.llReportUploadImage.tvBtnUploadImage.setVisibility(TextUtils.isEmpty(imageUrl) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(binding.llReportUploadImage.ivUploadImage).load(imageUrl).into(binding.llReportUploadImage.ivUploadImage);
        }
    }

    /**
     * moveUpToKeyboard(false) hands keyboard handling to onKeyboardChanged; outside taps and the
     * back key do not close the form.
     */
    public static void showOtherDialog(Context context) {
        ReportOtherDialog dialog = new ReportOtherDialog(context);
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(true)
                .autoOpenSoftInput(false)
                .moveUpToKeyboard(false)
                .asCustom(dialog)
                .show();
    }

    /**
     * Sets submitting, builds the request with the link, an empty tag list and the image, shows
     * the loading dialog, and only then sets the callbacks and starts the request.
     */
    private void submitReport() {
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        LinearInterpolator LIN = new LinearInterpolator();
        rotate.setInterpolator(LIN);
        binding.rlSubmit.ivSubmitLoading.setAnimation(rotate);
        submitting = true;
        final ReportHelper failedRequest = new ReportHelper("3-其他违规举报",
                binding.llReportAdditional.etAdditional.getText().toString(),
                binding.llReportContact.etContact.getText().toString(),
                binding.llReportLink.etLink.getText().toString(),
                new ArrayList<>(), imageUrl);
        // A new loading dialog is made for each submit and captured by both callbacks, so each
        // result closes the dialog that belongs to its request.
        LoadingDialog3 loadingDialog = new LoadingDialog3(context);
        loadingDialog.show();
        failedRequest.setCallbacks(
                result -> postSubmitSuccess(loadingDialog, result),
                () -> postSubmitFailure(loadingDialog, failedRequest)
        );
        failedRequest.start();
    }

    /**
     * For example, when the keyboard opens with expanded false and targetBottom true, the content
     * slides up 50dp over 180 ms; a second report of true returns early, and a later false slides
     * it back to 0.
     */
    private void onKeyboardChanged(int originalL, int originalT, int originalHeight, boolean targetBottom,
                                   View view) {
        if (expanded == targetBottom) {
            return;
        }
        expanded = targetBottom;
        // The content moves up 50dp when the keyboard opens and moves back when it closes.
        if (targetBottom) {
            getPopupContentView().animate()
                    .translationY(-DensityUtil.dp2px(50.0F))
                    .setDuration(180)
                    .setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                    .start();
        } else {
            getPopupContentView().animate()
                    .translationY(0)
                    .setDuration(180)
                    .setInterpolator(new androidx.interpolator.view.animation.LinearOutSlowInInterpolator())
                    .start();
        }
    }
}
