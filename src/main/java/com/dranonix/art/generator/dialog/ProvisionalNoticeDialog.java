/*
 * Shows a configurable notice whose title, message and button text come from a ProvisionalNotice.
 * Any field that is empty, or a null notice, leaves the layout's default text. The message may
 * carry a %s placeholder that is filled with a random number from a two-value range. Every
 * dismissal, including the one from the button, reports onDismiss to the listener.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dranonix.art.generator.bean.config.ProvisionalNotice;
import com.dranonix.art.generator.utils.RandomUtils;

import app.ui.binding.ProvisionalNoticeDialogBinding;

public class ProvisionalNoticeDialog extends BaseDialog {
    private ProvisionalNotice notice;
    ProvisionalNoticeDialogBinding binding;

    public interface ProvisionalNoticeListener {
        void onConfirm();
        void onDismiss();
    }

    private ProvisionalNoticeDialog.ProvisionalNoticeListener listener;

    public ProvisionalNoticeDialog(Context c, ProvisionalNotice notice) {
        super(c);
        this.notice = notice;
        binding = ProvisionalNoticeDialogBinding.inflate(getLayoutInflater());
    }

    private void setupListeners() {
        binding.button.setOnClickListener(this::onConfirmClicked);
    }

    private void bindNotice() {
        if (notice != null) {
            if (!TextUtils.isEmpty(notice.title)) {
                binding.titleText.setText(notice.title);
            }
            if (!TextUtils.isEmpty(notice.message)) {
                // The placeholder is filled only when the message contains %s and times holds
                // exactly two bounds. Otherwise the raw message is shown, literal %s included.
                // Example: with times {3, 8}, RandomUtils.randomInt(3, 8) picks the number, and
                // its string form replaces %s.
                if (notice.message.contains("%s") && notice.times != null && notice.times.length == 2) {
                    int num = RandomUtils.randomInt(notice.times[0], notice.times[1]);
                    binding.messageText.setText(String.format(notice.message, String.valueOf(num)));
                } else {
                    binding.messageText.setText(notice.message);
                }
            }
            if (!TextUtils.isEmpty(notice.btn)) {
                binding.button.setText(notice.btn);
            }
        }
    }

    /**
     * Because dismiss is overridden, a button tap delivers onDismiss first and onConfirm second.
     * Listeners must expect that order.
     */
    private void onConfirmClicked(View v) {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setListener(ProvisionalNoticeDialog.ProvisionalNoticeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        bindNotice();
        setupListeners();
    }
}
