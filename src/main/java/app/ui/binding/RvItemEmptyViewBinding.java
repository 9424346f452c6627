/*
 * Wraps the rv_item_empty_view layout, whose top FrameLayout is the only view it keeps, so inflate
 * and bind create a binding without any child lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranonix.art.generator.cn.R;

public final class RvItemEmptyViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private RvItemEmptyViewBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RvItemEmptyViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Not attached by the inflater, so root is the FrameLayout itself; attaching below when
        // attachToParent is true needs a non-null parent.
        View root = inflater.inflate(R.layout.rv_item_empty_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RvItemEmptyViewBinding bind(@NonNull View rootView) {
        // The check runs even though the parameter is marked @NonNull, because that annotation is
        // not enforced at run time.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if rootView is not a FrameLayout.
        return new RvItemEmptyViewBinding((FrameLayout) rootView);
    }
}
