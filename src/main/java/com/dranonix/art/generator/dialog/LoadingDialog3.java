package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.LoadingDialogBinding3;

/**
 * Dialog that displays a loading animation with optional message and close button
 */
public class LoadingDialog3 extends BaseCommDialog {
    private final String message;
    private final boolean showCloseButton;
    LoadingDialogBinding3 binding;

    /**
     * Creates a loading dialog without a message or close button
     *
     * @param context Context to be used
     */
    public LoadingDialog3(Context context) {
        this(context, "", false);
    }

    /**
     * Creates a loading dialog with configurable message and close button
     *
     * @param context          Context to be used
     * @param message          Text message to display under the loading animation
     * @param showCloseButton Whether to show a close button
     */
    public LoadingDialog3(Context context, String message, boolean showCloseButton) {
        // NoBgDialog theme; the bars are set black here because this class does not inherit
        // BaseDialog's bar colours.
        super(context, R.style.NoBgDialog);

        this.message = message;
        this.showCloseButton = showCloseButton;
        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(0xff000000);
            window.setStatusBarColor(0xff000000);
        }
        binding = LoadingDialogBinding3.inflate(getLayoutInflater());
        // Swallows the search key so it cannot interrupt the loading screen; all other keys pass
        // through.
        setOnKeyListener((dialog, keyCode, event) ->isSearchKey(dialog, keyCode, event));
    }

    private void bindViews() {
        // Set message text (hide if empty)
        if (TextUtils.isEmpty(message)) {
            binding.messageText.setVisibility(View.GONE);
        } else {
            binding.messageText.setText(message);
        }

        // Load and start loading animation
        Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        binding.loadingIcon.startAnimation(loadingAnimation);

        // Handle close button visibility and functionality
        if (showCloseButton) {
            binding.backIcon.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout is the same either
            // way. The icon only receives clicks when it is visible.
            binding.backIcon.setVisibility(View.INVISIBLE);
        }
        binding.backIcon.setOnClickListener(this::onCloseClick);
    }



    private void onCloseClick(View view) {
        dismiss();
    }

    private static boolean isSearchKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH){
            return true;
        }
        return false;
    }

    /**
     * Sets the background color of the dialog container
     * @param color Color to be applied to the dialog background
     */
    public void setMaskColor(int color) {
        binding.container.setBackgroundColor(color);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the spin each time the window attaches, because detaching clears the animation.
        Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        binding.loadingIcon.startAnimation(loadingAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        bindViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the spin once the window is gone.
        binding.loadingIcon.clearAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }
}
