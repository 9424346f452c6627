/*
 * Animates an icon with R.anim.icon_animation and makes the close button visible three seconds
 * after the dialog is shown. Dismissing stops the animation. The delayed reveal checks that the
 * dialog is still showing before it changes the button.
 */
package com.prilaren.wxpay.wx.wxbillingdialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

public class DelayedCloseDialog extends BaseDialog {
    /**
     * The constructor's context, kept for loading the animation in onCreate.
     */
    private Context appContext;
    private TextView closeButton;
    private ImageView animatedIcon;

    public DelayedCloseDialog(Context context) {
        // The width is the screen width minus 30dp, which BaseDialog does not apply.
        super(context, R.layout.dialog_delayed_close, (int) (context.getResources().getDisplayMetrics().widthPixels - 30 * context.getResources().getDisplayMetrics().density), -2, false, true);
        this.appContext = context;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (animatedIcon != null) {
            // animatedIcon is still null if the dialog is dismissed before it was ever created.
            animatedIcon.clearAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton = findViewById(R.id.delayedCloseButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        animatedIcon = findViewById(R.id.animatedIcon);
        Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.icon_animation);
        animatedIcon.startAnimation(animation);
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, so closeButton is already set when it is
        // checked below.
        super.show();
        // Reveal the close button after three seconds
        if (closeButton != null) {
            closeButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the reveal if the dialog was dismissed during the 3000 ms delay.
                    if (closeButton != null && DelayedCloseDialog.this.isShowing()) {
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 3000L);
        }
    }
}
