/*
 * Shows a one-button dialog that is built from a binding when the object is constructed. onCreate
 * attaches that view and wires the OK button. A tap notifies the optional ConfirmListener, then
 * calls the inherited animateOut.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ui.binding.SubmitRateUsBinding;

public class ConfirmDialog2 extends BaseDialog {
    /**
     * Initialized as a field, so it runs after the BaseDialog constructor and uses the dialog's
     * own inflater. The view tree therefore exists before onCreate attaches it.
     */
    SubmitRateUsBinding binding = SubmitRateUsBinding.inflate(getLayoutInflater());

    public interface ConfirmListener {
        void onConfirm();
    }

    private ConfirmListener listener;

    public ConfirmDialog2(Context c) {
        super(c);
    }

    private void setupEmptyContent() {
    }

    private void setupListeners() {
        binding.tvBtnOk.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View v) {
        if (listener != null) {
            listener.onConfirm();
        }
        animateOut();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        setupEmptyContent();
        setupListeners();
    }
}
