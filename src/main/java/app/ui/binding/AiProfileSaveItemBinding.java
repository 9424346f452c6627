/*
 * Holds the views of the inflated rv_item_ai_profile_save layout so callers can reach them as
 * typed fields without repeated lookups. The inflate method builds the view tree and hands its
 * root to bind. bind looks up each required child in a fixed order and either constructs the
 * binding or throws, naming the first ID it could not find. The root is kept twice: as the private
 * rootView returned by getRoot and as the public viewAiName.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RoundLineBoardView;

public final class AiProfileSaveItemBinding implements ViewBinding {
    @NonNull
    private final RelativeRoundLayout rootView;

    @NonNull
    public final FrameLayout flOther;

    @NonNull
    public final ImageView ivDisplay;

    @NonNull
    public final RoundLineBoardView ivSelector;

    /**
     * Refers to the same object as rootView, not a separate child: bind fills it by casting the
     * root rather than by an ID lookup.
     */
    @NonNull
    public final RelativeRoundLayout viewAiName;

    private AiProfileSaveItemBinding(
        @NonNull RelativeRoundLayout rootView,
        @NonNull FrameLayout flOther,
        @NonNull ImageView ivDisplay,
        @NonNull RoundLineBoardView ivSelector,
        @NonNull RelativeRoundLayout viewAiName
    ) {
        this.rootView = rootView;
        this.flOther = flOther;
        this.ivDisplay = ivDisplay;
        this.ivSelector = ivSelector;
        this.viewAiName = viewAiName;
    }

    @Override
    @NonNull
    public RelativeRoundLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiProfileSaveItemBinding bind(@NonNull View rootView) {
        // Records the ID currently being looked up, so that once control leaves the labeled block
        // the exception can name the view that was not found.
        int id;
        missingId: {
            id = R.id.flOther;
            FrameLayout flOther = (FrameLayout) ViewBindings.findChildViewById(rootView,id);
            if (flOther!= null) {

            id = R.id.ivDisplay;
            ImageView ivDisplay = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivDisplay!= null) {

            id = R.id.ivSelector;
            RoundLineBoardView ivSelector = (RoundLineBoardView) ViewBindings.findChildViewById(rootView,id);
            if (ivSelector!= null) {

            // The root layout itself is also exposed as a field
            RelativeRoundLayout viewAiName = (RelativeRoundLayout) rootView;

            // The root cast throws ClassCastException if the layout's top element is not a
            // RelativeRoundLayout; a child of the wrong type fails the same way at its own cast
            // above.
            return new AiProfileSaveItemBinding((RelativeRoundLayout) rootView
            ,flOther
            ,ivDisplay
            ,ivSelector
            ,viewAiName
            );
            }
            }
            }
            // Reached only when one of the nested null checks fails, because the success path
            // returns from inside the innermost if; id still holds the failing lookup.
            break missingId;
        }

        String resourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }

    @NonNull
    public static AiProfileSaveItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates with attachToParent false and adds the root manually, because inflating with
        // true would return the parent instead of the layout root, and bind needs the root.
        // Passing true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.rv_item_ai_profile_save, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
