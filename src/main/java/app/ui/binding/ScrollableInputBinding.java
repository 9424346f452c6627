package app.ui.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.view.ScrollableEditText;

import androidx.viewbinding.ViewBinding;

/**
 * These fields are neither final nor set by any constructor or factory here, so they stay null
 * until something assigns them, despite the annotations.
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

}
