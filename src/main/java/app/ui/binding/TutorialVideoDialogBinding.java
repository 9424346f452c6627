/*
 * Holds typed references to a tutorial video dialog. Its FrameLayout root holds a rounded-corner
 * container, cancel and image views, a TextureVideoView, an OK button, and title and content
 * texts. Binding starts from a view the caller has already inflated. bind resolves seven children
 * by id and only then constructs the binding, so no public field of a returned binding is null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.sprylab.android.widget.TextureVideoView;

public final class TutorialVideoDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from R.id.cvImageCorner; the field name differs from that id.
   */
  @NonNull
  public final RelativeRoundLayout imageCornerLayout;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final CustomBoldTextView tvBtnOk;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final CustomBoldTextView tvTitle;

  /**
   * A TextureVideoView from the sprylab widget library. bind only locates it and does not start or
   * configure playback.
   */
  @NonNull
  public final TextureVideoView vvGuide;

  /**
   * Private and positional. tvBtnOk and tvTitle are both CustomBoldTextView, and ivCancel and
   * ivImage are both ImageView, so swapping either pair in bind's call still compiles but binds
   * the wrong views.
   */
  private TutorialVideoDialogBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeRoundLayout imageCornerLayout, @NonNull ImageView ivCancel,
      @NonNull ImageView ivImage, @NonNull CustomBoldTextView tvBtnOk, @NonNull TextView tvContent,
      @NonNull CustomBoldTextView tvTitle, @NonNull TextureVideoView vvGuide) {
    this.rootView = rootView;
    this.imageCornerLayout = imageCornerLayout;
    this.ivCancel = ivCancel;
    this.ivImage = ivImage;
    this.tvBtnOk = tvBtnOk;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.vvGuide = vvGuide;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialVideoDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // cvImageCorner is checked first; if it is absent, the other six views are never searched.
      id = R.id.cvImageCorner;
      RelativeRoundLayout imageCornerLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageCornerLayout == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomBoldTextView tvBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOk == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vvGuide;
      TextureVideoView vvGuide = ViewBindings.findChildViewById(rootView, id);
      if (vvGuide == null) {
        break missingId;
      }

      // The FrameLayout cast is applied only here, after every lookup. A root of another type
      // therefore surfaces as ClassCastException rather than the missing-view error.
      return new TutorialVideoDialogBinding((FrameLayout) rootView, imageCornerLayout, ivCancel,
          ivImage, tvBtnOk, tvContent, tvTitle, vvGuide);
    }
    // For example, if ivImage is missing, id ends at R.id.ivImage. concat then joins the fixed
    // prefix to that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
