/*
 * Binds an item layout whose FrameLayout root holds an edit image and two custom text views,
 * tvMessage and tvWeight. inflate loads the layout from resources and passes the new root to bind.
 * bind finds the three children in order and returns the binding, or throws a NullPointerException
 * that names the first child id it cannot find.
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
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class ItemSelectedIncantationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomRegularTextView tvWeight;

  private ItemSelectedIncantationBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivEdit,
      @NonNull CustomRegularTextView tvMessage, @NonNull CustomRegularTextView tvWeight) {
    this.rootView = rootView;
    this.ivEdit = ivEdit;
    this.tvMessage = tvMessage;
    this.tvWeight = tvWeight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * There is no overload without a parent. parent is passed to the inflater without attaching, so
   * bind gets the item's own root; when attachToParent is false, parent only supplies layout
   * parameters, and when it is true, parent must be non-null for addView.
   */
  @NonNull
  public static ItemSelectedIncantationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_selected_incantation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectedIncantationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // With tvMessage missing, for example, the break skips the tvWeight search and the message
    // names tvMessage.
    missingId: {
      id = R.id.ivEdit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvWeight;
      CustomRegularTextView tvWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvWeight == null) {
        break missingId;
      }

      // The cast assumes a FrameLayout root; any other root type throws ClassCastException, but
      // only after all three lookups pass.
      return new ItemSelectedIncantationBinding((FrameLayout) rootView, ivEdit, tvMessage,
          tvWeight);
    }
    // Reached only through a break, with id set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
