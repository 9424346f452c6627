/*
 * Wraps an already-inflated view whose root is a RelativeLayout and exposes its ImageView and
 * CustomRegularTextView children as final fields. Unlike the other bindings here, it has no
 * inflate method. Callers inflate the layout themselves and pass the root to bind, which finds
 * both children by id or throws.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DisplayTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDisplay;

  @NonNull
  public final CustomRegularTextView tvTitle;

  private DisplayTitleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivDisplay,
      @NonNull CustomRegularTextView tvTitle) {
    this.rootView = rootView;
    this.ivDisplay = ivDisplay;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisplayTitleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.ivDisplay;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomRegularTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast happens only after both lookups succeed. A root that is not a RelativeLayout
      // fails here with ClassCastException, not with the missing-view message.
      return new DisplayTitleBinding((RelativeLayout) rootView, ivDisplay, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
