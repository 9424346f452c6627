/*
 * Gives typed access to the views of the item_favorite_dream_style layout. inflate builds that
 * layout and passes its root to bind. bind finds eight children by id in a fixed order and throws
 * on the first absent one. The returned object keeps them with the LinearLayout root. Only the
 * three-argument inflate exists, so every caller states the parent and whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemFavoriteDreamStyleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeRoundLayout flContainer2;

  @NonNull
  public final ImageView ivCover1;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ImageView ivStyleHint;

  @NonNull
  public final LinearLayout llContain1;

  @NonNull
  public final LinearLayout llName;

  @NonNull
  public final MarqueeTextView tvName;

  @NonNull
  public final View vSelectTouch;

  private ItemFavoriteDreamStyleBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeRoundLayout flContainer2, @NonNull ImageView ivCover1,
      @NonNull ImageView ivSelect, @NonNull ImageView ivStyleHint, @NonNull LinearLayout llContain1,
      @NonNull LinearLayout llName, @NonNull MarqueeTextView tvName, @NonNull View vSelectTouch) {
    this.rootView = rootView;
    this.flContainer2 = flContainer2;
    this.ivCover1 = ivCover1;
    this.ivSelect = ivSelect;
    this.ivStyleHint = ivStyleHint;
    this.llContain1 = llContain1;
    this.llName = llName;
    this.tvName = tvName;
    this.vSelectTouch = vSelectTouch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteDreamStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets layout params be built for the item root, while attachToRoot false
    // keeps the return value the item root itself.
    View root = inflater.inflate(R.layout.item_favorite_dream_style, parent, false);
    // With attachToParent true, parent must be non-null; passing false leaves adding the root to
    // the caller.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteDreamStyleBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.flContainer2;
      // The view with id flContainer2 must be a RelativeRoundLayout.
      RelativeRoundLayout flContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (flContainer2 == null) {
        break missingId;
      }

      id = R.id.ivCover1;
      ImageView ivCover1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCover1 == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.ivStyleHint;
      ImageView ivStyleHint = ViewBindings.findChildViewById(rootView, id);
      if (ivStyleHint == null) {
        break missingId;
      }

      id = R.id.llContain1;
      LinearLayout llContain1 = ViewBindings.findChildViewById(rootView, id);
      if (llContain1 == null) {
        break missingId;
      }

      id = R.id.llName;
      LinearLayout llName = ViewBindings.findChildViewById(rootView, id);
      if (llName == null) {
        break missingId;
      }

      id = R.id.tvName;
      // The view with id tvName must be a MarqueeTextView.
      MarqueeTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vSelectTouch;
      // Declared as plain View, so any view type carrying this id satisfies the check.
      View vSelectTouch = ViewBindings.findChildViewById(rootView, id);
      if (vSelectTouch == null) {
        break missingId;
      }

      // Reached only when all eight views exist; the root must be a LinearLayout.
      return new ItemFavoriteDreamStyleBinding((LinearLayout) rootView, flContainer2, ivCover1,
          ivSelect, ivStyleHint, llContain1, llName, tvName, vSelectTouch);
    }
    // Example: with flContainer2 through llContain1 present and llName missing, tvName and
    // vSelectTouch are skipped and the message names package:id/llName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
