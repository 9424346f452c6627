/*
 * Fills the shared message layout with the promotion title, text and button label from string
 * resources, and hides its image area. The close icon only dismisses. The main button dismisses
 * and then starts the shop through ShopLauncher, using the dialog's context.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.ShopLauncher;

import app.ui.binding.MessageDialogBinding5;

/** The points promotion shown on the home screen; its button opens the shop. */
public class PromotionDialog extends BaseDialog {

    private final MessageDialogBinding5 binding;

    public PromotionDialog(Context context) {
        super(context);
        binding = MessageDialogBinding5.bind(getLayoutInflater().inflate(R.layout.message_dialog, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.flImageDisplay.setVisibility(View.GONE);
        binding.tvTitle.setText(R.string.dialog_promotion_title);
        binding.tvMessage.setText(R.string.dialog_promotion_message);
        binding.tvBtnDone.setText(R.string.dialog_promotion_btn);
        binding.ivCancel.setOnClickListener(v -> dismiss());
        binding.tvBtnDone.setOnClickListener(v -> {
            dismiss();
            // getContext still returns the dialog's context after dismiss, so the shop can be
            // started from here.
            new ShopLauncher(null).start(getContext());
        });
    }
}
