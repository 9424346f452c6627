package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;

import app.ui.binding.MicroPaintingTipBinding;

/**
 * The micro-painting introduction: opened from the micro-painting settings' info button and, the
 * first time, from the save page before micro-painting starts. Start runs the caller's action (if
 * it gave one) and closes; close only closes.
 */
public class BannerDialog extends BaseDialog {
    private final MicroPaintingTipBinding binding;
    private Runnable listener;

    public BannerDialog(Context context) {
        super(context);
        binding = MicroPaintingTipBinding.inflate(getLayoutInflater());
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        binding.btnClose.setOnClickListener(v -> animateOut());
        binding.viewBg.setOnClickListener(v -> animateOut());
        binding.btnStart.setOnClickListener(v -> {
            if (listener != null) {
                listener.run();
            }
            animateOut();
        });
    }
}
