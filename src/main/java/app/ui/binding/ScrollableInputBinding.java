package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.view.ScrollableEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/**
 * These fields are neither final nor set by any constructor; bind() sets them from the views
 * under the given root.
 */
public final class ScrollableInputBinding implements ViewBinding {

    public @NonNull ScrollableEditText scrollInput;
    public @NonNull ImageView iconView;
    public @NonNull TextView hintText;
    private @NonNull FrameLayout root;

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /** Binds the input views found under rootView (a popup holding the input layout). */
    @NonNull
    public static ScrollableInputBinding bind(@NonNull View rootView) {
        ScrollableInputBinding binding = new ScrollableInputBinding();
        binding.root = (FrameLayout) rootView;
        int id = R.id.scrollInput;
        binding.scrollInput = ViewBindings.findChildViewById(rootView, id);
        if (binding.scrollInput != null) {
            id = R.id.iconView;
            binding.iconView = ViewBindings.findChildViewById(rootView, id);
        }
        if (binding.iconView != null) {
            id = R.id.hintText;
            binding.hintText = ViewBindings.findChildViewById(rootView, id);
        }
        if (binding.hintText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return binding;
    }

}
