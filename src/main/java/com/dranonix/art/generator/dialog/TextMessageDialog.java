/*
 * Shows a message with an optional title and an OK button, which calls the inherited animateOut
 * and runs no callback. The one-argument-plus-context constructor passes a null title, which
 * leaves the layout's title text in place. setExtraText replaces the OK label only if called
 * before onCreate, because bindContent applies the label just once there.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.ui.binding.GenerativeTipDialogBinding;

public class TextMessageDialog extends BaseDialog {
    GenerativeTipDialogBinding binding = GenerativeTipDialogBinding.inflate(getLayoutInflater());
    private final String title;
    private final String content;
    private String extraText;

    public TextMessageDialog(Context context, String content) {
        this(context, null, content);
    }

    public TextMessageDialog(Context c, String title, String content) {
        super(c);
        this.title = title;
        this.content = content;
    }

    private void setupListeners() {
        binding.tvOk.setOnClickListener(this::onCloseClicked);
    }

    private void bindContent() {
        if (!TextUtils.isEmpty(title)) {
            binding.tvTips.setText(this.title);
        }
        binding.tvMessage.setText(this.content);
        // An empty or null extra text keeps the button's default label.
        if (!TextUtils.isEmpty(extraText)) {
            binding.tvOk.setText(extraText);
        }
    }

    private void onCloseClicked(View v) {
        animateOut();
    }

    public void setExtraText(String text) {
        this.extraText = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        bindContent();
        setupListeners();
    }
}
