/*
 * Wraps an already-inflated item layout whose root is a RelativeLayout, keeping direct references
 * to eleven of its descendant views so callers skip repeated ID lookups. inflate builds the view
 * tree from the layout resource and passes it to bind. bind resolves every child by ID in a fixed
 * order and constructs the object only once all of them are found. If a lookup fails, no binding
 * exists and the thrown exception names the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class DreamPostureItemBinding implements ViewBinding {
  /**
   * The same view object passed to bind, returned unchanged by getRoot.
   */
  private final RelativeLayout rootView;

  /**
   * Found under R.id.flContainer. Like every public field here, it is non-null on any constructed
   * binding, because bind throws before building one with a missing view.
   */
  public final FrameLayout flContainer;

  public final ImageView iconFavor;

  public final ImageView iconVip;

  public final ImageView ivBtnEdit;

  public final RoundedImageView ivCover;

  public final ImageView ivOtherCover;

  public final ProgressBar loading;

  public final RelativeLayout rlSelectorEdit;

  public final CustomRegularTextView tvTitle;

  public final View viewSelect;

  public final View viewSelectorShader;

  /**
   * Private, so bind is the only caller and every argument has already passed its null check.
   */
  private DreamPostureItemBinding(RelativeLayout rootView, FrameLayout flContainer,
      ImageView iconFavor, ImageView iconVip, ImageView ivBtnEdit, RoundedImageView ivCover,
      ImageView ivOtherCover, ProgressBar loading, RelativeLayout rlSelectorEdit,
      CustomRegularTextView tvTitle, View viewSelect, View viewSelectorShader) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.iconFavor = iconFavor;
    this.iconVip = iconVip;
    this.ivBtnEdit = ivBtnEdit;
    this.ivCover = ivCover;
    this.ivOtherCover = ivOtherCover;
    this.loading = loading;
    this.rlSelectorEdit = rlSelectorEdit;
    this.tvTitle = tvTitle;
    this.viewSelect = viewSelect;
    this.viewSelectorShader = viewSelectorShader;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false, so a given parent supplies layout parameters but does not
   * yet hold the view. The explicit addView then attaches the view only when attachToParent is
   * true. Because addView runs before bind, a bind failure leaves the new view inside the parent.
   * A null parent with attachToParent true throws at addView.
   */
  public static DreamPostureItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_dream_upload_posture_style_0918, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DreamPostureItemBinding bind(View rootView) {
    int id;
    // id is declared outside the labeled block so that after any break it still holds the failed
    // lookup's ID. For example, if flContainer and icon_favor are found but icon_vip is not,
    // control leaves with id equal to R.id.icon_vip.
    missingId: {
      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.icon_favor;
      ImageView iconFavor = ViewBindings.findChildViewById(rootView, id);
      if (iconFavor == null) {
        break missingId;
      }

      id = R.id.icon_vip;
      ImageView iconVip = ViewBindings.findChildViewById(rootView, id);
      if (iconVip == null) {
        break missingId;
      }

      id = R.id.ivBtnEdit;
      ImageView ivBtnEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnEdit == null) {
        break missingId;
      }

      id = R.id.ivCover;
      RoundedImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivOtherCover;
      ImageView ivOtherCover = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherCover == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.rlSelectorEdit;
      RelativeLayout rlSelectorEdit = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectorEdit == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomRegularTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewSelect;
      View viewSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewSelect == null) {
        break missingId;
      }

      id = R.id.viewSelectorShader;
      View viewSelectorShader = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectorShader == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root class throws ClassCastException
      // here, after all eleven lookups have succeeded.
      return new DreamPostureItemBinding((RelativeLayout) rootView, flContainer, iconFavor, iconVip,
          ivBtnEdit, ivCover, ivOtherCover, loading, rlSelectorEdit, tvTitle, viewSelect,
          viewSelectorShader);
    }
    // getResourceName gives the package:type/entry form, so the message names the view instead of
    // printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
