/*
 * Shows a full-width tip popup with six example images, each loaded from a fixed server path with
 * Glide. onCreate binds the layout, starts all six loads and then wires the close image and the OK
 * button to one shared listener. That listener drops rapid repeat taps and dismisses the popup for
 * either view. The static show displays it over a tinted background, lets back press and outside
 * touch close it, and destroys it on dismiss.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import app.api.ServerConfig;
import app.ui.binding.ImageDialogBinding;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ClickUtils;
import com.lxj.xpopup.core.CenterPopupView;

import com.lxj.xpopup.XPopup;

import app.files.ScreenUtils;

/**
 * 草图创作-不合格提示弹窗
 */
public class SketchImageTipDialog extends CenterPopupView {

    private ImageDialogBinding binding;

    /**
     * A single listener serves both buttons; onItemClick checks which view was tapped by identity.
     */
    private final View.OnClickListener clickListener = this::onItemClick;

    public SketchImageTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding comes first; loadImages and bindClicks both read views from it, so reordering
        // these calls would throw.
        binding = ImageDialogBinding.bind(this);
        loadImages();
        bindClicks();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_sketch_image_tip;
    }

    private void bindClicks() {
        binding.cancelImage.setOnClickListener(clickListener);
        binding.okButton.setOnClickListener(clickListener);
    }

    private void loadImages() {
        // Each relative path is turned into a full URL by ServerConfig.getApiUrl. Glide.with(view)
        // ties each request to the lifecycle of that view's host, so pending loads are dropped
        // along with it.
        Glide.with(binding.image1)
                .load(ServerConfig.getApiUrl("other_res/cn_draftdraw_reference1.webp"))
                .into(binding.image1);
        Glide.with(binding.image2)
                .load(ServerConfig.getApiUrl("other_res/cn_draftdraw_generate1.webp"))
                .into(binding.image2);
        Glide.with(binding.image3)
                .load(ServerConfig.getApiUrl("other_res/cn_draftdraw_reference2.webp"))
                .into(binding.image3);
        Glide.with(binding.image4)
                .load(ServerConfig.getApiUrl("other_res/cn_draftdraw_generate2.webp"))
                .into(binding.image4);
        Glide.with(binding.image5)
                .load(ServerConfig.getApiUrl("other_res/cn_draftdraw_irregular1.webp"))
                .into(binding.image5);
        Glide.with(binding.image6)
                .load(ServerConfig.getApiUrl("other_res/cn_draftdraw_irregular2.webp"))
                .into(binding.image6);
    }

    private void onItemClick(View view) {
        // A tap inside the ClickUtils repeat window is ignored, which stops a double tap from
        // calling dismiss twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (view == binding.cancelImage || view == binding.okButton) {
            dismiss();
        }
    }

    public static void show(Context context) {
        SketchImageTipDialog dialog = new SketchImageTipDialog(context);
        // isDestroyOnDismiss means each show call builds a fresh popup instead of reusing a closed
        // one.
        new XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(true)
                .dismissOnBackPressed(true)
                .asCustom(dialog)
                .show();
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }
}
