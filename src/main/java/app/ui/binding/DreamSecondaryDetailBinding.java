/*
 * Holds final references to five required descendants of a view tree rooted in a FrameLayout.
 * inflate builds the tree from its layout and hands it to bind. bind checks each ID in order and
 * throws with the name of the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.HollowMaskView;

public final class DreamSecondaryDetailBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Taken from R.id.flStylesContainer. All five public fields are non-null on any constructed
   * binding.
   */
  public final FrameLayout flStylesContainer;

  public final HollowMaskView hollowMaskView;

  public final RecyclerView rvStyle;

  public final View vArrowDown;

  public final View vArrowUp;

  private DreamSecondaryDetailBinding(FrameLayout rootView, FrameLayout flStylesContainer,
      HollowMaskView hollowMaskView, RecyclerView rvStyle, View vArrowDown, View vArrowUp) {
    this.rootView = rootView;
    this.flStylesContainer = flStylesContainer;
    this.hollowMaskView = hollowMaskView;
    this.rvStyle = rvStyle;
    this.vArrowDown = vArrowDown;
    this.vArrowUp = vArrowUp;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater is told not to attach, so attachToParent alone decides attachment. When a parent
   * is given, its layout parameters still apply to the inflated root.
   */
  public static DreamSecondaryDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dream_secondary_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DreamSecondaryDetailBinding bind(View rootView) {
    int id;
    // After a break, id keeps the failed lookup's value. For example, if rvStyle is absent,
    // flStylesContainer and hollowMaskView have already been found, vArrowDown and vArrowUp are
    // never looked up, and the message names rvStyle's ID.
    missingId: {
      id = R.id.flStylesContainer;
      FrameLayout flStylesContainer = ViewBindings.findChildViewById(rootView, id);
      if (flStylesContainer == null) {
        break missingId;
      }

      id = R.id.hollowMaskView;
      HollowMaskView hollowMaskView = ViewBindings.findChildViewById(rootView, id);
      if (hollowMaskView == null) {
        break missingId;
      }

      id = R.id.rvStyle;
      RecyclerView rvStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvStyle == null) {
        break missingId;
      }

      id = R.id.vArrowDown;
      View vArrowDown = ViewBindings.findChildViewById(rootView, id);
      if (vArrowDown == null) {
        break missingId;
      }

      id = R.id.vArrowUp;
      View vArrowUp = ViewBindings.findChildViewById(rootView, id);
      if (vArrowUp == null) {
        break missingId;
      }

      // Casting rootView requires a FrameLayout root; a different root class throws
      // ClassCastException even though every child was found.
      return new DreamSecondaryDetailBinding((FrameLayout) rootView, flStylesContainer,
          hollowMaskView, rvStyle, vArrowDown, vArrowUp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
