/*
 * Tells the user that an uploaded image was rejected and offers retry, close, a help link and, in
 * dev builds, a problem-feedback link. The constructor stores the image tag, censor result, image
 * id and feedback source only to pass them on to DetectProblemFeedbackDialog. It inflates the
 * binding so the view exists before onCreate. onCreate attaches the view, styles the texts and
 * wires the buttons. Because back presses are swallowed, the dialog closes only through its own
 * buttons.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.stopservice.DetectProblemFeedbackDialog;
import com.dranonix.art.generator.http.polling.GenerateManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.TextViewUtil;

import app.ui.binding.UploadImageIllegalTipDialogBinding;

public class IllegalImageDialog extends BaseDialog {
    private String imageId;
    private String imageTag;
    private int feedbackSource;
    private GenerateManager.CensorResult problemType;
    UploadImageIllegalTipDialogBinding binding;

    public interface IllegalImageListener {
        void onAction();
    }

    private IllegalImageListener listener;

    public IllegalImageDialog(Context c, String imageTag, GenerateManager.CensorResult result, String imageId,
                              int source) {
        super(c);
        this.imageTag = imageTag;
        this.problemType = result;
        this.imageId = imageId;
        this.feedbackSource = source;
        binding = UploadImageIllegalTipDialogBinding.inflate(getLayoutInflater());
    }

    private void setupClickListeners() {
        binding.tvBtnRetry.setOnClickListener(this::onPositiveClicked);
        binding.ivBtnCancel.setOnClickListener(this::onCloseClicked);
    }

    private void bindTexts() {
        //第四行高亮
        String text4 = getContext().getString(R.string.illegal_result_img_text4);
        String key1 = getContext().getString(R.string.illegal_result_img_text4_key1);
        String key2 = getContext().getString(R.string.illegal_result_img_text4_key2);
        String key3 = getContext().getString(R.string.illegal_result_img_text4_key3);
        // One highlight colour is used for all three keywords of the fourth line. The full text
        // and the three key strings go to TextViewUtil.setColoredTexts together.
        int color = Color.parseColor("#A685F8");
        TextViewUtil.setColoredTexts(binding.tvIllegalText4,text4,new String[]{key1,key2,key3},color);

        //第五行点击事件
        String text5 = getContext().getString(R.string.illegal_result_img_text5);
        String key = getContext().getString(R.string.illegal_result_img_text5_key);
        color = Color.parseColor("#A685F8");
        // Tapping the key part of this text runs openHtmlHelp, which opens the user agreement
        // through LocalHtmlActivity.
        TextViewUtil.setClickableText(binding.tvIllegalText3,text5,key,color, this::openHtmlHelp);

        // The feedback link is visible only when ProvisionalNoticeManager reports a dev build.
        // Otherwise it is GONE and takes no layout space.
        binding.tvFeedback.setVisibility(ProvisionalNoticeManager.getInstance().isDevBuild() ? View.VISIBLE : View.GONE);
        String feedbackText = getContext().getString(R.string.dialog_upload_image_illegal_tip_feedback);
        // The whole feedback string is passed as both the text and its clickable key, so the
        // entire line acts as the link.
        TextViewUtil.setClickableText(binding.tvFeedback, feedbackText, feedbackText, Color.parseColor(
                 "#B3B3B3"), this::openFeedbackDialog);
    }

    /**
     * animateOut is called before the listener is notified. With no listener set, the tap only
     * closes the dialog.
     */
    private void onPositiveClicked(View v) {
        animateOut();
        if (listener != null) {
            listener.onAction();
        }
    }

    private void onCloseClicked(View v) {
        animateOut();
    }


    private void openHtmlHelp() {
        LocalHtmlActivity.openUserAgreement(getContext());
    }

    /**
     * Handed to the feedback dialog as its callback. The isShowing check keeps it from touching
     * the view once this dialog is off screen. While the dialog stays open, hiding the entry stops
     * it from being used again.
     */
    private void hideFeedbackEntry() {
        if (isShowing()) {
            binding.tvFeedback.setVisibility(View.GONE);
        }
    }

    private void openFeedbackDialog()
    {
        DetectProblemFeedbackDialog.showForPrompt(getContext(), imageTag, problemType, imageId, feedbackSource, this::hideFeedbackEntry);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        bindTexts();
        setupClickListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for KEYCODE_BACK consumes the key, so the back button cannot close the
        // dialog. All other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setListener(IllegalImageListener listener) {
        this.listener = listener;
    }
}
