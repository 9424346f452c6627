package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

/**
 * Stand-in for XPopup's ImageViewerPopupView: shows one image full screen, loaded by the given
 * XPopupImageLoader; a tap on the image closes it.
 */
public class ImageViewerPopupView extends BasePopupView {

    protected ImageView srcView;
    protected Object url;
    protected XPopupImageLoader imageLoader;
    protected ImageView imageView;

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    public ImageViewerPopupView setSingleSrcView(ImageView srcView, Object url) {
        this.srcView = srcView;
        this.url = url;
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    @Override
    protected int getPopupGravity() {
        return Gravity.FILL;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dismiss());
        addView(imageView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (imageLoader != null && url != null) {
            // Only one image, at position 0, is shown; XPopup's viewer can also page through a
            // list of images.
            imageLoader.loadImage(0, url, imageView);
        } else if (srcView != null) {
            imageView.setImageDrawable(srcView.getDrawable());
        }
    }
}
