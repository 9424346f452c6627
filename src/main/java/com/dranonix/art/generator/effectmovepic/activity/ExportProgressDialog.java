/*
 * Shows export progress with a message, a progress bar and a cancel control. Callers push values
 * through updateProgress, which stores them so refreshViews in onCreate can show the latest one if
 * the dialog is shown later. The cancel button and the back key both report to CancelListener. The
 * dialog never dismisses itself in this code, and setCancelable(false) stops the system from
 * closing it.
 */
package com.dranonix.art.generator.effectmovepic.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import app.ui.binding.DialogMovePicMelriVanExportBinding;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.BaseDialog;

public class ExportProgressDialog extends BaseDialog {
    private DialogMovePicMelriVanExportBinding binding;
    private CancelListener listener;
    private int progress;
    /**
     * When null or empty, refreshViews shows the Exporting string instead.
     */
    private String title;

    public ExportProgressDialog(Context context) {
        super(context);
        binding = DialogMovePicMelriVanExportBinding.inflate(getLayoutInflater());
        // Keeps back presses and outside touches from closing the dialog on their own; onKeyDown
        // turns back into a cancel callback instead.
        setCancelable(false);
    }

    private void bindClicks() {
        binding.getRoot().setOnClickListener(ExportProgressDialog::onBackgroundClick);
        binding.tvCancel.setOnClickListener(this::onCancelClick);
    }

    private void refreshViews() {
        binding.tvMessage.setText(TextUtils.isEmpty(title) ? getContext().getText(R.string.Exporting) : title);
        binding.exportProgress.setProgress(progress);
    }

    private static void onBackgroundClick(View view) {
    }

    private void onCancelClick(View view) {
        // The listener is read once into a local, so the null check and the call use the same
        // reference.
        final CancelListener cancelListener = listener;
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    public void setListener(CancelListener cancelListener) {
        listener = cancelListener;
    }

    public void updateProgress(int progress) {
        this.progress = progress;
        // Every update is logged at error level under a fixed tag before the bar is set.
        Log.e("MvDreamSavePage", "updateProgress:" + progress);
        binding.exportProgress.setProgress(progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        refreshViews();
        bindClicks();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back, or any key while the dialog is not showing, get the default
        // handling.
        if (!isShowing() || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (listener != null) {
            listener.onCancel();
        }
        // Back is consumed even when no listener is set, so it never falls through to default
        // handling.
        return true;
    }

    public interface CancelListener {
        void onCancel();
    }
}
