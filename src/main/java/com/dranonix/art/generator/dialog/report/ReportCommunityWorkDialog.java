/*
 * Builds a centred popup form for reporting a community work, which is either an Artwork or a
 * UserWorkDisplay. The form collects one or more reason tags, a description of at least 50
 * characters, a contact string and an optional image, and sends them through a ReportHelper. Every
 * clickable view shares one listener, which routes to onItemClick; that method toggles tags,
 * clears or picks the image, validates and submits, or cancels. A picked image arrives later as a
 * StringValue event on the EventBus, which the dialog joins in onCreate and leaves in dismiss.
 * Request results are posted to the main thread, where success opens ReportSuccessDialog and
 * failure hands the same request to ReportFailDialog for a retry.
 */
package com.dranonix.art.generator.dialog.report;

import app.keyboard.KeyboardUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import org.greenrobot.eventbus.Subscribe;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder;
import com.dranonix.art.generator.bean.aidream.UserWorkDisplay;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.ClickUtil;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;

import java.util.ArrayList;
import java.util.List;

import com.lxj.xpopup.XPopup;

import com.lxj.xpopup.interfaces.SimpleCallback;

import org.greenrobot.eventbus.ThreadMode;

import event.StringValue;

import app.ui.binding.ReportBinding;

import app.files.ScreenUtils;

public class ReportCommunityWorkDialog extends CenterPopupView {

    /**
     * Kept for loading strings and for the Activity check before launching the media picker.
     */
    private Context context;
    private ReportBinding binding;

    /**
     * Only one of artwork and userWork is set, depending on the constructor used; the other stays
     * null, and both are passed to ReportHelper as they are.
     */
    private Artwork artwork;
    private UserWorkDisplay userWork;

    /**
     * Null or empty means no image; set by onReceiveReportImage, cleared by the delete button, and
     * read by refreshImage and submitReport.
     */
    private String imageUrl;

    public ReportCommunityWorkDialog(Context context, Artwork artwork) {
        super(context);
        this.context = context;
        this.artwork = artwork;
    }

    public ReportCommunityWorkDialog(Context context, UserWorkDisplay userWork) {
        super(context);
        this.context = context;
        this.userWork = userWork;
    }

    /**
     * The five reason views, in tag order; filled in initViews. A reason counts as chosen when its
     * view's selected flag is set.
     */
    private final List<ViewGroup> typeViews = new ArrayList<>();
    /**
     * Set in submitReport; while it is true, onItemClick ignores every click, cancel included.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding comes before initViews, because initViews reads every view through binding.
        binding = ReportBinding.bind(this);
        initViews();
        // Registers for the report image event; paired with the unregister in dismiss(), so every
        // dismissal path must go through dismiss().
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_report_community_work;
    }

    @Override
    protected int getMaxWidth() {
        // Lets the popup grow to the full screen width.
        return ScreenUtils.getScreenWidth();
    }

    /**
     * Returns true only if all three checks pass: a reason is selected, the description has at
     * least 50 characters, and the contact is non-empty. For example, one tag with a 49-character
     * description fails, and so do a 60-character description and a tag with an empty contact.
     */
    private boolean isFormValid() {
        boolean oneSelected = false;
        for (ViewGroup view : typeViews) {
            if (view.isSelected()) {
                oneSelected = true;
                break;
            }
        }
        String additional = binding.reportAdditional.etAdditional.getText().toString();
        boolean additionalValid = !TextUtils.isEmpty(additional) && additional.length() >= 50;
        String contact = binding.reportContact.etContact.getText().toString();
        boolean contactValid = !TextUtils.isEmpty(contact);
        return contactValid && additionalValid && oneSelected;
    }

    /**
     * Acts only on a field that has focus; clearing the focus stops the field from reopening the
     * keyboard.
     */
    private void hideKeyboard() {
        if (binding.reportAdditional.etAdditional.hasFocus()) {
            KeyboardUtil.hideKeyboardForView(binding.reportAdditional.etAdditional);
            binding.reportAdditional.etAdditional.clearFocus();
        }
        if (binding.reportContact.etContact.hasFocus()) {
            KeyboardUtil.hideKeyboardForView(binding.reportContact.etContact);
            binding.reportContact.etContact.clearFocus();
        }
    }

