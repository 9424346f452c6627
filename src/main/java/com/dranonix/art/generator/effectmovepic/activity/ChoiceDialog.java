/*
 * Asks the user to choose between two options on the exit-confirm layout and reports the choice to
 * a ChoiceListener. tvQuit maps to onPositive and tvSave to onNegative. Each button dismisses the
 * dialog first, then calls the listener only if ClickThrottle allows the click and a listener is
 * set.
 */
package com.dranonix.art.generator.effectmovepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ui.binding.ExitConfirmDialogBinding;

import com.dranonix.art.generator.dialog.BaseDialog;

import app.files.ClickThrottle;

public class ChoiceDialog extends BaseDialog {
    ExitConfirmDialogBinding binding;
    private ChoiceListener listener;

    public ChoiceDialog(Context context) {
        super(context);
        binding = ExitConfirmDialogBinding.inflate(getLayoutInflater());
    }

    private void bindClicks() {
        // The root gets a click handler that does nothing, so taps on the background are consumed
        // without closing the dialog.
        binding.getRoot().setOnClickListener(view -> onBackgroundClick(view));
        binding.tvQuit.setOnClickListener(this::onPositiveClick);
        binding.tvSave.setOnClickListener(this::onNegativeClick);
    }

    private static void onBackgroundClick(View view) {
    }

    private void onPositiveClick(View view) {
        dismiss();
        // The dialog is already dismissed when this check runs, so a throttled click closes it
        // without reaching the listener.
        if (ClickThrottle.isClickAllowed() && listener != null) {
            listener.onPositive();
        }
    }

    private void onNegativeClick(View view) {
        dismiss();
        if (ClickThrottle.isClickAllowed() && listener != null) {
            listener.onNegative();
        }
    }

    /**
     * Can be set at any time before a click; passing null means clicks only dismiss.
     */
    public void setChoiceListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        bindClicks();
    }

    public interface ChoiceListener {
        void onNegative();

        void onPositive();
    }
}
