/*
 * Shows a centered, app-width success popup with one OK button; tapping it closes the popup and
 * then calls the SuccessCallback, if setCallback gave one.
 */
package com.dranonix.art.generator.dialog.phoneverify;

import android.content.Context;
import android.view.View;

import com.dranonix.art.generator.cn.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.ui.binding.OkTextBinding;

import app.files.ClickThrottle;

public class VerifyCodeSuccessPopup extends CenterPopupView {

    public interface SuccessCallback {
        void onConfirm();
    }

    private OkTextBinding binding;
    private SuccessCallback callback;

    public VerifyCodeSuccessPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        binding = OkTextBinding.bind(this);
        binding.okText.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v) {
        // Throttled so rapid repeat taps do not dismiss again or fire onConfirm more than once.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        // Dismissal is requested before onConfirm runs, so the next step the callback starts
        // follows this popup's close.
        dismiss();

        if (callback != null) {
            callback.onConfirm();
        }
    }

    public void setCallback(SuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_verify_code_success;
    }

    @Override
    protected int getMaxWidth() {
        return com.lxj.xpopup.util.XPopupUtils.getAppWidth(getContext());
    }

}
