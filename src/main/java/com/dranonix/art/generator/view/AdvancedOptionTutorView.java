package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The one-time tutor over the edit screen: a dim mask with a hole over the advanced-options
 * button. A tap anywhere closes it and tells the listener.
 */
public class AdvancedOptionTutorView extends FrameLayout {
    public interface TutorDismissListener {
        void onDismiss();
    }

    private final HollowMaskView mask;

    public AdvancedOptionTutorView(Context context) {
        this(context, null);
    }

    public AdvancedOptionTutorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask = new HollowMaskView(context, null);
        addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the mask with its hole at anchorOnScreen (screen coordinates). */
    public void show(Rect anchorOnScreen, TutorDismissListener listener) {
        setVisibility(VISIBLE);
        post(() -> mask.setHollowScreenRect(anchorOnScreen));
        setOnClickListener(v -> {
            setVisibility(GONE);
            setOnClickListener(null);
            if (listener != null) {
                listener.onDismiss();
            }
        });
    }
}
