package com.lxj.xpopup.interfaces;

import android.widget.ImageView;

/** Stand-in for XPopup's XPopupImageLoader: loads the image at uri into the viewer's image view. */
public interface XPopupImageLoader {
    void loadImage(int position, Object uri, ImageView imageView);
}
