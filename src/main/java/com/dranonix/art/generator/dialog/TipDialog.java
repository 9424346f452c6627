/*
 * Shows a message and one button in the shared message layout, with the title and image area
 * hidden. The public four-argument constructor gives no confirm action. The two-argument one uses
 * the default tip texts and is always closable. Both go through the private constructor, which
 * stores every value for onCreate to apply.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.MessageDialogBinding6;

/**
 * A message with one button. The button runs onConfirm (when given) after closing; with
 * cancelable set, the close icon and back dismiss it too.
 */
public class TipDialog extends BaseDialog {

    private final MessageDialogBinding6 binding;
    private final String message;
    private final String buttonText;
    private final boolean closable;
    private final Runnable onConfirm;

    public TipDialog(Context context, String message, String buttonText, boolean closable) {
        this(context, message, buttonText, closable, null);
    }

    /** The trial notice: the default tip text; confirming runs the action. */
    public TipDialog(Context context, Runnable onConfirm) {
        this(context, context.getString(R.string.dialog_tip_message), context.getString(R.string.dialog_tip_confirm), true, onConfirm);
    }

    private TipDialog(Context context, String message, String buttonText, boolean closable, Runnable onConfirm) {
        super(context);
        this.message = message;
        this.buttonText = buttonText;
        this.closable = closable;
        this.onConfirm = onConfirm;
        binding = MessageDialogBinding6.bind(getLayoutInflater().inflate(R.layout.message_dialog, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        // With closable false, back and outside touches are ignored and the close icon is hidden,
        // so the button is the only way to close it.
        setCancelable(closable);
        binding.tvTitle.setVisibility(View.GONE);
        binding.flDisplay.setVisibility(View.GONE);
        binding.tvMessage.setText(message);
        binding.tvBtnOk.setText(buttonText);
        binding.ivCancel.setVisibility(closable ? View.VISIBLE : View.GONE);
        binding.ivCancel.setOnClickListener(v -> dismiss());
        binding.tvBtnOk.setOnClickListener(v -> {
            // Dismiss runs first, so the dialog is already closing when onConfirm runs; a null
            // onConfirm makes the button a plain close.
            dismiss();
            if (onConfirm != null) onConfirm.run();
        });
    }
}
