/*
 * Presents a message with a left button and a right button. Each button calls the inherited
 * animateOut and then reports its side to an optional TwoButtonListener. The binding is inflated
 * in the constructor, and the message is bound once in onCreate.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ui.binding.DeleteDialogBinding2;

public class TwoButtonDialog extends BaseDialog {
    DeleteDialogBinding2 binding;
    private final String message;

    public interface TwoButtonListener {
        void onLeft();
        void onRight();
    }

    private TwoButtonListener listener;

    public TwoButtonDialog(Context c, String message) {
        super(c);
        this.message = message;
        binding = DeleteDialogBinding2.inflate(getLayoutInflater());
    }

    private void setupListeners() {
        // cancelText maps to onLeft and confirmText to onRight, so listeners are written per side
        // rather than per meaning.
        binding.cancelText.setOnClickListener(this::onLeftClicked);
        binding.confirmText.setOnClickListener(this::onRightClicked);
    }

    private void bindMessage() {
        binding.messageText.setText(message);
    }

    private void onLeftClicked(View v) {
        animateOut();
        if (listener != null) {
            listener.onLeft();
        }
    }

    private void onRightClicked(View v) {
        animateOut();
        if (listener != null) {
            listener.onRight();
        }
    }

    public void setListener(TwoButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        bindMessage();
        setupListeners();
    }
}
