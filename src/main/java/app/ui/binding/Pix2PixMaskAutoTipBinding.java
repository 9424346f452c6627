/*
 * Gives typed access to the views of the pix2pix mask auto-tip dialog layout: a title row, cancel
 * icon, image, content container, message and title texts, and a background view. The inflate
 * overloads create the layout and defer to bind, which checks the seven required children in order
 * and builds the binding only if all exist. The returned object keeps the root and its children
 * for the caller to fill in and wire up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class Pix2PixMaskAutoTipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  @NonNull
  public final View viewBg;

  private Pix2PixMaskAutoTipBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clTitle, @NonNull ImageView ivBtnCancel,
      @NonNull ImageView ivImage, @NonNull RelativeLayout rlContain,
      @NonNull CustomRegularTextView tvMessage, @NonNull CustomBoldTextView tvTitle,
      @NonNull View viewBg) {
    this.rootView = rootView;
    this.clTitle = clTitle;
    this.ivBtnCancel = ivBtnCancel;
    this.ivImage = ivImage;
    this.rlContain = rlContain;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Pix2PixMaskAutoTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for a root with no parent: nothing is attached and no parent layout
    // parameters apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Pix2PixMaskAutoTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent shape the root's layout parameters, while
    // the call still returns the inflated root itself.
    View root = inflater.inflate(R.layout.dialog_pix2pix_mask_auto_tip, parent, false);
    // A true attachToParent with a null parent fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Pix2PixMaskAutoTipBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing one is reported by its resource name.
    int id;
    // Control leaves this block early only through a break, with id set to the lookup that
    // returned null. A successful run returns from inside the block and never reaches the
    // exception below.
    missingId: {
      id = R.id.clTitle;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout; a different root type
      // gives ClassCastException.
      return new Pix2PixMaskAutoTipBinding((RelativeLayout) rootView, clTitle, ivBtnCancel, ivImage,
          rlContain, tvMessage, tvTitle, viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
