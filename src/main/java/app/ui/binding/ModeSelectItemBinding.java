/*
 * Binds a RelativeLayout item to a rounded thumbnail, a description TextView and a plain View
 * under the vSelected ID. inflate builds the item from its layout under an optional parent and
 * routes the root through bind. bind returns a binding only when all three children exist, and
 * otherwise throws with the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ModeSelectItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView ivThumb;

  @NonNull
  public final TextView tvDesc;

  /**
   * Typed as plain View, so any view class with this ID is accepted, and only View methods are
   * available without a cast.
   */
  @NonNull
  public final View vSelected;

  private ModeSelectItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView ivThumb, @NonNull TextView tvDesc, @NonNull View vSelected) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
    this.tvDesc = tvDesc;
    this.vSelected = vSelected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModeSelectItemBinding bind(@NonNull View rootView) {
    int id;
    // The order is ivThumb, tvDesc, then vSelected, with id set before each search. If tvDesc and
    // vSelected are both absent, the message names tvDesc.
    missingId: {
      id = R.id.ivThumb;
      RoundedImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.vSelected;
      View vSelected = ViewBindings.findChildViewById(rootView, id);
      if (vSelected == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ModeSelectItemBinding((RelativeLayout) rootView, ivThumb, tvDesc, vSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ModeSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below, while the parent is still passed so the root gets layout
    // params of the parent's type. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_mode_select_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
