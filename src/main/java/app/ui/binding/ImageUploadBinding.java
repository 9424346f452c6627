/*
 * Holds typed references to seven child views under a FrameLayout root. It offers bind but no
 * inflate method, so the caller must build the view tree first and pass its root in. bind looks up
 * each child by id in declaration order and throws for the first one missing; the private
 * constructor is reached only after all lookups succeed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ImageUploadBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  // Ok button
  /**
   * Ok button
   */
  @NonNull
  public final TextView btnOk;

  @NonNull
  public final FrameLayout flUploadContainer;

  @NonNull
  public final ImageView ivUploadChange;

  // upload cover image
  /**
   *  upload cover image
   */
  @NonNull
  public final RoundedImageView ivUploadCover;

  @NonNull
  public final LinearLayout llModeContainer;

  @NonNull
  public final RelativeLayout rlContain;

  private ImageUploadBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnOk, @NonNull FrameLayout flUploadContainer,
      @NonNull ImageView ivUploadChange, @NonNull RoundedImageView ivUploadCover,
      @NonNull LinearLayout llModeContainer, @NonNull RelativeLayout rlContain) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOk = btnOk;
    this.flUploadContainer = flUploadContainer;
    this.ivUploadChange = ivUploadChange;
    this.ivUploadCover = ivUploadCover;
    this.llModeContainer = llModeContainer;
    this.rlContain = rlContain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageUploadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // For example, with btnClose and btnOk present but flUploadContainer missing, the message
    // names flUploadContainer, and ivUploadChange onward is never searched.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnOk;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.flUploadContainer;
      FrameLayout flUploadContainer = ViewBindings.findChildViewById(rootView, id);
      if (flUploadContainer == null) {
        break missingId;
      }

      id = R.id.ivUploadChange;
      ImageView ivUploadChange = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadChange == null) {
        break missingId;
      }

      id = R.id.ivUploadCover;
      // The declared local type drives the cast, so a view with this id that is not a
      // RoundedImageView throws ClassCastException instead of the missing-view error.
      RoundedImageView ivUploadCover = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadCover == null) {
        break missingId;
      }

      id = R.id.llModeContainer;
      LinearLayout llModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (llModeContainer == null) {
        break missingId;
      }

      // The field is rlContain but the id looked up is rl_contain; renaming that id in the layout
      // requires changing this line.
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only here, so a root of another type shows up as
      // ClassCastException only when all seven children exist.
      return new ImageUploadBinding((FrameLayout) rootView, btnClose, btnOk, flUploadContainer,
          ivUploadChange, ivUploadCover, llModeContainer, rlContain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
