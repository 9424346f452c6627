/*
 * Shows a centered popup built from the popup_verify_channel_1 layout, allowed to be as wide as
 * the app window, and keeps a view binding made once the content exists; no listeners are attached
 * here.
 */
package com.dranonix.art.generator.dialog.phoneverify;

import android.content.Context;

import com.dranonix.art.generator.cn.R;
import com.lxj.xpopup.core.CenterPopupView;

import app.ui.binding.UserNumberDialogBinding;

public class VerifyChannel1Popup extends CenterPopupView {

    private UserNumberDialogBinding binding;

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = UserNumberDialogBinding.bind(this);
        initViews();
    }

    private void initViews() {
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_verify_channel_1;
    }

    @Override
    protected int getMaxWidth() {
        return com.lxj.xpopup.util.XPopupUtils.getAppWidth(getContext());
    }

    public VerifyChannel1Popup(Context context) {
        super(context);
    }
}