    private void initViews() {
        // In each title, "*" is coloured as the required mark, and where a second key string is
        // given it is drawn in grey.
        TextViewUtil.setHighlightedText(binding.reportSelector.tvTitleQuestion,
                context.getString(R.string.dialog_report_selector1_title),
                "*", Color.parseColor("#A8AAFF")
        );
        TextViewUtil.setTwoHighlightedTexts(binding.reportAdditional.tvTitleAdditional,
                context.getString(R.string.dialog_report_additional_title), "*",
                context.getString(R.string.dialog_report_additional_title_key), Color.parseColor("#A8AAFF"),
                Color.parseColor("#AAAAAA")
        );
        TextViewUtil.setTwoHighlightedTexts(binding.reportContact.tvTitleContact,
                context.getString(R.string.dialog_report_contact_title), "*",
                context.getString(R.string.dialog_report_contact_title_key), Color.parseColor("#A8AAFF"),
                Color.parseColor("#AAAAAA")
        );
        TextViewUtil.setHighlightedText(binding.reportUploadImage.tvTitleUpload,
                context.getString(R.string.dialog_report_upload_image_title), context.getString(R.string.dialog_report_upload_image_title_key),
                Color.parseColor("#AAAAAA")
        );
        // These tag strings are copied verbatim into the report by submitReport, so changing them
        // changes what is sent.
        binding.reportSelector.flSelected11.setTag("1-色情");
        binding.reportSelector.flSelected12.setTag("2-血腥暴力");
        binding.reportSelector.flSelected13.setTag("3-有害的");
        binding.reportSelector.flSelected14.setTag("4-侵权");
        binding.reportSelector.flSelected15.setTag("5-其他");
        // Tags are collected in this list's order, so the submitted list follows this order and
        // not the order of clicks.
        typeViews.add(binding.reportSelector.flSelected11);
        typeViews.add(binding.reportSelector.flSelected12);
        typeViews.add(binding.reportSelector.flSelected13);
        typeViews.add(binding.reportSelector.flSelected14);
        typeViews.add(binding.reportSelector.flSelected15);
        binding.reportSelector.flSelected11.setOnClickListener(clickListener);
        binding.reportSelector.flSelected12.setOnClickListener(clickListener);
        binding.reportSelector.flSelected13.setOnClickListener(clickListener);
        binding.reportSelector.flSelected14.setOnClickListener(clickListener);
        binding.reportSelector.flSelected15.setOnClickListener(clickListener);
        binding.reportUploadImage.ivDeleteImage.setOnClickListener(clickListener);
        binding.reportUploadImage.tvBtnUploadImage.setOnClickListener(clickListener);
        binding.reportSubmit.rlBtnSubmit.setOnClickListener(clickListener);
        binding.reportSubmit.tvBtnCancel.setOnClickListener(clickListener);
        // A tap on the main view matches no branch in onItemClick, so its only effect is to hide
        // the keyboard.
        binding.mainView.setOnClickListener(clickListener);
        // Replaces any existing popup callback, so the keyboard is hidden on every dismissal path;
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
        // The fast-click guard runs before everything else, so a rapid second tap does nothing at
        // all, not even hide the keyboard.
        if(ClickUtil.isFastClick()) {
            return;
        }
        // 防重复点击
        if (submitting) {
            return;
        }
        hideKeyboard();
        if (v == binding.reportSelector.flSelected11 ||
                v == binding.reportSelector.flSelected12 ||
                v == binding.reportSelector.flSelected13 ||
                v == binding.reportSelector.flSelected14 ||
                v == binding.reportSelector.flSelected15) {
            // Each tap toggles the reason, so several reasons may be chosen together.
            v.setSelected(!v.isSelected());
        } else if(v == binding.reportUploadImage.ivDeleteImage) {
            imageUrl = null;
            refreshImage();
        } else if(v == binding.reportUploadImage.tvBtnUploadImage) {
            if (context instanceof Activity) {
                // The picked image does not come back here but through onReceiveReportImage; if
                // the context is not an Activity, the button does nothing.
                new MediaSelectLaunchBuilder((Activity) context, 9)
                        .setAspectType(-1).launch();
            }
        } else if(v == binding.reportSubmit.rlBtnSubmit) {
            // 提交
            if (isFormValid()) {
                // A valid form goes straight to submitReport; any failed check shows a single
                // generic tip toast.
                submitReport();
            } else {
                ToastUtils.showResToast(R.string.dialog_report_tip_1);
            }
        } else if(v == binding.reportSubmit.tvBtnCancel) {
            // 取消
            dismiss();
        }
    }

