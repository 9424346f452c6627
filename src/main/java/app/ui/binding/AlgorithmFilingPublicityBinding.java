/*
 * Gives typed access to the back icon and message text of the activity_algorithm_filing_publicity
 * screen layout. Both inflate overloads end in bind, which requires both children to exist under
 * the root and throws otherwise. The root must be a LinearLayout, since bind casts it to one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class AlgorithmFilingPublicityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final CustomRegularTextView tvMessage;

    private AlgorithmFilingPublicityBinding(
        @NonNull LinearLayout rootView,
        @NonNull ImageView ivBack,
        @NonNull CustomRegularTextView tvMessage
    ) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlgorithmFilingPublicityBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in declaration order and stop at the first absent view. For example, if
            // ivBack is found but tvMessage is not, id is left at R.id.tvMessage and the exception
            // message names that resource.
            id = R.id.ivBack;
            ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivBack!= null) {

            id = R.id.tvMessage;
            CustomRegularTextView tvMessage = (CustomRegularTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvMessage!= null) {

            return new AlgorithmFilingPublicityBinding((LinearLayout) rootView
            ,ivBack
            ,tvMessage
            );
            }
            }
            break missingId;
        }

        String resourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }

    /**
     * Inflates with no parent, so the layout root gets no parent-derived layout params and is left
     * unattached; the caller typically passes getRoot() to something like setContentView.
     */
    @NonNull
    public static AlgorithmFilingPublicityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlgorithmFilingPublicityBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflate result is passed straight to bind; attaching happens only after inflation,
        // so bind always receives the layout root and never the parent.
        View root = inflater.inflate(R.layout.activity_algorithm_filing_publicity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
