/*
 * Shows a notice before media is uploaded. The confirm button notifies an optional callback and
 * then closes the dialog, while the decline button only closes it. Outside the domestic region,
 * the decline text is underlined and three phrases in the message are drawn in a highlight color;
 * in the domestic region the layout's own text is left as it is.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import app.ui.binding.UploadMediaTipDialogBinding;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.RegionUtils;
import com.dranonix.art.generator.utils.TextViewUtil;

public class UploadTipDialog extends BaseDialog {


    private UploadCallback callback;

    UploadMediaTipDialogBinding binding = UploadMediaTipDialogBinding.inflate(getLayoutInflater());

    public UploadTipDialog(Context context) {
        super(context);
    }

    private void bindClicks() {
        binding.tvDisagree.setOnClickListener(this::onCloseClicked);

        binding.tvDone.setOnClickListener(this::onConfirmClicked);
    }

    private void setupText() {
        if (!RegionUtils.isDomesticRegion()) {

            TextViewUtil.setUnderline(binding.tvDisagree);

            String content = getContext().getString(R.string.DreamArt_UploadImgPop_Context);
            String highlight1 = getContext().getString(R.string.DreamArt_UploadImgPop_Context_highlight1);
            String highlight2 = getContext().getString(R.string.DreamArt_UploadImgPop_Context_highlight2);
            String highlight3 = getContext().getString(R.string.DreamArt_UploadImgPop_Context_highlight3);

            TextViewUtil.setColoredTexts(binding.tvMessage, content, new String[]{highlight1, highlight2, highlight3}, Color.parseColor("#8487F5"));
        }
    }

    private void onCloseClicked(View view) {
        animateOut();
    }

    /**
     * The callback runs before the close animation starts.
     */
    private void onConfirmClicked(View view) {
        if (this.callback != null) {
            this.callback.onConfirm();
        }

        animateOut();
    }

    /**
     * Optional; with no callback set, confirming only closes the dialog.
     */
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        setupText();
        bindClicks();
    }

    public interface UploadCallback {
        void onConfirm();
    }
}