    private void onSubmitSuccess(String reportId) {
        // The result is posted to the main thread and may arrive after the dialog was dismissed;
        // the isShow() check keeps a closed dialog from opening a follow-up.
        if (isShow()) {
            dismiss();
            ReportSuccessDialog.show(getContext(), reportId);
        }
    }

    /**
     * The request may call back off the main thread, so the result is posted before any view is
     * touched.
     */
    private void postSubmitSuccess(String reportId) {
        ThreadUtils.postToMainThread(() -> onSubmitSuccess(reportId));
    }

    /**
     * Closes the form and passes the same request object on, so a retry resends the filled-in data
     * without the user entering it again.
     */
    private void onSubmitFailure(ReportHelper failedRequest) {
        if (isShow()) {
            dismiss();
            ReportFailDialog.showRetry(getContext(), failedRequest);
        }
    }

    private void postSubmitFailure(ReportHelper failedRequest) {
        ThreadUtils.postToMainThread(() -> onSubmitFailure(failedRequest));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveReportImage(StringValue event) {
        if (event != null && !TextUtils.isEmpty(event.text)) {
            imageUrl = event.text;
            refreshImage();
        }
    }

    /**
     * Shows either the preview or the upload button, never both. For example, with imageUrl null
     * the preview is GONE, the button is VISIBLE and Glide is not called.
     */
    private void refreshImage() {
        binding.reportUploadImage.rlUploadImage.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        binding.reportUploadImage.tvBtnUploadImage.setVisibility(TextUtils.isEmpty(imageUrl) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(binding.reportUploadImage.ivUploadImage).load(imageUrl).into(binding.reportUploadImage.ivUploadImage);
        }
    }

    /**
     * Outside taps and the back key are turned off, so the form closes only through cancel or a
     * submit result.
     */
    public static void showForUserWork(Context context, UserWorkDisplay userWork) {
        ReportCommunityWorkDialog dialog = new ReportCommunityWorkDialog(context, userWork);
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(true)
                .autoOpenSoftInput(false)
                .asCustom(dialog)
                .show();
    }

    /**
     * Same popup settings as showForUserWork; only the constructor differs.
     */
    public static void showForArtwork(Context context, Artwork artwork) {
        ReportCommunityWorkDialog dialog = new ReportCommunityWorkDialog(context, artwork);
        new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .hasShadowBg(true)
                .autoOpenSoftInput(false)
                .asCustom(dialog)
                .show();
    }

    /**
     * Starts the spinner, sets submitting, gathers the selected tags and builds the request. The
     * callbacks are set before start() runs it.
     */
    private void submitReport() {
        binding.reportSubmit.ivSubmitLoading.setVisibility(View.VISIBLE);
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        LinearInterpolator LIN = new LinearInterpolator();
        rotate.setInterpolator(LIN);
        binding.reportSubmit.ivSubmitLoading.setAnimation(rotate);
        submitting = true;
        List<String> tags = new ArrayList<>();
        for (ViewGroup view : typeViews) {
            // The instanceof check skips any view without a String tag instead of throwing on the
            // cast.
            if (view.isSelected() && view.getTag() instanceof String) {
                tags.add((String) view.getTag());
            }
        }
        // The failure lambda captures this request, so the retry dialog receives this same
        // instance.
        final ReportHelper failedRequest = new ReportHelper("1-社区作品举报",
                binding.reportAdditional.etAdditional.getText().toString(),
                binding.reportContact.etContact.getText().toString(),
                tags, imageUrl, userWork, artwork);
        failedRequest.setCallbacks(
                this::postSubmitSuccess,
                () -> postSubmitFailure(failedRequest)
        );
        failedRequest.start();
    }
}
