/*
 * Shows a centered popup from the popup_verify_code_tips layout whose close button only dismisses
 * it; nothing is reported back to callers.
 */
package com.dranonix.art.generator.dialog.phoneverify;

import android.content.Context;
import android.view.View;

import com.dranonix.art.generator.cn.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.ui.binding.CloseButtonBinding;

public class VerifyCodeTipsPopup extends CenterPopupView {

    private CloseButtonBinding binding;

    public VerifyCodeTipsPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The binding is taken from the popup's own inflated content, so this runs after super.onCreate()
        // has built the view.
        binding = CloseButtonBinding.bind(this);
        binding.closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_verify_code_tips;
    }

    @Override
    protected int getMaxWidth() {
        // Allows the popup to be as wide as the app window.
        return com.lxj.xpopup.util.XPopupUtils.getAppWidth(getContext());
    }

}
