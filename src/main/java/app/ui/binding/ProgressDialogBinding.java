/*
 * Maps a progress dialog's FrameLayout root to a ProgressBar, three TextViews and a plain View
 * called viewTouch. bind finds each by id and builds the holder only when all five exist. There is
 * no inflate, so callers inflate the tree themselves and pass in its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class ProgressDialogBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ProgressBar progressbar;

    public final TextView tvBtnCancel;

    public final TextView tvProgress;

    public final TextView tvTitle;

    /**
     * Typed as plain View, so a view of any class with this id binds, and only the View API is
     * reachable through this field.
     */
    public final View viewTouch;

    private ProgressDialogBinding( FrameLayout rootView, ProgressBar progressbar,
             TextView tvBtnCancel,  TextView tvProgress,
             TextView tvTitle,  View viewTouch) {
        this.rootView = rootView;
        this.progressbar = progressbar;
        this.tvBtnCancel = tvBtnCancel;
        this.tvProgress = tvProgress;
        this.tvTitle = tvTitle;
        this.viewTouch = viewTouch;
    }

    @Override
     public FrameLayout getRoot() {
        return rootView;
    }

     /**
      * Lookup order is progressbar, tvBtnCancel, tvProgress, tvTitle, viewTouch. The first missing
      * id stops the block, and the root must be a FrameLayout for the final cast.
      */
     public static ProgressDialogBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.progressbar;
            ProgressBar progressbar = ViewBindings.findChildViewById(rootView, R.id.progressbar);
            if (progressbar == null) {
                break missingId;
            }

            id = R.id.tvBtnCancel;
            TextView tvBtnCancel = ViewBindings.findChildViewById(rootView, R.id.tvBtnCancel);
            if (tvBtnCancel == null) {
                break missingId;
            }

            id = R.id.tvProgress;
            TextView tvProgress = ViewBindings.findChildViewById(rootView, R.id.tvProgress);
            if (tvProgress == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.viewTouch;
            View viewTouch = ViewBindings.findChildViewById(rootView, R.id.viewTouch);
            if (viewTouch == null) {
                break missingId;
            }

            return new ProgressDialogBinding((FrameLayout) rootView, progressbar, tvBtnCancel,
                    tvProgress, tvTitle, viewTouch);
        }
        // For example, a tree missing only viewTouch passes the first four checks and then reports
        // <package>:id/viewTouch.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
