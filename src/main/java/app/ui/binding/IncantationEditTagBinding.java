/*
 * Wraps the view_incantation_edit_tag layout, exposing its FrameLayout root and the six views
 * beneath it as typed final fields. Only the three-argument inflate exists here, so a caller
 * always states a parent and whether to attach. It then goes through bind, which checks the
 * children in a fixed order and throws for the first absent one. The root is stored twice, as
 * rootView and as frameContainer, so code that mutates one through its field sees the change
 * through the other.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IncantationEditTagBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * This is the same object as rootView, since bind assigns the root itself here rather than
     * looking up a child.
     */
    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ImageView addWeightIcon;

    @NonNull
    public final ImageView cornerIcon;

    @NonNull
    public final ImageView deleteIcon;

    @NonNull
    public final ImageView reduceWeightIcon;

    @NonNull
    public final RelativeLayout containLayout;

    @NonNull
    public final CustomRegularTextView weightText;

    private IncantationEditTagBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameContainer,
            @NonNull ImageView addWeightIcon, @NonNull ImageView cornerIcon, @NonNull ImageView deleteIcon,
            @NonNull ImageView reduceWeightIcon, @NonNull RelativeLayout containLayout,
            @NonNull CustomRegularTextView weightText) {
        this.rootView = rootView;
        this.frameContainer = frameContainer;
        this.addWeightIcon = addWeightIcon;
        this.cornerIcon = cornerIcon;
        this.deleteIcon = deleteIcon;
        this.reduceWeightIcon = reduceWeightIcon;
        this.containLayout = containLayout;
        this.weightText = weightText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IncantationEditTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false makes the inflater return the layout root rather than parent. Attachment is left
        // to addView, which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.view_incantation_edit_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IncantationEditTagBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // No id lookup is involved here, so this step cannot take the missing-view path. If
            // the root is not a FrameLayout, the cast throws ClassCastException before any child
            // is checked.
            FrameLayout frameContainer = (FrameLayout) rootView;

            // If, for example, ivIconAddWeight and tvWeight were both absent, the exception would
            // name ivIconAddWeight, since this is the first lookup and it breaks out at once.
            id = R.id.ivIconAddWeight;
            ImageView addWeightIcon = ViewBindings.findChildViewById(rootView, id);
            if (addWeightIcon == null) {
                break missingId;
            }

            id = R.id.ivIconCorner;
            ImageView cornerIcon = ViewBindings.findChildViewById(rootView, id);
            if (cornerIcon == null) {
                break missingId;
            }

            id = R.id.ivIconDelete;
            ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
            if (deleteIcon == null) {
                break missingId;
            }

            id = R.id.ivIconReduceWeight;
            ImageView reduceWeightIcon = ViewBindings.findChildViewById(rootView, id);
            if (reduceWeightIcon == null) {
                break missingId;
            }

            id = R.id.rlContain;
            RelativeLayout containLayout = ViewBindings.findChildViewById(rootView, id);
            if (containLayout == null) {
                break missingId;
            }

            id = R.id.tvWeight;
            CustomRegularTextView weightText = ViewBindings.findChildViewById(rootView, id);
            if (weightText == null) {
                break missingId;
            }

            // The same root is passed as both the first and second argument, once under each cast
            // result, which is why rootView and frameContainer always refer to one view.
            return new IncantationEditTagBinding((FrameLayout) rootView, frameContainer, addWeightIcon, cornerIcon,
                    deleteIcon, reduceWeightIcon, containLayout, weightText);
        }
        // id still holds the last value assigned before the break, so the resource name reported
        // is the lookup that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
