package com.lxj.xpopup.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

/**
 * Stand-in for XPopup's SmartGlideImageLoader: loads viewer images with Glide, showing errorImg
 * when loading fails. highQuality keeps the image at its original size.
 */
public class SmartGlideImageLoader implements XPopupImageLoader {
    private final boolean highQuality;
    private final int errorImg;

    public SmartGlideImageLoader(boolean highQuality, int errorImg) {
        this.highQuality = highQuality;
        this.errorImg = errorImg;
    }

    @Override
    public void loadImage(int position, Object uri, ImageView imageView) {
        if (highQuality) {
            Glide.with(imageView).load(uri).error(errorImg)
                    .override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).into(imageView);
        } else {
            Glide.with(imageView).load(uri).error(errorImg).into(imageView);
        }
    }
}
