package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.ImageViewerPopupView;

/**
 * The full-screen picture preview of the media pickers. When choosing is allowed it shows a
 * "Select" button at the bottom: a tap closes the preview and runs the callback, which picks the
 * picture as a tap on its tile would.
 */
public class CustomImageViewerPopup extends ImageViewerPopupView {

    private final boolean allowSelect;
    private final Runnable onSelect;

    public CustomImageViewerPopup(Context context, boolean allowSelect, Runnable onSelect) {
        super(context);
        this.allowSelect = allowSelect;
        this.onSelect = onSelect;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (!allowSelect) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        TextView button = new TextView(getContext());
        button.setText("Select");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xFFA685F8);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        button.setOnClickListener(v -> {
            dismiss();
            if (onSelect != null) {
                onSelect.run();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (32 * density);
        addView(button, lp);
    }
}
