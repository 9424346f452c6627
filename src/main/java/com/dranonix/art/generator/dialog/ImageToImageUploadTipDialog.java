/*
 * Explains image-to-image upload with two example pictures fetched from the API server, and offers
 * close, OK and upload actions. Glide loads both pictures in onCreate, and all three buttons share
 * one listener that drops rapid repeat taps. OK dismisses the popup and then calls onConfirm,
 * while upload calls onReupload and leaves it open.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.view.View;

import app.api.ServerConfig;
import app.ui.binding.UploadImageDialogBinding;
import app.files.ScreenUtils;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ClickUtils;
import com.lxj.xpopup.core.CenterPopupView;

public class ImageToImageUploadTipDialog extends CenterPopupView {

    private UploadImageDialogBinding binding;

    public ImageToImageUploadTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = UploadImageDialogBinding.bind(this);
        loadImages();
        bindClicks();
    }

    private void loadImages() {
        // Each URL is built by ServerConfig.getApiUrl from a relative resource path, and Glide
        // loads it asynchronously into its ImageView.
        Glide.with(binding.demoImage1).load(ServerConfig.getApiUrl("other_res/cn_img2img_reference.webp")).into(binding.demoImage1);
        Glide.with(binding.demoImage2).load(ServerConfig.getApiUrl("other_res/cn_img2img_generate.webp")).into(binding.demoImage2);
    }

    private void bindClicks() {
        binding.cancelIcon.setOnClickListener(clickListener);
        binding.btnOk.setOnClickListener(clickListener);
        binding.btnUploadImage.setOnClickListener(clickListener);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_image_to_image_upload_tip;
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }

    private final View.OnClickListener clickListener = view -> onViewClick(view);

    private void onViewClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view == binding.cancelIcon) {
            dismiss();
        } else if (view == binding.btnOk) {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (view == binding.btnUploadImage) {
            if (callback != null) {
                callback.onReupload();
            }
        }
    }

    /**
     * Optional; every use checks for null, so clicks without a callback only dismiss or do
     * nothing.
     */
    private UploadTipCallback callback;

    public void setCallback(UploadTipCallback callback) {
        this.callback = callback;
    }

    public interface UploadTipCallback {
        void onConfirm();
        void onReupload();
    }
}
