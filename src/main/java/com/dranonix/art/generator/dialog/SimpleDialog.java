/*
 * Shows its layout as is, closes with BaseDialog's exit animation when the backdrop is tapped, and
 * reports every dismiss to an optional listener.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ui.binding.DialogWhyNeedWaitBinding;

public class SimpleDialog extends BaseDialog {
    DialogWhyNeedWaitBinding binding;
    private SimpleDialog.DismissListener listener;
    public SimpleDialog(Context context) {
        super(context);
        binding = DialogWhyNeedWaitBinding.inflate(getLayoutInflater());
    }

    private void initListeners() {
        // view_bg is the backdrop the base class fades; tapping it animates out, which ends in
        // dismiss.
        binding.view_bg.setOnClickListener(this::onCloseClick);
    }
    private void initViews() {

    }


    private void onCloseClick(View view) {
        animateOut();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Called after super.dismiss even when the base skipped closing, so the listener runs on
        // every dismiss call.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setDismissListener(SimpleDialog.DismissListener listener) {
        this.listener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        initViews();
        initListeners();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
