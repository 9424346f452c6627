/*
 * Binds a RelativeRoundLayout root holding a FrameLayout and an ImageView. Only bind is offered,
 * so the caller inflates the layout and passes its root in. The root is reachable twice: through
 * getRoot and through the public roundLayout field, which both refer to the same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;

public final class DisplayItemBinding implements ViewBinding {
  @NonNull
  private final RelativeRoundLayout rootView;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final ImageView ivDisplay;

  /**
   * Taken from the root itself in bind rather than found by ID, so it can never trigger the
   * missing-view exception.
   */
  @NonNull
  public final RelativeRoundLayout roundLayout;

  private DisplayItemBinding(@NonNull RelativeRoundLayout rootView,
      @NonNull FrameLayout flDisplay, @NonNull ImageView ivDisplay,
      @NonNull RelativeRoundLayout roundLayout) {
    this.rootView = rootView;
    this.flDisplay = flDisplay;
    this.ivDisplay = ivDisplay;
    this.roundLayout = roundLayout;
  }

  @Override
  @NonNull
  public RelativeRoundLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisplayItemBinding bind(@NonNull View rootView) {
    int id;
    // Only two IDs are searched, flDisplay first. If both children are absent, the exception names
    // flDisplay.
    missingId: {
      id = R.id.flDisplay;
      FrameLayout flDisplay = ViewBindings.findChildViewById(rootView, id);
      if (flDisplay == null) {
        break missingId;
      }

      id = R.id.ivDisplay;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      // The root view is also exposed as the round layout.
      RelativeRoundLayout roundLayout = (RelativeRoundLayout) rootView;

      // Both casts of rootView to RelativeRoundLayout must succeed; a root of another class throws
      // ClassCastException after both children were found.
      return new DisplayItemBinding((RelativeRoundLayout) rootView, flDisplay, ivDisplay,
          roundLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
