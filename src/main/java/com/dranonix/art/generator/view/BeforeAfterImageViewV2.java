package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;

/** A before/after comparison of two images by URL, with a divider that sweeps in on start(). */
public class BeforeAfterImageViewV2 extends BeforeAfterImageUrlView {
    public BeforeAfterImageViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(String beforeUrl, String afterUrl) {
        setImageUrls(afterUrl, beforeUrl, null);
    }

    public void start() {
        playIntroAnimation();
    }
}
