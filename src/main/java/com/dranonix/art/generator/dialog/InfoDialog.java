/*
 * Shows a tip dialog with a title, a message, an optional subtitle and one action button. The
 * texts are fixed in the constructor and copied into the inflated layout in onCreate. Both the
 * action text and the close icon dismiss the dialog through animateOut, and no result is reported
 * back to the caller.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import app.ui.binding.GoOrCloseTipDialogBinding;

public class InfoDialog extends BaseDialog {
    /**
     * Inflated at construction, so setGravity can reach the views before onCreate runs.
     */
    GoOrCloseTipDialogBinding binding = GoOrCloseTipDialogBinding.inflate(getLayoutInflater());
    private final String title;
    private final String message;
    private final String subtitle;
    private final String buttonText;
    private int gravity = Gravity.CENTER;

    public InfoDialog(Context context, String title, String message, String subtitle, String buttonText) {
        super(context);

        this.title = title;
        this.message = message;
        this.subtitle = subtitle;
        this.buttonText = buttonText;

        // Applies the default centered alignment to the main message.
        setGravity(gravity);
    }

    private void bindClicks() {
        binding.goText.setOnClickListener(this::onCloseClicked);

        binding.closeIcon.setOnClickListener(this::onButtonClicked);
    }

    /**
     * A null or empty string leaves the layout's own text in place. The subtitle check runs last,
     * so whether the subtitle is empty finally decides the visibility of messageText2.
     */
    private void bindText() {
        if (!TextUtils.isEmpty(title)) {
            binding.tipsText.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            binding.messageText1.setText(message);
            binding.messageText2.setVisibility(View.VISIBLE);
        } else {
            binding.messageText2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subtitle)) {
            binding.messageText2.setText(subtitle);
            binding.messageText2.setVisibility(View.VISIBLE);
        } else {
            binding.messageText2.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            binding.goText.setText(buttonText);
        }
    }

    private void onCloseClicked(View view) {
        animateOut();
    }

    private void onButtonClicked(View view) {
        animateOut();
    }

    /**
     * Changes the alignment of messageText1 only.
     */
    public void setGravity(int gravity) {
        binding.messageText1.setGravity(gravity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        bindText();
        bindClicks();
    }
}
