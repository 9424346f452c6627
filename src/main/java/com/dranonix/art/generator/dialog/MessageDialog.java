/*
 * One-button message dialog. The constructors store an optional title, button text and centering
 * flag; onCreate applies them to the inflated layout and wires the button. Pressing the button
 * starts animateOut and then runs the onConfirm Runnable if one is set.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import app.ui.binding.DialogCommonOneBtnBinding;

public class MessageDialog extends BaseDialog {
    private String title;
    private String content;
    /**
     * When true, messageText gets a CENTER_HORIZONTAL rule in its RelativeLayout params.
     */
    private boolean centered = false;
    private Runnable onConfirm;

    DialogCommonOneBtnBinding binding = DialogCommonOneBtnBinding.inflate(getLayoutInflater());

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, String title) {
        super(context);
        this.title = title;
    }

    public MessageDialog(Context context, String title, String content, boolean centered) {
        super(context);
        this.title = title;
        this.content = content;
        this.centered = centered;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        applyContent();
        bindListeners();

    }

    private void applyContent() {
        // A null or empty string keeps the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            binding.messageText.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            // content sets the button label, not a body text.
            binding.okButton.setText(content);
        }
        if (centered) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.messageText.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            binding.messageText.setLayoutParams(params);
        }
    }

    private void bindListeners() {
        binding.okButton.setOnClickListener(this::onOkClicked);
    }

    /** Runs after the OK button has closed the dialog. */
    public void setOnConfirm(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    private void onOkClicked(View view) {
        // onConfirm runs as soon as animateOut has been started, without waiting for the animation
        // to finish.
        this.animateOut();
        if (onConfirm != null) {
            onConfirm.run();
        }
    }
}
