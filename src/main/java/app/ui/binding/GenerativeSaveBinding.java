/*
 * Holds typed references to the twenty-six required child views of the activity_generative_save
 * layout plus its RelativeLayout root. The inflate overloads create that layout and pass its root
 * to bind. bind looks up each child by id in declaration order and passes all of them to the
 * private constructor in the same order. If any lookup comes back empty, bind throws a
 * NullPointerException naming the first missing id, so a returned binding always has every field
 * set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class GenerativeSaveBinding implements ViewBinding {
  /**
   * Cast in bind only after all lookups succeed, so a wrong root type surfaces as
   * ClassCastException rather than as the missing-view error.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * flImage, flOtherContain and flRenderArea are the only FrameLayouts, and all three are looked
   * up first in bind.
   */
  @NonNull
  public final FrameLayout flImage;

  @NonNull
  public final FrameLayout flOtherContain;

  @NonNull
  public final FrameLayout flRenderArea;

  /**
   * Bound to id imageView, not an id of its own name, so layout edits to imageView affect this
   * field.
   */
  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivFrame;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivRemoveWatermark;

  @NonNull
  public final ImageView ivSave;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ImageView ivWatermark;

  /**
   * Typed LinearLayout; findChildViewById is generic, so if the view with this id is another type
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout llRemoveWatermark;

  /**
   * Typed RelativeLayout, and bind's lookup gives the view with id llSaveArea whatever type the
   * field declares, so that view must really be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout llSaveArea;

  @NonNull
  public final RelativeLayout rlBottomArea;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlFrameArea;

  @NonNull
  public final RelativeLayout rlPreviewContain;

  @NonNull
  public final RelativeLayout rlShareArea;

  @NonNull
  public final RelativeLayout rlWaterMask;

  @NonNull
  public final RelativeLayout rlWaterMaskArea;

  @NonNull
  public final CustomRegularTextView tvBtnTease;

  @NonNull
  public final CustomRegularTextView tvSave;

  @NonNull
  public final CustomRegularTextView tvShare;

  @NonNull
  public final CustomRegularTextView tvWatermark;

  /**
   * Private and purely positional: twenty-seven parameters, ten of them ImageView in a row and
   * eight more RelativeLayout. Swapping two same-typed arguments in bind's call still compiles and
   * silently binds the wrong views.
   */
  private GenerativeSaveBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flImage,
      @NonNull FrameLayout flOtherContain, @NonNull FrameLayout flRenderArea,
      @NonNull ImageView previewImage, @NonNull ImageView ivBack, @NonNull ImageView ivBg,
      @NonNull ImageView ivDelete, @NonNull ImageView ivFrame, @NonNull ImageView ivHome,
      @NonNull ImageView ivRemoveWatermark, @NonNull ImageView ivSave, @NonNull ImageView ivShare,
      @NonNull ImageView ivWatermark, @NonNull LinearLayout llRemoveWatermark,
      @NonNull RelativeLayout llSaveArea, @NonNull RelativeLayout rlBottomArea,
      @NonNull RelativeLayout rlContainer, @NonNull RelativeLayout rlFrameArea,
      @NonNull RelativeLayout rlPreviewContain, @NonNull RelativeLayout rlShareArea,
      @NonNull RelativeLayout rlWaterMask, @NonNull RelativeLayout rlWaterMaskArea,
      @NonNull CustomRegularTextView tvBtnTease, @NonNull CustomRegularTextView tvSave,
      @NonNull CustomRegularTextView tvShare, @NonNull CustomRegularTextView tvWatermark) {
    this.rootView = rootView;
    this.flImage = flImage;
    this.flOtherContain = flOtherContain;
    this.flRenderArea = flRenderArea;
    this.previewImage = previewImage;
    this.ivBack = ivBack;
    this.ivBg = ivBg;
    this.ivDelete = ivDelete;
    this.ivFrame = ivFrame;
    this.ivHome = ivHome;
    this.ivRemoveWatermark = ivRemoveWatermark;
    this.ivSave = ivSave;
    this.ivShare = ivShare;
    this.ivWatermark = ivWatermark;
    this.llRemoveWatermark = llRemoveWatermark;
    this.llSaveArea = llSaveArea;
    this.rlBottomArea = rlBottomArea;
    this.rlContainer = rlContainer;
    this.rlFrameArea = rlFrameArea;
    this.rlPreviewContain = rlPreviewContain;
    this.rlShareArea = rlShareArea;
    this.rlWaterMask = rlWaterMask;
    this.rlWaterMaskArea = rlWaterMaskArea;
    this.tvBtnTease = tvBtnTease;
    this.tvSave = tvSave;
    this.tvShare = tvShare;
    this.tvWatermark = tvWatermark;
  }

  /**
   * Returns the RelativeLayout root, the same view inflate created or bind received; the fields
   * above are found among its descendants.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenerativeSaveBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attach, so the root's layout attributes have no parent to
    // build params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenerativeSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates activity_generative_save without attaching, so parent only supplies layout params,
    // then attaches with addView when asked; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_generative_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenerativeSaveBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names it in the exception below.
    int id;
    // Twenty-six lookups run in declaration order; the first null one breaks out with id still set
    // to it, and the return at the end of the block means the code after it runs only on failure.
    missingId: {
      id = R.id.flImage;
      // findChildViewById searches the root's children and their subtrees, not the root itself, so
      // an id placed on the root view would not match.
      FrameLayout flImage = ViewBindings.findChildViewById(rootView, id);
      if (flImage == null) {
        break missingId;
      }

      id = R.id.flOtherContain;
      FrameLayout flOtherContain = ViewBindings.findChildViewById(rootView, id);
      if (flOtherContain == null) {
        break missingId;
      }

      id = R.id.flRenderArea;
      FrameLayout flRenderArea = ViewBindings.findChildViewById(rootView, id);
      if (flRenderArea == null) {
        break missingId;
      }

      // The only lookup whose id, imageView, differs from the local it fills.
      id = R.id.imageView;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivFrame;
      ImageView ivFrame = ViewBindings.findChildViewById(rootView, id);
      if (ivFrame == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.ivRemoveWatermark;
      ImageView ivRemoveWatermark = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveWatermark == null) {
        break missingId;
      }

      id = R.id.ivSave;
      ImageView ivSave = ViewBindings.findChildViewById(rootView, id);
      if (ivSave == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivWatermark;
      ImageView ivWatermark = ViewBindings.findChildViewById(rootView, id);
      if (ivWatermark == null) {
        break missingId;
      }

      id = R.id.llRemoveWatermark;
      LinearLayout llRemoveWatermark = ViewBindings.findChildViewById(rootView, id);
      if (llRemoveWatermark == null) {
        break missingId;
      }

      id = R.id.llSaveArea;
      RelativeLayout llSaveArea = ViewBindings.findChildViewById(rootView, id);
      if (llSaveArea == null) {
        break missingId;
      }

      id = R.id.rlBottomArea;
      RelativeLayout rlBottomArea = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomArea == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.rlFrameArea;
      RelativeLayout rlFrameArea = ViewBindings.findChildViewById(rootView, id);
      if (rlFrameArea == null) {
        break missingId;
      }

      id = R.id.rlPreviewContain;
      RelativeLayout rlPreviewContain = ViewBindings.findChildViewById(rootView, id);
      if (rlPreviewContain == null) {
        break missingId;
      }

      id = R.id.rlShareArea;
      RelativeLayout rlShareArea = ViewBindings.findChildViewById(rootView, id);
      if (rlShareArea == null) {
        break missingId;
      }

      id = R.id.rlWaterMask;
      RelativeLayout rlWaterMask = ViewBindings.findChildViewById(rootView, id);
      if (rlWaterMask == null) {
        break missingId;
      }

      id = R.id.rlWaterMaskArea;
      RelativeLayout rlWaterMaskArea = ViewBindings.findChildViewById(rootView, id);
      if (rlWaterMaskArea == null) {
        break missingId;
      }

      // The four text views are checked last, so they are reported missing only when every
      // container and image above exists.
      id = R.id.tvBtnTease;
      CustomRegularTextView tvBtnTease = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTease == null) {
        break missingId;
      }

      id = R.id.tvSave;
      CustomRegularTextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvShare;
      CustomRegularTextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvWatermark;
      CustomRegularTextView tvWatermark = ViewBindings.findChildViewById(rootView, id);
      if (tvWatermark == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order exactly; with ten ImageView
      // parameters in a row, the compiler cannot catch a swap.
      return new GenerativeSaveBinding((RelativeLayout) rootView, flImage, flOtherContain,
          flRenderArea, previewImage, ivBack, ivBg, ivDelete, ivFrame, ivHome, ivRemoveWatermark,
          ivSave, ivShare, ivWatermark, llRemoveWatermark, llSaveArea, rlBottomArea, rlContainer,
          rlFrameArea, rlPreviewContain, rlShareArea, rlWaterMask, rlWaterMaskArea, tvBtnTease,
          tvSave, tvShare, tvWatermark);
    }
    // Runs only after a break, when id is the first missing one; for example, with rlContainer
    // absent but all earlier views present, the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
