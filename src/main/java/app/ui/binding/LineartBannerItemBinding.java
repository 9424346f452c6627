/*
 * Binds a banner item layout with a FrameLayout root, holding a display image, VIP marker, rounded
 * container, bottom bar, use button, title and a background rectangle view. inflate creates the
 * tree from item_lineart_banner and defers to bind; bind resolves each child by id in a fixed
 * order and builds the binding only when all seven are present, otherwise it throws an exception
 * naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;

/** {@link ViewBinding} for {@code item_lineart_banner} layout. */
public final class LineartBannerItemBinding implements ViewBinding {
  /**
   * Returned from getRoot; comes from casting the view given to bind.
   */
  private final FrameLayout rootView;

  public final ImageView ivDisplay;

  public final ImageView ivVip;

  public final RelativeLayout rlBottom;

  public final RelativeRoundLayout rlContain;

  public final CustomBoldTextView tvBtnUse;

  public final CustomBoldTextView tvTitle;

  public final View vRectBg;

  private LineartBannerItemBinding(FrameLayout rootView,
      ImageView ivDisplay, ImageView ivVip, RelativeLayout rlBottom,
      RelativeRoundLayout rlContain, CustomBoldTextView tvBtnUse,
      CustomBoldTextView tvTitle, View vRectBg) {
    this.rootView = rootView;
    this.ivDisplay = ivDisplay;
    this.ivVip = ivVip;
    this.rlBottom = rlBottom;
    this.rlContain = rlContain;
    this.tvBtnUse = tvBtnUse;
    this.tvTitle = tvTitle;
    this.vRectBg = vRectBg;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater never attaches; the parent only shapes layout params, and addView attaches when
   * requested, which requires a non-null parent.
   */
  public static LineartBannerItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_lineart_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LineartBannerItemBinding bind(View rootView) {
    int id;
    // Assigning id before each search lets a break carry the failed id out of the block to the
    // error code below.
    missingId: {
      id = R.id.ivDisplay;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.rlBottom;
      RelativeLayout rlBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      // rlContain is typed as RelativeRoundLayout, so the view with this id in the layout must be
      // that class for the result to be usable.
      id = R.id.rlContain;
      RelativeRoundLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvBtnUse;
      CustomBoldTextView tvBtnUse = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnUse == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vRectBg;
      View vRectBg = ViewBindings.findChildViewById(rootView, id);
      if (vRectBg == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root cast fails with a ClassCastException if
      // the root is not a FrameLayout.
      return new LineartBannerItemBinding((FrameLayout) rootView, ivDisplay, ivVip, rlBottom,
          rlContain, tvBtnUse, tvTitle, vRectBg);
    }
    // Example: a missing tvBtnUse leaves id at R.id.tvBtnUse, and the message ends with
    // id/tvBtnUse.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
