/*
 * Shows a full-width tip popup with a grid of twelve example images, each fetched from a fixed
 * server path through Glide. onCreate binds the layout, starts every image load and then attaches
 * one shared listener to the close icon and the OK button. The listener drops rapid repeat taps
 * and dismisses the popup for either view. The static show displays the popup over a tinted
 * background, lets back press and outside touch close it, and destroys it on dismiss, so each call
 * creates a new instance.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import app.api.ServerConfig;
import app.ui.binding.ImagesDialogBinding;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ClickUtils;
import com.lxj.xpopup.core.CenterPopupView;

import com.lxj.xpopup.XPopup;

import app.files.ScreenUtils;

/**
 * 图生图-选择相册图-草图不合格提示弹窗
 */
public class SketchSelectImageTipDialog extends CenterPopupView {

    /**
     * Assigned in onCreate; loadImages and bindClicks run after it and depend on it being set.
     */
    private ImagesDialogBinding binding;

    /**
     * Built once at construction and shared by both buttons, so onItemClick has to identify its
     * source view.
     */
    private final View.OnClickListener clickListener = this::onItemClick;

    public SketchSelectImageTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The order matters: both of the following calls dereference the binding.
        binding = ImagesDialogBinding.bind(this);
        loadImages();
        bindClicks();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_sketch_select_image_tip;
    }

    private void bindClicks() {
        binding.ivCancel.setOnClickListener(clickListener);
        binding.tvBtnOk.setOnClickListener(clickListener);
    }

    private void loadImages() {
        // The twelve loads go from ivImage1 to ivImage12 in order, each pairing one view with one
        // relative path. Adding an image means adding a view to the layout binding as well as a
        // load here.
        Glide.with(binding.ivImage1)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_sketch_reference2.webp"))
                .into(binding.ivImage1);
        Glide.with(binding.ivImage2)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_sketch_generate1-1.webp"))
                .into(binding.ivImage2);
        Glide.with(binding.ivImage3)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_sketch_reference1.webp"))
                .into(binding.ivImage3);
        Glide.with(binding.ivImage4)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_sketch_generate1.webp"))
                .into(binding.ivImage4);
        Glide.with(binding.ivImage5)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_color_reference1.webp"))
                .into(binding.ivImage5);
        Glide.with(binding.ivImage6)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_color_generate1.webp"))
                .into(binding.ivImage6);
        Glide.with(binding.ivImage7)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_color_reference2.webp"))
                .into(binding.ivImage7);
        Glide.with(binding.ivImage8)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_color_generate2.webp"))
                .into(binding.ivImage8);
        Glide.with(binding.ivImage9)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_errorsketch_reference1.webp"))
                .into(binding.ivImage9);
        Glide.with(binding.ivImage10)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_errorsketch_reference2.webp"))
                .into(binding.ivImage10);
        Glide.with(binding.ivImage11)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_real_reference1.webp"))
                .into(binding.ivImage11);
        Glide.with(binding.ivImage12)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_scribble_real_reference2.webp"))
                .into(binding.ivImage12);
    }

    private void onItemClick(View view) {
        // A second tap inside the ClickUtils window returns early, so dismiss is not called twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Identity checks keep the listener from acting on any other view it might be attached to.
        if (view == binding.ivCancel || view == binding.tvBtnOk) {
            dismiss();
        }
    }

    public static void show(Context context) {
        SketchSelectImageTipDialog dialog = new SketchSelectImageTipDialog(context);
        // Back press and outside touch are both enabled, so the user can leave without pressing
        // OK.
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
