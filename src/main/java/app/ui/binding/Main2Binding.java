/*
 * Wraps the activity_main2 layout, a ConstraintLayout root with one required child, an
 * AiDreamLoadingDisplayView. Both inflate overloads end in bind. bind looks up that single child
 * and either returns a binding or throws, naming displayView when it is not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.AiDreamLoadingDisplayView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class Main2Binding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AiDreamLoadingDisplayView displayView;

    private Main2Binding(@NonNull ConstraintLayout rootView, @NonNull AiDreamLoadingDisplayView displayView) {
        this.rootView = rootView;
        this.displayView = displayView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static Main2Binding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent or attachment, as an activity content view would typically be
        // used.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static Main2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the return value as the layout root; addView attaches it afterward, and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static Main2Binding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.displayView;
            AiDreamLoadingDisplayView displayView = ViewBindings.findChildViewById(rootView, id);
            if (displayView == null) {
                break missingId;
            }

            // This cast throws ClassCastException if the layout's root is not a ConstraintLayout.
            return new Main2Binding((ConstraintLayout) rootView, displayView);
        }
        // With only one lookup, id here is always the displayView id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
