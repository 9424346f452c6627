package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.ui.binding.CommonTwoBtnDialogBinding2;

/**
 * A dialog with a message and two buttons (cancel and confirm)
 */
public class TwoButtonDialog2 extends BaseDialog {
    private String title;
    private String subtitle;
    private String cancelText;
    private String confirmText;
    private ConfirmListener listener;

    CommonTwoBtnDialogBinding2 binding ;

    /**
     * The arguments are stored crossed over: the title becomes the subtitle field, the message the
     * title field, and the two button texts are swapped. The views cross them back, so the cancel
     * view shows the cancel argument and runs onCancel.
     */
    public TwoButtonDialog2(Context context, String title, String message, String cancelText, String confirmText) {
        super(context);
        binding = CommonTwoBtnDialogBinding2.inflate(getLayoutInflater());
        this.subtitle = title;
        this.title = message;
        this.confirmText = cancelText;
        this.cancelText = confirmText;
    }


    private void initListeners() {
        binding.tvBtnCancel.setOnClickListener(this::onCancelClick);
        binding.tvBtnDone.setOnClickListener(this::onConfirmClick);

    }


    private void setupViews() {
        binding.tvMessage.setText(title);
        binding.tvBtnCancel.setText(confirmText);
        binding.tvBtnDone.setText(cancelText);
        // The title view is shown only for a non-empty title; otherwise the layout's own
        // visibility is kept.
        if(!TextUtils.isEmpty(subtitle)){
            binding.tvTitle.setText(subtitle);
            binding.tvTitle.setVisibility(View.VISIBLE);
        }
    }

    private void onConfirmClick(View view) {
        // The listener runs right away, while the 200 ms exit animation is still playing.
        animateOut();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onCancelClick(View view) {
        animateOut();
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        setupViews();
        initListeners();
    }

    /**
     * Interface for handling dialog button clicks
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
