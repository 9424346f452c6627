/*
 * Binds an item layout whose root is a RelativeRoundLayout holding an icon image and a
 * RoundLineBoardView. bind looks up both children and fails with the first missing id. No inflate
 * method is offered, so callers pass an existing view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RoundLineBoardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RoundSelectItemBinding implements ViewBinding {
  @NonNull
  private final RelativeRoundLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RoundLineBoardView selectView;

  private RoundSelectItemBinding(@NonNull RelativeRoundLayout rootView, @NonNull ImageView ivIcon,
      @NonNull RoundLineBoardView selectView) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.selectView = selectView;
  }

  @Override
  @NonNull
  public RelativeRoundLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the item's RelativeRoundLayout root; a different type fails the cast after
   * both children are found.
   */
  @NonNull
  public static RoundSelectItemBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.selectView;
      RoundLineBoardView selectView = ViewBindings.findChildViewById(rootView, id);
      if (selectView == null) {
        break missingId;
      }

      return new RoundSelectItemBinding((RelativeRoundLayout) rootView, ivIcon, selectView);
    }
    // id still holds ivIcon or selectView, whichever lookup returned null first, and that gives
    // the name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
