/*
 * Inflates the activity_ai_profile_introduce layout and exposes its root ConstraintLayout and ten
 * child views as typed final fields. Either inflate overload builds the tree and passes its root
 * to bind. bind resolves each child by ID in a fixed order and either builds the binding or
 * throws, naming the first ID that was absent. The constructor is private and bind is its only
 * caller, so a returned binding never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class AiProfileIntroduceBinding implements ViewBinding {

    /**
     * Typed as ConstraintLayout to match the cast in bind; getRoot returns this same instance.
     */
    private final ConstraintLayout rootView;

    public final CustomBoldTextView btnCreate;

    public final ConstraintLayout clTip;

    public final FrameLayout flDisplay;

    public final ImageView ivIconBack;

    public final RecyclerView recyclerViewDigitalTwins;

    public final RelativeLayout rlDigitalTwins;

    public final RelativeLayout rlTopNav;

    public final CustomRegularTextView tvCreateMessage;

    public final CustomRegularTextView tvMessage;

    public final CustomBoldTextView tvTitle;

    /**
     * Here the parameters follow the field declaration order. Pairs of CustomBoldTextView,
     * RelativeLayout and CustomRegularTextView share types, so swapping two of them in the call
     * from bind would still compile while binding the wrong views.
     */
    private AiProfileIntroduceBinding(ConstraintLayout rootView,
            CustomBoldTextView btnCreate, ConstraintLayout clTip,
            FrameLayout flDisplay, ImageView ivIconBack,
            RecyclerView recyclerViewDigitalTwins, RelativeLayout rlDigitalTwins,
            RelativeLayout rlTopNav, CustomRegularTextView tvCreateMessage,
            CustomRegularTextView tvMessage, CustomBoldTextView tvTitle) {
        this.rootView = rootView;
        this.btnCreate = btnCreate;
        this.clTip = clTip;
        this.flDisplay = flDisplay;
        this.ivIconBack = ivIconBack;
        this.recyclerViewDigitalTwins = recyclerViewDigitalTwins;
        this.rlDigitalTwins = rlDigitalTwins;
        this.rlTopNav = rlTopNav;
        this.tvCreateMessage = tvCreateMessage;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with no parent and no attach. The inflated root then gets no layout parameters
     * from a container, and whoever adds it to a view hierarchy later supplies them.
     */
    public static AiProfileIntroduceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so bind receives the layout's own root, then calls addView itself
     * when asked. attachToParent true with a null parent throws NullPointerException.
     */
    public static AiProfileIntroduceBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_ai_profile_introduce, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AiProfileIntroduceBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported below.
        int id;
        // A failed lookup breaks out of this block with id still set to the failing ID. For
        // example, if rlTopNav is missing, the message is built from R.id.rlTopNav and later
        // lookups are skipped.
        missingId: {
            // Each id assignment must come before its lookup, or the error would name the wrong
            // view.
            id = R.id.btnCreate;
            CustomBoldTextView btnCreate = ViewBindings.findChildViewById(rootView, id);
            if (btnCreate == null) {
                break missingId;
            }

            id = R.id.clTip;
            ConstraintLayout clTip = ViewBindings.findChildViewById(rootView, id);
            if (clTip == null) {
                break missingId;
            }

            id = R.id.flDisplay;
            FrameLayout flDisplay = ViewBindings.findChildViewById(rootView, id);
            if (flDisplay == null) {
                break missingId;
            }

            id = R.id.ivIconBack;
            ImageView ivIconBack = ViewBindings.findChildViewById(rootView, id);
            if (ivIconBack == null) {
                break missingId;
            }

            id = R.id.recyclerViewDigitalTwins;
            RecyclerView recyclerViewDigitalTwins = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewDigitalTwins == null) {
                break missingId;
            }

            id = R.id.rlDigitalTwins;
            RelativeLayout rlDigitalTwins = ViewBindings.findChildViewById(rootView, id);
            if (rlDigitalTwins == null) {
                break missingId;
            }

            id = R.id.rlTopNav;
            RelativeLayout rlTopNav = ViewBindings.findChildViewById(rootView, id);
            if (rlTopNav == null) {
                break missingId;
            }

            id = R.id.tvCreateMessage;
            CustomRegularTextView tvCreateMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvCreateMessage == null) {
                break missingId;
            }

            id = R.id.tvMessage;
            CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // This is reached only after all ten lookups succeed. A root that is not a
            // ConstraintLayout fails here with ClassCastException instead of the missing-view
            // message.
            return new AiProfileIntroduceBinding((ConstraintLayout) rootView, btnCreate, clTip,
                    flDisplay, ivIconBack, recyclerViewDigitalTwins, rlDigitalTwins, rlTopNav,
                    tvCreateMessage, tvMessage, tvTitle);
        }
        // getResourceName yields the full package:type/entry form of the ID and is called only
        // when a lookup has failed.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means a layout that lacks any required view cannot produce a binding
        // object at all.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
