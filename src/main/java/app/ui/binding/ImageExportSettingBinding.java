/*
 * Collects typed references to thirty-eight child views of the layout_image_export_setting layout,
 * whose root is a RelativeLayout, into public final fields. inflate builds the layout and passes
 * the root to bind. bind looks up every child by id in field order, stops at the first id that
 * finds nothing, and throws a NullPointerException naming it. Only when all thirty-eight are
 * present does it call the private constructor, which copies each argument into its field; getRoot
 * then returns the root. No field changes after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.ArrowUpTipView;
import com.sprylab.android.widget.TextureVideoView;
import com.dranonix.art.generator.view.puzzle.PuzzleView1;
import com.dranonix.art.generator.view.puzzle.PuzzleView2;
import com.dranonix.art.generator.view.puzzle.PuzzleView3;
import com.dranonix.art.generator.view.puzzle.PuzzleView4;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ImageExportSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the first view bind checks, so its absence is the one reported even when later ids are
   * also missing.
   */
  @NonNull
  public final ArrowUpTipView arrowTipView;

  @NonNull
  public final TextView btnContrastPuzzle;

  @NonNull
  public final ImageView btnFullScreen;

  @NonNull
  public final TextView btnNormalMode;

  /**
   * Typed RelativeLayout despite the btn prefix. Any View accepts a click listener, so callers can
   * still treat it as a button.
   */
  @NonNull
  public final RelativeLayout btnSaveGallery;

  @NonNull
  public final ImageView btnWatermarkSwitch;

  @NonNull
  public final ImageView esClose;

  /**
   * esQuality1 and esQuality2 are both TextView, so only their ids, not their types, tell them
   * apart.
   */
  @NonNull
  public final TextView esQuality1;

  @NonNull
  public final TextView esQuality2;

  @NonNull
  public final ImageView esQualityFold;

  /**
   * A FrameLayout despite the Btn suffix, so callers receive the container view, not any inner
   * child.
   */
  @NonNull
  public final FrameLayout esShareBtn;

  @NonNull
  public final ImageView esVipBtn;

  @NonNull
  public final ImageView esWatermarkVip;

  @NonNull
  public final FrameLayout flFullScreen;

  @NonNull
  public final FrameLayout flImage1;

  @NonNull
  public final FrameLayout flImage2;

  @NonNull
  public final FrameLayout flPuzzleContainer;

  @NonNull
  public final FrameLayout flPuzzleViewContainer;

  /**
   * Typed TextView even though the name starts with iv, so text methods, not image methods, apply
   * to it.
   */
  @NonNull
  public final TextView ivChooseImageCount;

  @NonNull
  public final ImageView ivFullScreenImage;

  /**
   * ivImage1 and ivImage2 are RoundedImageView, a subclass of ImageView. The layout must declare
   * that class or a subclass under each id.
   */
  @NonNull
  public final RoundedImageView ivImage1;

  @NonNull
  public final RoundedImageView ivImage2;

  @NonNull
  public final LinearLayout llMode1Container;

  @NonNull
  public final RelativeLayout rlChooseImage;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlMode;

  /**
   * Typed ConstraintLayout despite its rl prefix. It is the only ConstraintLayout among the
   * children, and changing the layout element to a RelativeLayout would make bind throw
   * ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rlPuzzle;

  @NonNull
  public final RelativeLayout rlSaveQuality;

  @NonNull
  public final RelativeLayout rlWatermarkOption;

  /**
   * A TextureVideoView from the imported widget library. The layout element under R.id.textureVV
   * must be that class or a subclass.
   */
  @NonNull
  public final TextureVideoView textureVV;

  @NonNull
  public final TextView tvSaveQuality;

  @NonNull
  public final TextView tvTitle;

  /**
   * vPuzzle1 to vPuzzle4 each have their own class. A layout that swaps two of them therefore
   * fails the cast in bind instead of binding the wrong one.
   */
  @NonNull
  public final PuzzleView1 vPuzzle1;

  @NonNull
  public final PuzzleView2 vPuzzle2;

  @NonNull
  public final PuzzleView3 vPuzzle3;

  @NonNull
  public final PuzzleView4 vPuzzle4;

  /**
   * vSelect1 and vSelect2 are typed plain View, so any view class under their ids satisfies bind;
   * only absence fails.
   */
  @NonNull
  public final View vSelect1;

  @NonNull
  public final View vSelect2;

  /**
   * Private and reached only through bind. The thirty-nine arguments are positional, and many
   * share a type (TextView, ImageView, FrameLayout, RelativeLayout). A reordered call still
   * compiles and crosses fields, so keep this list, the field assignments and the return in bind
   * in the same order.
   */
  private ImageExportSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull ArrowUpTipView arrowTipView, @NonNull TextView btnContrastPuzzle,
      @NonNull ImageView btnFullScreen, @NonNull TextView btnNormalMode,
      @NonNull RelativeLayout btnSaveGallery, @NonNull ImageView btnWatermarkSwitch,
      @NonNull ImageView esClose, @NonNull TextView esQuality1, @NonNull TextView esQuality2,
      @NonNull ImageView esQualityFold, @NonNull FrameLayout esShareBtn,
      @NonNull ImageView esVipBtn, @NonNull ImageView esWatermarkVip,
      @NonNull FrameLayout flFullScreen, @NonNull FrameLayout flImage1,
      @NonNull FrameLayout flImage2, @NonNull FrameLayout flPuzzleContainer,
      @NonNull FrameLayout flPuzzleViewContainer, @NonNull TextView ivChooseImageCount,
      @NonNull ImageView ivFullScreenImage, @NonNull RoundedImageView ivImage1,
      @NonNull RoundedImageView ivImage2, @NonNull LinearLayout llMode1Container,
      @NonNull RelativeLayout rlChooseImage, @NonNull RelativeLayout rlContainer,
      @NonNull RelativeLayout rlMode, @NonNull ConstraintLayout rlPuzzle,
      @NonNull RelativeLayout rlSaveQuality, @NonNull RelativeLayout rlWatermarkOption,
      @NonNull TextureVideoView textureVV, @NonNull TextView tvSaveQuality,
      @NonNull TextView tvTitle, @NonNull PuzzleView1 vPuzzle1, @NonNull PuzzleView2 vPuzzle2,
      @NonNull PuzzleView3 vPuzzle3, @NonNull PuzzleView4 vPuzzle4, @NonNull View vSelect1,
      @NonNull View vSelect2) {
    this.rootView = rootView;
    this.arrowTipView = arrowTipView;
    this.btnContrastPuzzle = btnContrastPuzzle;
    this.btnFullScreen = btnFullScreen;
    this.btnNormalMode = btnNormalMode;
    this.btnSaveGallery = btnSaveGallery;
    this.btnWatermarkSwitch = btnWatermarkSwitch;
    this.esClose = esClose;
    this.esQuality1 = esQuality1;
    this.esQuality2 = esQuality2;
    this.esQualityFold = esQualityFold;
    this.esShareBtn = esShareBtn;
    this.esVipBtn = esVipBtn;
    this.esWatermarkVip = esWatermarkVip;
    this.flFullScreen = flFullScreen;
    this.flImage1 = flImage1;
    this.flImage2 = flImage2;
    this.flPuzzleContainer = flPuzzleContainer;
    this.flPuzzleViewContainer = flPuzzleViewContainer;
    this.ivChooseImageCount = ivChooseImageCount;
    this.ivFullScreenImage = ivFullScreenImage;
    this.ivImage1 = ivImage1;
    this.ivImage2 = ivImage2;
    this.llMode1Container = llMode1Container;
    this.rlChooseImage = rlChooseImage;
    this.rlContainer = rlContainer;
    this.rlMode = rlMode;
    this.rlPuzzle = rlPuzzle;
    this.rlSaveQuality = rlSaveQuality;
    this.rlWatermarkOption = rlWatermarkOption;
    this.textureVV = textureVV;
    this.tvSaveQuality = tvSaveQuality;
    this.tvTitle = tvTitle;
    this.vPuzzle1 = vPuzzle1;
    this.vPuzzle2 = vPuzzle2;
    this.vPuzzle3 = vPuzzle3;
    this.vPuzzle4 = vPuzzle4;
    this.vSelect1 = vSelect1;
    this.vSelect2 = vSelect2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same RelativeLayout that was passed to bind. When inflate was asked to attach, it is
    // already a child of the parent.
    return rootView;
  }

  @NonNull
  public static ImageExportSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater create layout params for that
    // parent without attaching. The optional attachment happens through addView below.
    View root = inflater.inflate(R.layout.layout_image_export_setting, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so a null parent with attachToParent true throws
      // NullPointerException after the layout has been inflated.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageExportSettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; id then names it.
    int id;
    missingId: {
      // id is overwritten before each lookup, so on leaving the labeled block it still holds the
      // id that failed. With both arrowTipView and vSelect2 missing, only arrowTipView is named.
      id = R.id.arrowTipView;
      // findChildViewById searches below the root and skips the root itself. Its generic result is
      // cast to the local's declared type, so a view of the wrong class throws ClassCastException
      // here rather than the NullPointerException below.
      ArrowUpTipView arrowTipView = ViewBindings.findChildViewById(rootView, id);
      if (arrowTipView == null) {
        break missingId;
      }

      id = R.id.btnContrastPuzzle;
      TextView btnContrastPuzzle = ViewBindings.findChildViewById(rootView, id);
      if (btnContrastPuzzle == null) {
        break missingId;
      }

      // The id is spelled btnFullSceen while the field is btnFullScreen. A rename on either side
      // must update this line, and layout searches must use the id as written.
      id = R.id.btnFullSceen;
      ImageView btnFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (btnFullScreen == null) {
        break missingId;
      }

      id = R.id.btnNormalMode;
      TextView btnNormalMode = ViewBindings.findChildViewById(rootView, id);
      if (btnNormalMode == null) {
        break missingId;
      }

      id = R.id.btnSaveGallery;
      RelativeLayout btnSaveGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveGallery == null) {
        break missingId;
      }

      id = R.id.btnWatermarkSwitch;
      ImageView btnWatermarkSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnWatermarkSwitch == null) {
        break missingId;
      }

      id = R.id.esClose;
      ImageView esClose = ViewBindings.findChildViewById(rootView, id);
      if (esClose == null) {
        break missingId;
      }

      id = R.id.esQuality1;
      TextView esQuality1 = ViewBindings.findChildViewById(rootView, id);
      if (esQuality1 == null) {
        break missingId;
      }

      id = R.id.esQuality2;
      TextView esQuality2 = ViewBindings.findChildViewById(rootView, id);
      if (esQuality2 == null) {
        break missingId;
      }

      id = R.id.esQualityFold;
      ImageView esQualityFold = ViewBindings.findChildViewById(rootView, id);
      if (esQualityFold == null) {
        break missingId;
      }

      id = R.id.esShareBtn;
      FrameLayout esShareBtn = ViewBindings.findChildViewById(rootView, id);
      if (esShareBtn == null) {
        break missingId;
      }

      id = R.id.esVipBtn;
      ImageView esVipBtn = ViewBindings.findChildViewById(rootView, id);
      if (esVipBtn == null) {
        break missingId;
      }

      id = R.id.esWatermarkVip;
      ImageView esWatermarkVip = ViewBindings.findChildViewById(rootView, id);
      if (esWatermarkVip == null) {
        break missingId;
      }

      id = R.id.flFullScreen;
      FrameLayout flFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (flFullScreen == null) {
        break missingId;
      }

      id = R.id.flImage1;
      FrameLayout flImage1 = ViewBindings.findChildViewById(rootView, id);
      if (flImage1 == null) {
        break missingId;
      }

      id = R.id.flImage2;
      FrameLayout flImage2 = ViewBindings.findChildViewById(rootView, id);
      if (flImage2 == null) {
        break missingId;
      }

      id = R.id.flPuzzleContainer;
      FrameLayout flPuzzleContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPuzzleContainer == null) {
        break missingId;
      }

      id = R.id.flPuzzleViewContainer;
      FrameLayout flPuzzleViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPuzzleViewContainer == null) {
        break missingId;
      }

      // The local is declared TextView to match the field, so the layout element under this
      // iv-prefixed id must be a TextView or a subclass.
      id = R.id.ivChooseImageCount;
      TextView ivChooseImageCount = ViewBindings.findChildViewById(rootView, id);
      if (ivChooseImageCount == null) {
        break missingId;
      }

      id = R.id.ivFullScreenImage;
      ImageView ivFullScreenImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreenImage == null) {
        break missingId;
      }

      id = R.id.ivImage1;
      RoundedImageView ivImage1 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage1 == null) {
        break missingId;
      }

      id = R.id.ivImage2;
      RoundedImageView ivImage2 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage2 == null) {
        break missingId;
      }

      id = R.id.llMode1Container;
      LinearLayout llMode1Container = ViewBindings.findChildViewById(rootView, id);
      if (llMode1Container == null) {
        break missingId;
      }

      id = R.id.rlChooseImage;
      RelativeLayout rlChooseImage = ViewBindings.findChildViewById(rootView, id);
      if (rlChooseImage == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.rlMode;
      RelativeLayout rlMode = ViewBindings.findChildViewById(rootView, id);
      if (rlMode == null) {
        break missingId;
      }

      // The lookup is cast to ConstraintLayout, which must match the element type the layout uses
      // for R.id.rlPuzzle.
      id = R.id.rlPuzzle;
      ConstraintLayout rlPuzzle = ViewBindings.findChildViewById(rootView, id);
      if (rlPuzzle == null) {
        break missingId;
      }

      id = R.id.rlSaveQuality;
      RelativeLayout rlSaveQuality = ViewBindings.findChildViewById(rootView, id);
      if (rlSaveQuality == null) {
        break missingId;
      }

      id = R.id.rlWatermarkOption;
      RelativeLayout rlWatermarkOption = ViewBindings.findChildViewById(rootView, id);
      if (rlWatermarkOption == null) {
        break missingId;
      }

      // This is the thirtieth check. If it fails, the twenty-nine views found before it are
      // discarded, because their locals go out of scope when the block is left.
      id = R.id.textureVV;
      TextureVideoView textureVV = ViewBindings.findChildViewById(rootView, id);
      if (textureVV == null) {
        break missingId;
      }

      // R.id.tv_save_quality is the only snake_case id in this class, while the field uses
      // camelCase tvSaveQuality.
      id = R.id.tv_save_quality;
      TextView tvSaveQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveQuality == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vPuzzle1;
      PuzzleView1 vPuzzle1 = ViewBindings.findChildViewById(rootView, id);
      if (vPuzzle1 == null) {
        break missingId;
      }

      id = R.id.vPuzzle2;
      PuzzleView2 vPuzzle2 = ViewBindings.findChildViewById(rootView, id);
      if (vPuzzle2 == null) {
        break missingId;
      }

      id = R.id.vPuzzle3;
      PuzzleView3 vPuzzle3 = ViewBindings.findChildViewById(rootView, id);
      if (vPuzzle3 == null) {
        break missingId;
      }

      id = R.id.vPuzzle4;
      PuzzleView4 vPuzzle4 = ViewBindings.findChildViewById(rootView, id);
      if (vPuzzle4 == null) {
        break missingId;
      }

      // View is the widest type, so this check and the next one only test that the id exists
      // somewhere below the root.
      id = R.id.vSelect1;
      View vSelect1 = ViewBindings.findChildViewById(rootView, id);
      if (vSelect1 == null) {
        break missingId;
      }

      id = R.id.vSelect2;
      View vSelect2 = ViewBindings.findChildViewById(rootView, id);
      if (vSelect2 == null) {
        break missingId;
      }

      // Reached only after all thirty-eight checks pass, so every argument is non-null. The cast
      // requires the root to be a RelativeLayout, which getRoot then returns.
      return new ImageExportSettingBinding((RelativeLayout) rootView, arrowTipView,
          btnContrastPuzzle, btnFullScreen, btnNormalMode, btnSaveGallery, btnWatermarkSwitch,
          esClose, esQuality1, esQuality2, esQualityFold, esShareBtn, esVipBtn, esWatermarkVip,
          flFullScreen, flImage1, flImage2, flPuzzleContainer, flPuzzleViewContainer,
          ivChooseImageCount, ivFullScreenImage, ivImage1, ivImage2, llMode1Container, rlChooseImage,
          rlContainer, rlMode, rlPuzzle, rlSaveQuality, rlWatermarkOption, textureVV, tvSaveQuality,
          tvTitle, vPuzzle1, vPuzzle2, vPuzzle3, vPuzzle4, vSelect1, vSelect2);
    }
    // getResourceName gives the full package:type/entry name. With tv_save_quality missing, the
    // message ends in :id/tv_save_quality.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
