/*
 * Binds a small dialog tree, a FrameLayout root with two TextView children llSubmit and tvTitle,
 * and exposes them as fields. Instances come only from bind, which checks both ids before
 * construction.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class SubmitDialogBinding implements ViewBinding {
    private final FrameLayout rootView;

    /**
     * Declared as TextView, so the view with id llSubmit must be a TextView or a subclass of it.
     */
    public final TextView llSubmit;

    public final TextView tvTitle;

    private SubmitDialogBinding( FrameLayout rootView,  TextView llSubmit,
             TextView tvTitle) {
        this.rootView = rootView;
        this.llSubmit = llSubmit;
        this.tvTitle = tvTitle;
    }

    @Override
     public FrameLayout getRoot() {
        return rootView;
    }

     public static SubmitDialogBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.llSubmit;
            TextView llSubmit = ViewBindings.findChildViewById(rootView, R.id.llSubmit);
            if (llSubmit == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when both lookups return non-null. rootView must also be a FrameLayout.
            return new SubmitDialogBinding((FrameLayout) rootView, llSubmit, tvTitle);
        }
        // If llSubmit is missing, tvTitle is never searched, and the message ends in
        // <package>:id/llSubmit.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
