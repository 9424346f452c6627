/*
 * Binds a RelativeLayout root to its two required children, a FrameLayout and a
 * CustomMediumTextView, through bind(), which throws a NullPointerException naming whichever ID it
 * finds missing first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

/**
 * 布局binding类，用于直接把布局绑定到类中
 */
public final class TitledDisplayBinding implements ViewBinding {
    public final FrameLayout displayFrame;

    private final RelativeLayout rootView;

    public final CustomMediumTextView titleText;

    private TitledDisplayBinding(RelativeLayout rootView, FrameLayout displayFrame, CustomMediumTextView titleText) {
        this.rootView = rootView;
        this.displayFrame = displayFrame;
        this.titleText = titleText;
    }

    public static TitledDisplayBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.flDisplay;
            // The local named message holds the FrameLayout found under flDisplay and becomes the
            // displayFrame field.
            FrameLayout message = ViewBindings.findChildViewById(rootView, R.id.flDisplay);
            if (message != null) {
                id = R.id.tvTitle;
                CustomMediumTextView title = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
                if (title != null) {
                    // The cast requires the layout's top view to be a RelativeLayout.
                    return new TitledDisplayBinding((RelativeLayout) rootView, message, title);
                }
            }
        }
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
