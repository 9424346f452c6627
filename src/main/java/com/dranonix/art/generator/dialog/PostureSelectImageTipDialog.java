/*
 * Shows a full-width tip popup with four example images that are fetched from the server with
 * Glide. onCreate binds the layout, starts the image loads and then wires the close icon and OK
 * button to a single shared listener. That listener ignores rapid repeat taps and closes the popup
 * for either view. The static show displays the popup with a tinted background; it can also be
 * closed by back press or by a touch outside, and it is destroyed on dismiss.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import app.api.ServerConfig;
import app.ui.binding.ImageGridDialogBinding;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ClickUtils;
import com.lxj.xpopup.core.CenterPopupView;

import com.lxj.xpopup.XPopup;

import app.files.ScreenUtils;

/**
 * 图生图：选择相册图-运行OpenPose-不合格提示弹窗
 */
public class PostureSelectImageTipDialog extends CenterPopupView {

    private ImageGridDialogBinding binding;

    /**
     * One listener instance serves both buttons; onItemClick tells them apart by view identity.
     */
    private final View.OnClickListener clickListener = this::onItemClick;

    public PostureSelectImageTipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding comes first, because loadImages and bindClicks both read views from it.
        binding = ImageGridDialogBinding.bind(this);
        loadImages();
        bindClicks();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_posture_select_image_tip;
    }

    private void bindClicks() {
        binding.cancelIcon.setOnClickListener(clickListener);
        binding.okButton.setOnClickListener(clickListener);
    }

    private void loadImages() {
        // Each path is a fixed relative name resolved to a full URL through
        // ServerConfig.getApiUrl. Glide.with(view) ties each request to the lifecycle of that
        // view's host.
        Glide.with(binding.image1)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_openpose_right1.webp"))
                .into(binding.image1);
        Glide.with(binding.image2)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_openpose_error1.webp"))
                .into(binding.image2);
        Glide.with(binding.image3)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_openpose_irregular1.webp"))
                .into(binding.image3);
        Glide.with(binding.image4)
                .load(ServerConfig.getApiUrl("other_res/cn_imgsel_openpose_irregular2.webp"))
                .into(binding.image4);
    }

    private void onItemClick(View view) {
        // A second tap inside the ClickUtils window is dropped, so the popup does not try to
        // dismiss twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // The comparison keeps the listener from closing the popup if it is ever attached to
        // another view.
        if (view == binding.cancelIcon || view == binding.okButton) {
            dismiss();
        }
    }

    public static void show(Context context) {
        PostureSelectImageTipDialog dialog = new PostureSelectImageTipDialog(context);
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
