/*
 * Gives typed access to the arrow-up tip layout, whose root is a LinearLayout holding an arrow
 * image and a tip text. inflate builds the view tree and passes it to bind. bind finds each
 * required child by id and returns the holder, or throws if a child is absent. Callers then reach
 * the children through the public fields and the root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class ArrowUpTipBinding implements ViewBinding {

    public final ImageView arrowIcon;

    @NonNull
    public final TextView tipText;

    @NonNull
    private final LinearLayout root;

    private ArrowUpTipBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowIcon,
            @NonNull TextView tipText) {
        this.root = rootView;
        this.arrowIcon = arrowIcon;
        this.tipText = tipText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ArrowUpTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so the parent only supplies layout parameters
        // and attaching is done separately below. A true flag with a null parent fails at addView.
        @NonNull View root = inflater.inflate(R.layout.view_arrow_up_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ArrowUpTipBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        // Each lookup sets id before searching, and the first null result leaves the block. For
        // example, if the arrow is found but tv_tip is not, id still holds R.id.tv_tip and the
        // exception names that view.
        missingId: {
            id = R.id.iv_arrow;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tipText = ViewBindings.findChildViewById(rootView, id);
            if (tipText == null) {
                break missingId;
            }

            // The cast needs the passed root itself to be a LinearLayout; any other root type
            // throws ClassCastException here instead of the missing-view error.
            return new ArrowUpTipBinding((LinearLayout) rootView, arrowIcon, tipText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
