/*
 * Binds the views of the rv_item_dream_upload_image layout, whose root is a RelativeLayout, to
 * typed fields. inflate requires a parent argument and passes the inflated root to bind. bind
 * resolves eight children in a fixed order and either returns an instance holding all of them or
 * throws for the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class DreamUploadImageBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to RelativeLayout, so any other root type
   * throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivBtnEdit1;

  @NonNull
  public final RoundedImageView ivCover;

  @NonNull
  public final ImageView ivNewTag;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final RelativeLayout rlSelector;

  @NonNull
  public final MarqueeTextView tvCanvas;

  /**
   * Typed as plain View, so any view type under this id satisfies the lookup.
   */
  @NonNull
  public final View viewSelect;

  /**
   * Private; instances exist only after bind has found every child.
   */
  private DreamUploadImageBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull ImageView ivBtnEdit1,
      @NonNull RoundedImageView ivCover, @NonNull ImageView ivNewTag,
      @NonNull RelativeLayout rlContain, @NonNull RelativeLayout rlSelector,
      @NonNull MarqueeTextView tvCanvas, @NonNull View viewSelect) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.ivBtnEdit1 = ivBtnEdit1;
    this.ivCover = ivCover;
    this.ivNewTag = ivNewTag;
    this.rlContain = rlContain;
    this.rlSelector = rlSelector;
    this.tvCanvas = tvCanvas;
    this.viewSelect = viewSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DreamUploadImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout root, not the parent, is returned to bind;
    // parent only supplies the layout params.
    View root = inflater.inflate(R.layout.rv_item_dream_upload_image, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DreamUploadImageBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A failed lookup breaks out with id left at the view that was not found. If flContainer and
    // ivBtnEdit1 resolve but ivCover does not, the message reports the ivCover resource name.
    missingId: {
      id = R.id.flContainer;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.ivBtnEdit1;
      ImageView ivBtnEdit1 = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnEdit1 == null) {
        break missingId;
      }

      id = R.id.ivCover;
      // Assigned to RoundedImageView, so a view of another type under this id throws
      // ClassCastException here.
      RoundedImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivNewTag;
      ImageView ivNewTag = ViewBindings.findChildViewById(rootView, id);
      if (ivNewTag == null) {
        break missingId;
      }

      id = R.id.rlContain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.rlSelector;
      RelativeLayout rlSelector = ViewBindings.findChildViewById(rootView, id);
      if (rlSelector == null) {
        break missingId;
      }

      id = R.id.tvCanvas;
      MarqueeTextView tvCanvas = ViewBindings.findChildViewById(rootView, id);
      if (tvCanvas == null) {
        break missingId;
      }

      id = R.id.viewSelect;
      View viewSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewSelect == null) {
        break missingId;
      }

      return new DreamUploadImageBinding((RelativeLayout) rootView, flContainer, ivBtnEdit1,
          ivCover, ivNewTag, rlContain, rlSelector, tvCanvas, viewSelect);
    }
    // Only reached by a break; the id recorded at the failed step becomes a readable resource name
    // in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
