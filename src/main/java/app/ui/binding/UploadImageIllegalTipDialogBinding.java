/*
 * Binds the dialog_upload_image_illegal_tip layout: a RelativeLayout root with a cancel image, a
 * damaged-icon image, an inner RelativeLayout, retry and feedback text views, three numbered text
 * views and a background view. inflate(inflater) calls the three-argument inflate with a null
 * parent. That one inflates without attaching, adds the view to parent if asked, and then calls
 * bind. bind resolves the nine children in a set order and throws a NullPointerException naming
 * the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Only bind can build an instance; every field is non-null and final.
 */
public final class UploadImageIllegalTipDialogBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  /**
   * ivBtnCancel is cast to ImageView, so that ID must be an image view in this layout.
   */
  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final ImageView ivDamagedIcon;

  /**
   * Bound to rl_contain and cast to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final TextView tvBtnRetry;

  @NonNull
  public final TextView tvFeedback;

  /**
   * The numbered text fields are 1, 3 and 4. There is no tvIllegalText2 field, so bind neither
   * looks up nor requires that ID.
   */
  @NonNull
  public final TextView tvIllegalText1;

  @NonNull
  public final TextView tvIllegalText3;

  @NonNull
  public final TextView tvIllegalText4;

  @NonNull
  public final View viewBg;

  private UploadImageIllegalTipDialogBinding(
      @NonNull RelativeLayout rootView,
      @NonNull ImageView ivBtnCancel,
      @NonNull ImageView ivDamagedIcon,
      @NonNull RelativeLayout rlContain,
      @NonNull TextView tvBtnRetry,
      @NonNull TextView tvFeedback,
      @NonNull TextView tvIllegalText1,
      @NonNull TextView tvIllegalText3,
      @NonNull TextView tvIllegalText4,
      @NonNull View viewBg
  ) {
    this.rootView = rootView;
    this.ivBtnCancel = ivBtnCancel;
    this.ivDamagedIcon = ivDamagedIcon;
    this.rlContain = rlContain;
    this.tvBtnRetry = tvBtnRetry;
    this.tvFeedback = tvFeedback;
    this.tvIllegalText1 = tvIllegalText1;
    this.tvIllegalText3 = tvIllegalText3;
    this.tvIllegalText4 = tvIllegalText4;
    this.viewBg = viewBg;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UploadImageIllegalTipDialogBinding inflate(
      @NonNull LayoutInflater inflater
  ) {
    // A null parent and no attachment, so the inflated view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UploadImageIllegalTipDialogBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent
  ) {
    // The view is inflated with attachToRoot false. A non-null parent only supplies the root's
    // LayoutParams, and attaching happens below.
    View view = inflater.inflate(R.layout.dialog_upload_image_illegal_tip, parent, false);

    if (attachToParent) {
      // Throws a NullPointerException if attachToParent is true while parent is null.
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static UploadImageIllegalTipDialogBinding bind(@NonNull View rootView) {

    int id;
    // A failed lookup breaks out of this block to the throw, with id holding the ID that was not
    // found.
    missingId:
    {
      id = com.dranonix.art.generator.cn.R.id.ivBtnCancel;
      // Gives null if no view under rootView has this ID. A view with this ID but another class
      // throws ClassCastException at the cast.
      ImageView ivBtnCancel = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.ivDamagedIcon;
      ImageView ivDamagedIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDamagedIcon == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_contain;
      RelativeLayout rlContain = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tvBtnRetry;
      TextView tvBtnRetry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBtnRetry == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tvFeedback;
      TextView tvFeedback = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tvIllegalText1;
      TextView tvIllegalText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIllegalText1 == null) {
        break missingId;
      }

      // The lookup goes from tvIllegalText1 straight to tvIllegalText3, matching the fields.
      id = com.dranonix.art.generator.cn.R.id.tvIllegalText3;
      TextView tvIllegalText3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIllegalText3 == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tvIllegalText4;
      TextView tvIllegalText4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvIllegalText4 == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so any other root class throws ClassCastException
      // after all nine children were found.
      return new UploadImageIllegalTipDialogBinding((RelativeLayout) rootView, ivBtnCancel,
          ivDamagedIcon, rlContain, tvBtnRetry, tvFeedback, tvIllegalText1, tvIllegalText3,
          tvIllegalText4, viewBg);
    }
    // For example, a missing tvFeedback yields a message ending with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
