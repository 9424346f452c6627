/*
 * Binds the view_puzzle2 layout, whose root is a CardView, and exposes four images, a container
 * and a divider view. inflate creates the tree, attaches it to the parent if asked, and then calls
 * bind. bind requires all six children in a fixed order and throws, naming the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class PuzzleViewBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final ImageView ivAfter;

    @NonNull
    public final ImageView ivBefore;

    @NonNull
    public final ImageView ivLineart;

    @NonNull
    public final ImageView ivSelected;

    @NonNull
    public final LinearLayout llContainer;

    /**
     * Typed as plain View, so bind accepts any view class for this ID without casting.
     */
    @NonNull
    public final View vSplit;

    private PuzzleViewBinding(
        @NonNull CardView rootView,
        @NonNull ImageView ivAfter,
        @NonNull ImageView ivBefore,
        @NonNull ImageView ivLineart,
        @NonNull ImageView ivSelected,
        @NonNull LinearLayout llContainer,
        @NonNull View vSplit
    ) {
        this.rootView = rootView;
        this.ivAfter = ivAfter;
        this.ivBefore = ivBefore;
        this.ivLineart = ivLineart;
        this.ivSelected = ivSelected;
        this.llContainer = llContainer;
        this.vSplit = vSplit;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static PuzzleViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.ivAfter;
            // Trace: if ivAfter is absent, the chain ends at once with id equal to R.id.ivAfter,
            // and none of the other five IDs are looked up.
            ImageView ivAfter = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivAfter!= null) {

            id = R.id.ivBefore;
            ImageView ivBefore = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivBefore!= null) {

            id = R.id.ivLineart;
            ImageView ivLineart = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivLineart!= null) {

            id = R.id.ivSelected;
            ImageView ivSelected = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivSelected!= null) {

            id = R.id.llContainer;
            LinearLayout llContainer = (LinearLayout) ViewBindings.findChildViewById(rootView,id);
            if (llContainer!= null) {

            id = R.id.vSplit;
            // No cast is applied here, which is why only a missing vSplit can fail this step and a
            // wrong type cannot.
            View vSplit = ViewBindings.findChildViewById(rootView,id);
            if (vSplit!= null) {

            // The root must be a CardView or this cast throws; the children have already passed
            // their own null checks.
            return new PuzzleViewBinding((CardView) rootView
            ,ivAfter
            ,ivBefore
            ,ivLineart
            ,ivSelected
            ,llContainer
            ,vSplit
            );
            }
            }
            }
            }
            }
            }
            break missingId;
        }

        String resourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }

    @NonNull
    public static PuzzleViewBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated unattached so that bind sees the CardView root; when attachToParent is true,
        // the parent must be non-null for addView.
        View root = inflater.inflate(R.layout.view_puzzle2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
