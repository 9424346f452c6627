/*
 * Asks the user to confirm clearing the inpainting mask. Cancel just dismisses. OK, when
 * ClickThrottle allows the click, dismisses and then calls the optional ClearMaskCallback. Width
 * is capped at the app width from XPopupUtils.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.view.View;

import app.ui.binding.ConfirmDialogBinding3;
import app.files.ClickThrottle;

import com.dranonix.art.generator.cn.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class InPaintClearMaskPopup extends CenterPopupView {

    private ConfirmDialogBinding3 binding;

    public InPaintClearMaskPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = ConfirmDialogBinding3.bind(this);
        bindClicks();
    }

    private void bindClicks() {
        binding.tvCancel.setOnClickListener(this::onCancelClick);
        binding.tvOk.setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_in_paint_clear_mask;
    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }


    private void onCancelClick(View view) {
        dismiss();
    }

    private ClearMaskCallback callback;

    private void onConfirmClick(View view) {
        // Only the confirm path is throttled; a rejected click leaves the popup open and skips the
        // callback.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
    }

    public void setCallback(ClearMaskCallback callback) {
        this.callback = callback;
    }

    public interface ClearMaskCallback {
        void onConfirm();
    }
}
