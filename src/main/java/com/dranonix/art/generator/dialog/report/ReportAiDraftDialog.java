/*
 * Lets the user report an AI-generated work, either a draft or a profile image, depending on which
 * constructor was used. The form has five toggleable reason tiles, a description that must reach
 * 50 characters and a contact field; submit validates them, shows a spinner and hands everything
 * to a ReportHelper. The helper's success and failure callbacks are posted back to the main
 * thread, where the dialog closes and opens a success or a retry dialog. The submitting flag
 * blocks every later tap once a submission starts, and the keyboard is hidden on taps and on
 * dismissal.
 */
package com.dranonix.art.generator.dialog.report;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import app.keyboard.KeyboardUtil;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.ArrayList;
import java.util.List;

import com.lxj.xpopup.XPopup;

import app.ui.binding.ReportDialogBinding;

import com.lxj.xpopup.interfaces.SimpleCallback;

import app.files.ScreenUtils;

public class ReportAiDraftDialog extends CenterPopupView {

    /**
     * One listener serves the reason tiles, both buttons and the background; onClick tells them
     * apart by view identity.
     */
    View.OnClickListener clickListener = this::onClick;

    private Context context;
    private ReportDialogBinding binding;
    /**
     * Each constructor sets only one of imageBean and draft; submitReport checks draft first.
     */
    private AiProfileProject.ImageBean imageBean;
    private AiDreamDraft draft;
    /**
     * Filled in initViews in tile order; isFormValid and submitReport read the selection and tags
     * from this list.
     */
    private final List<ViewGroup> reasonViews = new ArrayList<>();
    /**
     * Set true when submission starts and stays true from then on, so later taps are ignored.
     */
    private boolean submitting = false;

    public ReportAiDraftDialog(Context context, AiDreamDraft draft) {
        super(context);
        this.context = context;
        this.draft = draft;
    }

    public ReportAiDraftDialog(Context context, AiProfileProject.ImageBean bean) {
        super(context);
        this.context = context;
        this.imageBean = bean;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = ReportDialogBinding.bind(this);
        initViews();
    }

    private void initViews() {

        TextViewUtil.setHighlightedText(binding.llReportSelector1.tvTitleQuestion,
            context.getString(R.string.dialog_report_selector1_title), "*",
            Color.parseColor("#A8AAFF"));
        TextViewUtil.setTwoHighlightedTexts(binding.llReportAdditional.tvTitleAdditional,
            context.getString(R.string.dialog_report_additional_title), "*",
            context.getString(R.string.dialog_report_additional_title_key),
            Color.parseColor("#A8AAFF"),
            Color.parseColor("#AAAAAA"));
        TextViewUtil.setTwoHighlightedTexts(binding.llReportContact.tvTitleContact,
            context.getString(R.string.dialog_report_contact_title), "*",
            context.getString(R.string.dialog_report_contact_title_key),
            Color.parseColor("#A8AAFF"),
            Color.parseColor("#AAAAAA"));

        // 1-色情
        // 2-血腥暴力
        // 3-有害的
        // 4-侵权
        // 5-其他

        binding.llReportSelector1.flSelected11.setTag("1-色情");
        binding.llReportSelector1.flSelected12.setTag("2-血腥暴力");
        binding.llReportSelector1.flSelected13.setTag("3-有害的");
        binding.llReportSelector1.flSelected14.setTag("4-侵权");
        binding.llReportSelector1.flSelected15.setTag("5-其他");

        // The tags set above are what submitReport sends as reasons, so changing a tag changes
        // what is submitted.
        reasonViews.add(binding.llReportSelector1.flSelected11);
        reasonViews.add(binding.llReportSelector1.flSelected12);
        reasonViews.add(binding.llReportSelector1.flSelected13);
        reasonViews.add(binding.llReportSelector1.flSelected14);
        reasonViews.add(binding.llReportSelector1.flSelected15);

        binding.llReportSelector1.flSelected11.setOnClickListener(clickListener);
        binding.llReportSelector1.flSelected12.setOnClickListener(clickListener);
        binding.llReportSelector1.flSelected13.setOnClickListener(clickListener);
        binding.llReportSelector1.flSelected14.setOnClickListener(clickListener);
        binding.llReportSelector1.flSelected15.setOnClickListener(clickListener);

        binding.rlSubmit.tvBtnCancel.setOnClickListener(clickListener);
        binding.rlSubmit.rlBtnSubmit.setOnClickListener(clickListener);
        binding.mainView.setOnClickListener(clickListener);

        // When popupInfo exists, its dismiss callback is replaced with one that hides the
        // keyboard; assigning it drops any callback set there before.
        if (this.popupInfo != null) {
            this.popupInfo.xPopupCallback = new SimpleCallback() {
                @Override
                public void onDismiss(BasePopupView popupView) {
                    hideKeyboard();
                }
            };
        }
    }

    private void onClick(View v) {
        // Fast clicks are dropped first, then every tap during a submission, Cancel included.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (submitting) {
            return;
        }

        // Every accepted tap hides the keyboard; a tap on mainView matches no branch below, so
        // tapping the background just closes the keyboard.
        hideKeyboard();

