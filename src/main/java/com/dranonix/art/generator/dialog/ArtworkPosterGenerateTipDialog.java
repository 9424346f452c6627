package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import app.ui.binding.ArtworkTipBinding;

/**
 * The tip shown before an AI poster prompt is asked for: confirm closes it and goes on (onConfirm),
 * a tap outside the card only closes it.
 */
public class ArtworkPosterGenerateTipDialog extends BaseDialog {
    private final ArtworkTipBinding binding = ArtworkTipBinding.inflate(getLayoutInflater(), null, false);
    private final Runnable onConfirm;

    public ArtworkPosterGenerateTipDialog(Context context, Runnable onConfirm) {
        super(context);
        this.onConfirm = onConfirm;
        binding.confirmButton.setOnClickListener(v -> confirm());
        binding.container.setOnClickListener(v -> animateOut());
    }

    public static void show(Context context, Runnable onConfirm) {
        new ArtworkPosterGenerateTipDialog(context, onConfirm).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
    }

    private void confirm() {
        dismiss();
        if (onConfirm != null) {
            onConfirm.run();
        }
    }
}
