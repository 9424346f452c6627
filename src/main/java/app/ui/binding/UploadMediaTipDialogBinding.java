/*
 * Binds a tip dialog layout with a RelativeLayout root, giving typed access to its container,
 * disagree and done buttons, message, title and background view. inflate creates the tree,
 * optionally attaching it to a parent, and passes it to bind. bind resolves the six children by id
 * in a fixed order and returns an immutable binding, or throws a NullPointerException naming the
 * first id with no matching view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

/** {@link ViewBinding} for {@code dialog_upload_media_tip2} layout. */
public final class UploadMediaTipDialogBinding implements ViewBinding {
    /**
     * Returned by getRoot; obtained by casting the view passed to bind.
     */
    private final RelativeLayout rootView;

    public final RelativeLayout rlContain;

    public final CustomRegularTextView tvDisagree;

    public final CustomBoldTextView tvDone;

    public final CustomRegularTextView tvMessage;

    public final CustomBoldTextView tvTitle;

    public final View viewBg;

    private UploadMediaTipDialogBinding(RelativeLayout rootView,
            RelativeLayout rlContain, CustomRegularTextView tvDisagree,
            CustomBoldTextView tvDone, CustomRegularTextView tvMessage,
            CustomBoldTextView tvTitle, View viewBg) {
      this.rootView = rootView;
      this.rlContain = rlContain;
      this.tvDisagree = tvDisagree;
      this.tvDone = tvDone;
      this.tvMessage = tvMessage;
      this.tvTitle = tvTitle;
      this.viewBg = viewBg;
    }

    @Override
    public RelativeLayout getRoot() {
      return rootView;
    }

    /**
     * Uses a null parent without attaching, so no addView runs and the root gets no parent-derived
     * layout params.
     */
    public static UploadMediaTipDialogBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches; addView does it when attachToParent is true, and a null parent
     * then throws.
     */
    public static UploadMediaTipDialogBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.dialog_upload_media_tip2, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    public static UploadMediaTipDialogBinding bind(View rootView) {
      int id;
      // Every lookup updates id first, so a break exits with id naming the view that was missing;
      // later lookups are skipped.
      missingId: {
        id = R.id.rl_contain;
        RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
        if (rlContain == null) {
          break missingId;
        }

        id = R.id.tvDisagree;
        CustomRegularTextView tvDisagree = ViewBindings.findChildViewById(rootView, id);
        if (tvDisagree == null) {
          break missingId;
        }

        id = R.id.tvDone;
        CustomBoldTextView tvDone = ViewBindings.findChildViewById(rootView, id);
        if (tvDone == null) {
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

        // view_bg is fetched as a plain View, so any view type with this id satisfies the lookup.
        id = R.id.view_bg;
        View viewBg = ViewBindings.findChildViewById(rootView, id);
        if (viewBg == null) {
          break missingId;
        }

        // Reached only when all six lookups succeeded; a root that is not a RelativeLayout fails
        // here with a ClassCastException.
        return new UploadMediaTipDialogBinding((RelativeLayout) rootView, rlContain, tvDisagree,
            tvDone, tvMessage, tvTitle, viewBg);
      }
      // Example: a missing tvMessage leaves id at R.id.tvMessage, and getResourceName makes the
      // message end with id/tvMessage.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
