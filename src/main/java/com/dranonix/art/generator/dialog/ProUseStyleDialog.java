/*
 * Shows a full-width popup that offers two choices plus a close icon, and reports the choice
 * through StyleCallback. The static show builds a popup that ignores back press and outside
 * touches and is destroyed on dismiss. tvBtnText2Image maps to onPrimary, tvBtnImg2Img maps to
 * onConfirm, and ivCancel only closes the popup. Each handler drops rapid repeat taps and calls
 * the callback before dismissing.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.files.ScreenUtils;
import app.ui.binding.MessageDialogBinding2;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ClickUtils;
import com.lxj.xpopup.core.CenterPopupView;

import com.lxj.xpopup.XPopup;

public class ProUseStyleDialog extends CenterPopupView {

    private MessageDialogBinding2 binding;
    /**
     * May be null; each handler checks it before calling it, so the popup still closes without a
     * callback.
     */
    private StyleCallback callback;

    public ProUseStyleDialog(@NonNull Context context, StyleCallback callback) {
        super(context);
        this.callback = callback;
    }

    private void bindClickListeners() {
        binding.tvBtnText2Image.setOnClickListener(view -> onPrimaryClick(view));
        binding.tvBtnImg2Img.setOnClickListener(view -> onConfirmClick(view));
        binding.ivCancel.setOnClickListener(view -> onCloseClick(view));
    }

    private void onPrimaryClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (callback != null) {
            // Here the callback runs before dismiss, so it is called while the popup is still
            // showing.
            callback.onPrimary();
        }
        dismiss();
    }

    private void onConfirmClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (callback != null) {
            callback.onConfirm();
        }
        dismiss();
    }

    private void onCloseClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        dismiss();
    }

    public static void show(Context context, StyleCallback callback) {
        ProUseStyleDialog dialog = new ProUseStyleDialog(context, callback);
        new XPopup.Builder(context)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false).isDestroyOnDismiss(true).hasShadowBg(false).asCustom(dialog)
                .show();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding must precede bindClickListeners, which reads the button views from it.
        binding = MessageDialogBinding2.bind(this);
        bindClickListeners();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_pro_use_style;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface StyleCallback {
        void onConfirm();

        void onPrimary();
    }
}
