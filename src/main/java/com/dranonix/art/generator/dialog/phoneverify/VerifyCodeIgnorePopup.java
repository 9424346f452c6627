/*
 * Shows a centered, app-width popup with a single OK button; tapping it closes the popup and then
 * calls the IgnoreCallback, if setCallback gave one.
 */
package com.dranonix.art.generator.dialog.phoneverify;

import android.content.Context;
import android.view.View;

import com.dranonix.art.generator.cn.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.ui.binding.OkDialogBinding;

import app.files.ClickThrottle;

public class VerifyCodeIgnorePopup extends CenterPopupView {

    public interface IgnoreCallback {
        void onIgnore();
    }

    private OkDialogBinding binding;
    private IgnoreCallback callback;

    public VerifyCodeIgnorePopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        binding = OkDialogBinding.bind(this);
        binding.okText.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View v) {
        // Throttled so rapid repeat taps do not dismiss again or fire onIgnore more than once.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        // Dismissal is requested before onIgnore runs, so whatever the callback opens follows this
        // popup's close.
        dismiss();

        if (callback != null) {
            callback.onIgnore();
        }
    }

    public void setCallback(IgnoreCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_verify_code_ignore;
    }

    @Override
    protected int getMaxWidth() {
        return com.lxj.xpopup.util.XPopupUtils.getAppWidth(getContext());
    }
}
