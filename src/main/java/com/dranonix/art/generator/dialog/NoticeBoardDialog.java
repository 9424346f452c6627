/*
 * Shows a server notice in the shared message layout, with its image area hidden and the title row
 * hidden when the title is empty. The close icon and the OK button both dismiss it. The dismiss
 * listener set in the constructor passes every close on to the runnable given to
 * setOnCloseListener, and it reads that field at dismiss time, so the runnable may be set after
 * construction.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.MessageDialogBinding6;

/** A notice from the server (for example maintenance): title, text and one button that closes it. */
public class NoticeBoardDialog extends BaseDialog {

    private final MessageDialogBinding6 binding;
    private final String title;
    private final String message;
    /**
     * Null until setOnCloseListener is called; while null, closing the notice reports to no one.
     */
    private Runnable onCloseListener;

    public NoticeBoardDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
        binding = MessageDialogBinding6.bind(getLayoutInflater().inflate(R.layout.message_dialog, null));
        setOnDismissListener(d -> {
            if (onCloseListener != null) onCloseListener.run();
        });
    }

    /** Runs whenever the notice closes, however it was closed. */
    public void setOnCloseListener(Runnable onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // Back and outside touches cannot close it, so only the close icon and the OK button can.
        setCancelable(false);
        binding.flDisplay.setVisibility(View.GONE);
        // TextUtils.isEmpty is true for both null and "", so either one hides the title row.
        binding.tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        binding.tvTitle.setText(title);
        binding.tvMessage.setText(message);
        binding.ivCancel.setOnClickListener(v -> dismiss());
        binding.tvBtnOk.setOnClickListener(v -> dismiss());
    }
}
