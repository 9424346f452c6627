/*
 * Shows a title and a message with one OK button. The title view keeps its layout default when the
 * given title is null or empty. Tapping OK calls the inherited animateOut, then runs
 * onConfirmAction if it is present.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.ui.binding.GenerativeTipDialogBinding;

public class SimpleMessageDialog extends BaseDialog {

    GenerativeTipDialogBinding binding = GenerativeTipDialogBinding.inflate(getLayoutInflater());
    private Runnable onConfirmAction;
    private final String title;
    private final String content;

    public SimpleMessageDialog(Context c, String title, String content) {
        super(c);
        this.title = title;
        this.content = content;
    }

    private void setupListeners() {
        binding.tvOk.setOnClickListener(this::onConfirmClicked);
    }

    private void bindContent() {
        if (!TextUtils.isEmpty(title)) {
            binding.tvTips.setText(this.title);
        }
        // Content is set with no emptiness check, so an empty content leaves the message view
        // blank rather than keeping the layout's text.
        binding.tvMessage.setText(this.content);
    }

    private void onConfirmClicked(View v) {
        animateOut();
        if (onConfirmAction != null) {
            onConfirmAction.run();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        bindContent();
        setupListeners();
    }
}
