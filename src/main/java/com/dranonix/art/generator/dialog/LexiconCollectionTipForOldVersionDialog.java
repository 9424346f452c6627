/*
 * Shows a fixed informational layout at full screen width with one submit area that simply
 * dismisses it. The constructor is protected, so instances come from this package or a subclass.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.view.View;

import app.ui.binding.SubmitDialogBinding;
import app.files.ScreenUtils;

import com.dranonix.art.generator.cn.R;
import com.lxj.xpopup.core.CenterPopupView;

public class LexiconCollectionTipForOldVersionDialog extends CenterPopupView {


    private SubmitDialogBinding binding;

    /**
     * Builds the popup on the caller's context.
     */
    protected LexiconCollectionTipForOldVersionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = SubmitDialogBinding.bind(this);

        bindClicks();
    }

    private void bindClicks() {
        // The submit area is the only view given a click handler, and it just closes the popup.
        binding.llSubmit.setOnClickListener(this::onOkClick);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_old_version_lexicon_collection_tip;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    private void onOkClick(View view) {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
