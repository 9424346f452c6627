/*
 * Binds a style-list item whose root is a FrameLayout holding an image and a draw-button
 * container. bind checks both children before building the instance, and inflate always routes
 * through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class ArtworkStyleItemBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageFilterView ivDisplay;

  public final RelativeLayout rlBtnDrawOne;

  /**
   * The root FrameLayout again, so flRoot, rootView and getRoot() all refer to one object.
   */
  public final FrameLayout flRoot;

  private ArtworkStyleItemBinding(FrameLayout rootView, ImageFilterView ivDisplay,
      RelativeLayout rlBtnDrawOne, FrameLayout flRoot) {
    this.rootView = rootView;
    this.ivDisplay = ivDisplay;
    this.rlBtnDrawOne = rlBtnDrawOne;
    this.flRoot = flRoot;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ArtworkStyleItemBinding bind(View rootView) {
    // A missing child view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivDisplay;
      ImageFilterView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.rlBtnDrawOne;
      RelativeLayout rlBtnDrawOne = ViewBindings.findChildViewById(rootView, id);
      if (rlBtnDrawOne == null) {
        break missingId;
      }

      // The cast comes after both lookups succeed. A root of another class therefore fails with
      // ClassCastException only when both children exist.
      FrameLayout flRoot = (FrameLayout) rootView;
      return new ArtworkStyleItemBinding(flRoot, ivDisplay, rlBtnDrawOne, flRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ArtworkStyleItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Unlike the detail-screen binding, there is no one-argument form. With attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.layout_artwork_item_for_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