        if (v == binding.llReportSelector1.flSelected11) {
            // Tiles toggle independently, so several reasons can be chosen at once.
            v.setSelected(!v.isSelected());
        } else if (v == binding.llReportSelector1.flSelected12) {
            v.setSelected(!v.isSelected());
        } else if (v == binding.llReportSelector1.flSelected13) {
            v.setSelected(!v.isSelected());
        } else if (v == binding.llReportSelector1.flSelected14) {
            v.setSelected(!v.isSelected());
        } else if (v == binding.llReportSelector1.flSelected15) {
            v.setSelected(!v.isSelected());
        } else if (v == binding.rlSubmit.rlBtnSubmit) {
            // An invalid form shows one general tip without naming the field that failed.
            if (isFormValid()) {
                submitReport();
            } else {
                ToastUtils.showResToast(R.string.dialog_report_tip_1);
            }
        } else if (v == binding.rlSubmit.tvBtnCancel) {
            dismiss();
        }
    }

    private void submitReport() {
        binding.rlSubmit.ivSubmitLoading.setVisibility(VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);

        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        binding.rlSubmit.ivSubmitLoading.setAnimation(animation);

        submitting = true;

        List<String> reasons = new ArrayList<>();
        for (ViewGroup group : reasonViews) {
            if (group.isSelected()) {
                if (group.getTag() instanceof String) {
                    reasons.add((String) group.getTag());
                }
            }
        }

        // The draft wins if both were set; the report type string is the same for either subject.
        ReportHelper reportHelper = null;
        if (draft != null) {
            reportHelper = new ReportHelper(
                "2-自己作品举报",
                binding.llReportAdditional.etAdditional.getText().toString(),
                binding.llReportContact.etContact.getText().toString(),
                reasons,
                draft
            );
        } else if (imageBean != null) {
            reportHelper = new ReportHelper(
                "2-自己作品举报",
                binding.llReportAdditional.etAdditional.getText().toString(),
                binding.llReportContact.etContact.getText().toString(),
                reasons,
                imageBean
            );
        }

        // With neither subject set, nothing is sent.
        if (reportHelper == null) {
            return;
        }

        // Copied into an effectively final local so the failure lambda can pass the same helper to
        // the retry dialog.
        final ReportHelper finalReportHelper = reportHelper;
        // Both paths post back to the main thread before touching views, whichever thread the
        // helper reports on.
        reportHelper.setCallbacks(this::postReportSuccess, () -> postReportFail(finalReportHelper));
        reportHelper.start();

    }

    private void postReportFail(ReportHelper reportHelper) {
        ThreadUtils.postToMainThread(() -> onReportFail(reportHelper));
    }

    private void onReportFail(ReportHelper reportHelper) {
        // Acts only while the dialog is shown, so a result arriving after the user closed it opens
        // no further dialog.
        if (isShow()) {
            dismiss();
            ReportFailDialog.showRetry(getContext(), reportHelper);
        }
    }


    private boolean isFormValid() {
        boolean result = true;
        boolean selected = false;
        // Checks stop at the first failure: at least one reason, then the description length, then
        // a non-empty contact.
        for (ViewGroup group : reasonViews) {
            if (group.isSelected()) {
                selected = true;
                break;
            }
        }

        if (!selected) {
            result = false;
        }

        if (result) {
            String description = binding.llReportAdditional.etAdditional.getText().toString();
            // The description needs at least 50 characters: 49 fails and 50 passes, and an empty
            // field fails too.
            if (TextUtils.isEmpty(description)
                || description.length() < 50) {
                result = false;
            }

        }

        if (result) {
            String contact = binding.llReportContact.etContact.getText().toString();
            if (TextUtils.isEmpty(contact)) {
                result = false;
            }
        }

        return result;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_report_ai_draft;
    }

    private void hideKeyboard() {
        // Each field that has focus hides the keyboard for itself and then gives up focus.
        if (binding.llReportAdditional.etAdditional.hasFocus()) {
            KeyboardUtil.hideKeyboardForView(binding.llReportAdditional.etAdditional);
            binding.llReportAdditional.etAdditional.clearFocus();
        }

        if (binding.llReportContact.etContact.hasFocus()) {
            KeyboardUtil.hideKeyboardForView(binding.llReportContact.etContact);
            binding.llReportContact.etContact.clearFocus();
        }
    }

    private void onReportSuccess(String reportId) {
        if (isShow()) {
            // 销毁当前弹窗
            dismiss();

            // 弹出上报成功弹窗
            ReportSuccessDialog.show(getContext(), reportId);
        }
    }

    /**
     * Called by ReportHelper with the new report id; the work is posted to the main thread because
     * it dismisses this dialog and opens another.
     */
    private void postReportSuccess(String reportId) {
        ThreadUtils.postToMainThread(() -> onReportSuccess(reportId));
    }

    @Override
    protected int getMaxWidth() {
        // Uses the full screen width, unlike the verify popups, which use the app width.
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the base dismissal, so Cancel and both result paths close
        // it alike.
        hideKeyboard();
        super.dismiss();
    }

    /**
     * Back press and outside taps are disabled, so the dialog closes only through Cancel or a
     * report result; it moves above the keyboard but does not open it when shown.
     */
    public static void showForDraft(Context context, AiDreamDraft draft) {
        ReportAiDraftDialog dialog = new ReportAiDraftDialog(context, draft);
        new XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .moveUpToKeyboard(true)
            .autoOpenSoftInput(false)
            .asCustom(dialog)
            .show();
    }

    /**
     * Same options as showForDraft, for a profile image instead of a draft.
     */
    public static void showForImage(Context context, AiProfileProject.ImageBean imageBean) {
        ReportAiDraftDialog dialog = new ReportAiDraftDialog(context, imageBean);
        new XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .moveUpToKeyboard(true)
            .autoOpenSoftInput(false)
            .asCustom(dialog)
            .show();
    }


}
