package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import app.ui.binding.QuadeVelNewFunctionBinding;

/**
 * The one-time card that introduces the before/after (QuadeVel) feature when a save page is left:
 * "try" closes it and runs the close listener (the caller opens the feature's entry page), the
 * cancel button or a tap outside only closes it. The card takes most of the page's width, as
 * measured by the caller.
 */
public class BeforeAfterBannerDialog extends BaseDialog {
    private final QuadeVelNewFunctionBinding binding = QuadeVelNewFunctionBinding.inflate(getLayoutInflater());
    private final int pageWidth;
    private final int pageHeight;
    private Runnable closeListener;

    public BeforeAfterBannerDialog(Context context, int pageWidth, int pageHeight) {
        super(context);
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        binding.tvBtnTry.setOnClickListener(v -> onTry());
        binding.ivBtnCancel.setOnClickListener(v -> animateOut());
        binding.viewBg.setOnClickListener(v -> animateOut());
    }

    public void setCloseListener(Runnable closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        if (pageWidth > 0 && pageHeight > 0) {
            ViewGroup.LayoutParams params = binding.rlCardContain.getLayoutParams();
            params.width = Math.min(pageWidth * 85 / 100, pageHeight * 85 / 100);
            binding.rlCardContain.setLayoutParams(params);
        }
    }

    private void onTry() {
        dismiss();
        if (closeListener != null) {
            closeListener.run();
        }
    }
}
