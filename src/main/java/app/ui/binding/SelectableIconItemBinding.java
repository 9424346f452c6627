/*
 * Binds a layout whose root is the custom RelativeRoundLayout, with an ImageView and a
 * RoundLineBoardView child. Only bind exists, so the caller supplies the root. bind checks both
 * ids and throws with the first missing one's resource name.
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

public final class SelectableIconItemBinding implements ViewBinding {
  /**
   * Typed as RelativeRoundLayout. bind casts the given view to that class, so a root of another
   * class throws ClassCastException.
   */
  @NonNull
  private final RelativeRoundLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RoundLineBoardView selectView;

  private SelectableIconItemBinding(@NonNull RelativeRoundLayout rootView,
      @NonNull ImageView ivIcon, @NonNull RoundLineBoardView selectView) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.selectView = selectView;
  }

  @Override
  @NonNull
  public RelativeRoundLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectableIconItemBinding bind(@NonNull View rootView) {
    // ivIcon is checked before selectView. If both are absent, only ivIcon's resource name appears
    // in the exception.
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

      return new SelectableIconItemBinding((RelativeRoundLayout) rootView, ivIcon, selectView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
