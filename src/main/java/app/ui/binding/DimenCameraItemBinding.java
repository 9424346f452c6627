/*
 * Binds the views of one camera dimension list item: an icon, a pro badge, a description label and
 * two plain views, all under a ConstraintLayout root. inflate requires a parent, either attaches
 * the root to it or leaves that to the caller, and then delegates to bind. bind checks the five
 * children in order and returns the holder only when all are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class DimenCameraItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView proImage;

  @NonNull
  public final TextView descText;

  @NonNull
  public final View selectPointView;

  @NonNull
  public final View topEndView;

  private DimenCameraItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconImage, @NonNull ImageView proImage, @NonNull TextView descText,
      @NonNull View selectPointView, @NonNull View topEndView) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.proImage = proImage;
    this.descText = descText;
    this.selectPointView = selectPointView;
    this.topEndView = topEndView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DimenCameraItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_dimen_camera, parent, false);
    // When attachToParent is false, the root is created with the parent's layout params but is not
    // added, so whoever receives getRoot() must attach it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DimenCameraItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivIcon;
      // A null result jumps out of the labelled block. A view that is found but has the wrong
      // class fails with ClassCastException on this assignment instead, because the generic result
      // is cast to the declared type.
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.ivPro;
      ImageView proImage = ViewBindings.findChildViewById(rootView, id);
      if (proImage == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.vSelectPoint;
      View selectPointView = ViewBindings.findChildViewById(rootView, id);
      if (selectPointView == null) {
        break missingId;
      }

      id = R.id.vTopEndOfIvIcon;
      View topEndView = ViewBindings.findChildViewById(rootView, id);
      if (topEndView == null) {
        break missingId;
      }

      // The root cast happens only after every child is found, so a missing child is reported
      // before a wrong root type.
      return new DimenCameraItemBinding((ConstraintLayout) rootView, iconImage, proImage, descText,
          selectPointView, topEndView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
