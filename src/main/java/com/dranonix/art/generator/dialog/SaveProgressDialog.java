package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.StatusDialogBinding;

/**
 * Progress of saving several projects: loading while they save, then success or failure.
 * Cancelling only closes the dialog; saves already started go on.
 */
public class SaveProgressDialog extends BaseDialog {

    public interface Callback {
        void onCancel();

        void onDismiss();
    }

    private final StatusDialogBinding binding;
    private final Callback callback;
    private boolean dismissReported;

    public SaveProgressDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        binding = StatusDialogBinding.bind(getLayoutInflater().inflate(R.layout.status_dialog, null));
        setOnDismissListener(d -> {
            dismissReported = true;
            if (callback != null) callback.onDismiss();
        });
    }

    private void showOnly(View layout) {
        for (View v : new View[]{binding.loadingLayout, binding.successLayout, binding.failLayout,
                binding.cancelLayout, binding.errorLayout}) {
            v.setVisibility(v == layout ? View.VISIBLE : View.GONE);
        }
    }

    /** Ends the progress: success or failure is shown until the user closes it. */
    public void finish(boolean success) {
        if (!isShowing()) {
            // Nothing was shown (nothing to save) or it was already closed; report the dismissal once.
            if (!dismissReported && callback != null) callback.onDismiss();
            dismissReported = true;
            return;
        }
        showOnly(success ? binding.successLayout : binding.failLayout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        setCancelable(false);
        showOnly(binding.loadingLayout);
        binding.loadingCancel.setOnClickListener(v -> {
            if (callback != null) callback.onCancel();
            dismiss();
        });
        binding.successOk.setOnClickListener(v -> dismiss());
        binding.failCancel.setOnClickListener(v -> dismiss());
        binding.failTryAgain.setOnClickListener(v -> dismiss());
    }
}
