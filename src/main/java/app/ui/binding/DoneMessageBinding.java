/*
 * Wraps an already inflated tree whose root is a FrameLayout and exposes its two text views as
 * non-null fields. With no inflate method, a caller inflates the layout elsewhere and passes its
 * root to bind, which throws naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DoneMessageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CustomBoldTextView tvBtnDone;

    @NonNull
    public final CustomRegularTextView tvMessage;

    private DoneMessageBinding(@NonNull FrameLayout rootView, @NonNull CustomBoldTextView tvBtnDone,
        @NonNull CustomRegularTextView tvMessage) {
      this.rootView = rootView;
      this.tvBtnDone = tvBtnDone;
      this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static DoneMessageBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.tvBtnDone;
        // tvBtnDone is checked before tvMessage, so if both are missing the message names
        // tvBtnDone.
        CustomBoldTextView tvBtnDone = ViewBindings.findChildViewById(rootView, id);
        if (tvBtnDone == null) {
          break missingId;
        }

        id = R.id.tvMessage;
        CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvMessage == null) {
          break missingId;
        }

        // Both views were found; the cast requires the root to be a FrameLayout and throws
        // ClassCastException otherwise.
        return new DoneMessageBinding((FrameLayout) rootView, tvBtnDone, tvMessage);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
