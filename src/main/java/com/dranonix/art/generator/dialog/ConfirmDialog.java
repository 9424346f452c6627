/*
 * Holds the dialog's texts and flags in fields and applies them to the inflated layout only when
 * onCreate runs on first show, so later changes are not shown. The static show(Config) path marks
 * the dialog single-button and sets the message gravity before it calls show(), which is why those
 * two fields are not final. A button click starts the close animation and then calls whichever
 * ConfirmDialogListener is set at that moment.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.ui.binding.DialogCommonTwoBtnBinding;

/**
 * Two-button confirmation: an optional title, a message, a cancel (left) and a confirm (right)
 * button. Either button closes the dialog before the listener hears about it. Built from a
 * {@link Config} it shows a single button that only closes it.
 */
public class ConfirmDialog extends BaseDialog {

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    /** Text of a one-button notice; gravity aligns the message. */
    public static class Config {
        public final String title;
        public final String message;
        public final int messageGravity;
        public final String buttonText;

        public Config(String title, String message, int messageGravity, String buttonText) {
            this.title = title;
            this.message = message;
            this.messageGravity = messageGravity;
            this.buttonText = buttonText;
        }
    }

    private final DialogCommonTwoBtnBinding binding;
    private final String title;
    private final String message;
    private final String leftText;
    private final String rightText;
    /**
     * -1 keeps the layout's own message gravity; only show(Config) replaces it.
     */
    private int messageGravity = -1;
    /**
     * When true, bindTexts hides the cancel button, which leaves confirm as the one button.
     */
    private boolean singleButton = false;
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String title, String message, String leftText, String rightText) {
        super(context);
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        binding = DialogCommonTwoBtnBinding.inflate(getLayoutInflater());
    }

    public ConfirmDialog(Context context, String message, String leftText, String rightText) {
        this(context, null, message, leftText, rightText);
    }

    /** Default button texts; onConfirm runs only when the confirm button is pressed. */
    public ConfirmDialog(Context context, String message, Runnable onConfirm) {
        // Both button texts are null, so bindTexts keeps the layout labels; the listener built
        // here does nothing on cancel.
        this(context, null, message, null, null);
        listener = new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                onConfirm.run();
            }

            @Override
            public void onCancel() {
            }
        };
    }

    public static Config buildConfig(String title, String message, int messageGravity, String buttonText) {
        return new Config(title, message, messageGravity, buttonText);
    }

    public static ConfirmDialog show(Context context, Config config) {
        // The left text is null because the cancel button is hidden. The config's button text goes
        // on the confirm button, so pressing it calls onConfirm if a listener is set later.
        ConfirmDialog dialog = new ConfirmDialog(context, config.title, config.message, null, config.buttonText);
        dialog.singleButton = true;
        dialog.messageGravity = config.messageGravity;
        dialog.show();
        return dialog;
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    private void bindTexts() {
        // A null or empty title hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            binding.tvTitle.setVisibility(View.GONE);
        } else {
            binding.tvTitle.setText(title);
        }
        binding.tvMessage.setText(message);
        if (messageGravity != -1) {
            binding.tvMessage.setGravity(messageGravity);
        }
        // Null texts keep the layout's own button labels.
        if (leftText != null) binding.tvBtnCancel.setText(leftText);
        if (rightText != null) binding.tvBtnDone.setText(rightText);
        binding.tvBtnCancel.setVisibility(singleButton ? View.GONE : View.VISIBLE);
    }

    /**
     * The dialog starts closing before the listener runs, so the listener is called while the
     * dialog is already on its way out.
     */
    private void onCancelClicked(View v) {
        animateOut();
        if (listener != null) listener.onCancel();
    }

    private void onConfirmClicked(View v) {
        animateOut();
        if (listener != null) listener.onConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // This runs once per dialog, so texts, gravity and singleButton must be set before the
        // first show.
        bindTexts();
        binding.tvBtnCancel.setOnClickListener(this::onCancelClicked);
        binding.tvBtnDone.setOnClickListener(this::onConfirmClicked);
    }
}
