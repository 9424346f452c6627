/*
 * Binds a display item layout whose root is a CardView to its single ImageView. inflate creates
 * the root detached, attaches it to parent only on request, and passes it to bind. If the image
 * view is absent, bind throws a NullPointerException naming its id, and it casts the root to
 * CardView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dranonix.art.generator.cn.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemArtworkDetailDisplayBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivDisplay;

  private ItemArtworkDetailDisplayBinding(@NonNull CardView rootView,
      @NonNull ImageView ivDisplay) {
    this.rootView = rootView;
    this.ivDisplay = ivDisplay;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload, so callers must always give a parent, which may be null,
   * and the attach flag.
   */
  @NonNull
  public static ItemArtworkDetailDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the CardView root, not the parent, reaches bind; parent still supplies
    // layout params when it is non-null.
    View root = inflater.inflate(R.layout.item_artwork_detail_display, parent, false);
    // A true flag with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArtworkDetailDisplayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Without ivDisplay the block is left early and id names it in the error below.
      id = R.id.ivDisplay;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a CardView.
      return new ItemArtworkDetailDisplayBinding((CardView) rootView, ivDisplay);
    }
    // Only a missing ivDisplay can reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
