/*
 * Binds rv_item_lineart_hue_select_meida_tip, whose custom rounded root holds a display image and
 * an icon image. inflate creates the item view and passes it to bind. bind resolves ivDisplay and
 * then ivIcon, and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;

public final class LineartHueSelectMediaTipBinding implements ViewBinding {
  /**
   * The custom layout class is the declared root type, so getRoot returns it without a cast, and
   * bind requires the inflated root to be this class.
   */
  @NonNull
  private final RelativeRoundLayout rootView;

  @NonNull
  public final ImageView ivDisplay;

  @NonNull
  public final ImageView ivIcon;

  private LineartHueSelectMediaTipBinding(@NonNull RelativeRoundLayout rootView,
      @NonNull ImageView ivDisplay, @NonNull ImageView ivIcon) {
    this.rootView = rootView;
    this.ivDisplay = ivDisplay;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public RelativeRoundLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LineartHueSelectMediaTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here. Adding the view is left to the attachToParent branch, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_lineart_hue_select_meida_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LineartHueSelectMediaTipBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivDisplay;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // Both images have been found by this point. A root of any other class fails the cast with
      // ClassCastException.
      return new LineartHueSelectMediaTipBinding((RelativeRoundLayout) rootView, ivDisplay, ivIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
