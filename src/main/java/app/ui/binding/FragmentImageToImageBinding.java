/*
 * Gives typed, non-null references to the views of R.layout.fragment_image_to_image, each found
 * once under the layout's root. Both inflate methods inflate that layout and end in bind, and a
 * caller that already has an inflated root can call bind directly. bind searches for each child by
 * id in a fixed order, stops at the first one that is absent, and throws with that id's resource
 * name. When all are present it passes them to the private constructor, wrapping one child in a
 * nested TurboCreateBinding. Every field is final, so an instance never changes after it is built.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.ArrowTipView;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.LockableNestedScrollView;
import com.dranonix.art.generator.view.ScrollableTextView;
import com.dranonix.art.generator.view.dreamStyle.DreamStyleChooseViewV2;
import com.dranonix.art.generator.view.framework.NestedRecyclerView;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Instances come only from bind, since the constructor is private. Because the fields are public,
 * callers read views straight off the object instead of calling findViewById, and holding the
 * binding also holds strong references to every view in it.
 */
public final class FragmentImageToImageBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts the view it is given to RelativeLayout,
   * so the layout's outermost element must be a RelativeLayout or a subclass of it. The same
   * object is also exposed as rlRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each view field's declared class is the type bind asks findChildViewById for. The view
   * carrying the matching id must be of that class or a subclass, or the assignment in bind fails
   * with a ClassCastException instead of taking the missing-view path.
   */
  @NonNull
  public final ArrowTipView arrowTipView;

  @NonNull
  public final LinearLayout btnImageRecognition;

  @NonNull
  public final ImageView btnUnfold;

  @NonNull
  public final ConstraintLayout clDetailEnhancer;

  @NonNull
  public final RelativeLayout clSeniorFunc;

  @NonNull
  public final ScrollableTextView etPrompt;

  @NonNull
  public final TextView faceIEFreeTag;

  @NonNull
  public final FrameLayout flUploadContainer;

  @NonNull
  public final FrameLayout flUploadImageContain;

  @NonNull
  public final ImageView ivAdvancedUnfold;

  @NonNull
  public final ImageView ivBtnDetailEnhanceLastLevel;

  @NonNull
  public final ImageView ivBtnDetailEnhanceNextLevel;

  @NonNull
  public final ImageView ivDetailEnhanceHint;

  @NonNull
  public final ImageView ivFaceIETip;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivPromptsHint;

  @NonNull
  public final ImageView ivSeniorFuncIcon;

  @NonNull
  public final ImageView ivSimilarityHint;

  @NonNull
  public final ImageView ivStyleHint;

  @NonNull
  public final ImageView ivSwitchFaceIE;

  @NonNull
  public final ImageView ivUploadChange;

  @NonNull
  public final RoundedImageView ivUploadCover;

  @NonNull
  public final ImageView ivUploadEdit;

  @NonNull
  public final ImageView ivUploadImageHint;

  @NonNull
  public final LinearLayout llAdvancedOptionContainer;

  @NonNull
  public final LinearLayout llChooseChannel;

  @NonNull
  public final LinearLayout llDetailTitle;

  @NonNull
  public final LinearLayout llMode;

  @NonNull
  public final LinearLayout llPart1;

  @NonNull
  public final LinearLayout llPart2;

  @NonNull
  public final LinearLayout llPromptArea;

  /**
   * Bound from the id ll_tip_vip, whose spelling differs from this field's name, so searching the
   * layout for the field name will not find it.
   */
  @NonNull
  public final LinearLayout llTipVip;

  @NonNull
  public final LinearLayout llUploadImage;

  @NonNull
  public final RelativeLayout rlChooseQuality;

  /**
   * Not a view but a nested binding. bind makes it by passing the view with id rlCreateArea to
   * TurboCreateBinding.bind. The field name drops the rl prefix that the id carries.
   */
  @NonNull
  public final TurboCreateBinding createArea;

  @NonNull
  public final RelativeLayout rlEditTextContainer;

  @NonNull
  public final RelativeLayout rlFaceDetail;

  @NonNull
  public final RelativeLayout rlImageContainer;

  @NonNull
  public final RelativeLayout rlLoading;

  /**
   * The same object as rootView, not a separate child. bind assigns it by casting the root instead
   * of searching for it, so it can never take the missing-view path.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final RelativeLayout rlPromptArea;

  @NonNull
  public final RelativeLayout rlSimilarity;

  @NonNull
  public final RelativeLayout rlSimilaritySb;

  @NonNull
  public final RelativeLayout rlUploadImage;

  @NonNull
  public final RangeSeekBar rsbSimilarity;

  @NonNull
  public final NestedRecyclerView rvCanvas;

  @NonNull
  public final RecyclerView rvChooseChannel;

  @NonNull
  public final RecyclerView rvChooseQuality;

  /**
   * Its id comes from another package's R class rather than the app's own R imported here.
   * Renaming an id in the app's resources therefore does not change which id this field is bound
   * to.
   */
  @NonNull
  public final LockableNestedScrollView scrollView;

  /**
   * Declared as plain View, like the other View fields, so the type check in bind accepts any view
   * class at these ids. Only absence can make the lookup fail.
   */
  @NonNull
  public final View textMaskView;

  @NonNull
  public final View textMaskView2;

  @NonNull
  public final View tmpPlaceHolderView;

  @NonNull
  public final CustomBoldTextView tvAIMode;

  @NonNull
  public final CustomBoldTextView tvAdvancedUnfold;

  @NonNull
  public final CustomBoldTextView tvBrnClear;

  @NonNull
  public final CustomBoldTextView tvCanvas;

  @NonNull
  public final CustomBoldTextView tvChooseChannel;

  @NonNull
  public final CustomBoldTextView tvChooseQuality;

  @NonNull
  public final CustomBoldTextView tvDetailControl;

  @NonNull
  public final TextView tvDetailEnhance;

  @NonNull
  public final TextView tvDetailEnhancePro;

  @NonNull
  public final TextView tvDetailEnhancementLevel;

  @NonNull
  public final CustomRegularTextView tvDetailedMode;

  @NonNull
  public final CustomRegularTextView tvFaceIE;

  @NonNull
  public final CustomBoldTextView tvFeature;

  @NonNull
  public final TextView tvSimilarity;

  @NonNull
  public final TextView tvSimilarityValue;

  @NonNull
  public final CustomBoldTextView tvStyle;

  @NonNull
  public final CustomRegularTextView tvTermsForUsage;

  @NonNull
  public final CustomBoldTextView tvUploadImage;

  @NonNull
  public final View vBgOfDetailEnhance;

  @NonNull
  public final View vBottomMargin;

  @NonNull
  public final DreamStyleChooseViewV2 vDreamStyleChoose;

  @NonNull
  public final View vTopEndOfDetailEnhanceBg;

  /**
   * Takes one argument per field, in the order the fields are declared, and bind passes them
   * positionally in that same order. Many neighbours share a type, such as the long run of
   * ImageViews. Adding or moving a field therefore needs matching changes in this parameter list,
   * in the assignments, and in the call in bind, or two views could be swapped with no compile
   * error.
   */
  private FragmentImageToImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ArrowTipView arrowTipView, @NonNull LinearLayout btnImageRecognition,
      @NonNull ImageView btnUnfold, @NonNull ConstraintLayout clDetailEnhancer,
      @NonNull RelativeLayout clSeniorFunc, @NonNull ScrollableTextView etPrompt,
      @NonNull TextView faceIEFreeTag, @NonNull FrameLayout flUploadContainer,
      @NonNull FrameLayout flUploadImageContain, @NonNull ImageView ivAdvancedUnfold,
      @NonNull ImageView ivBtnDetailEnhanceLastLevel,
      @NonNull ImageView ivBtnDetailEnhanceNextLevel, @NonNull ImageView ivDetailEnhanceHint,
      @NonNull ImageView ivFaceIETip, @NonNull ImageView ivLoading,
      @NonNull ImageView ivPromptsHint, @NonNull ImageView ivSeniorFuncIcon,
      @NonNull ImageView ivSimilarityHint, @NonNull ImageView ivStyleHint,
      @NonNull ImageView ivSwitchFaceIE, @NonNull ImageView ivUploadChange,
      @NonNull RoundedImageView ivUploadCover, @NonNull ImageView ivUploadEdit,
      @NonNull ImageView ivUploadImageHint, @NonNull LinearLayout llAdvancedOptionContainer,
      @NonNull LinearLayout llChooseChannel, @NonNull LinearLayout llDetailTitle,
      @NonNull LinearLayout llMode, @NonNull LinearLayout llPart1, @NonNull LinearLayout llPart2,
      @NonNull LinearLayout llPromptArea, @NonNull LinearLayout llTipVip,
      @NonNull LinearLayout llUploadImage, @NonNull RelativeLayout rlChooseQuality,
      @NonNull TurboCreateBinding createArea, @NonNull RelativeLayout rlEditTextContainer,
      @NonNull RelativeLayout rlFaceDetail, @NonNull RelativeLayout rlImageContainer,
      @NonNull RelativeLayout rlLoading, @NonNull RelativeLayout rlRoot,
      @NonNull RelativeLayout rlPromptArea, @NonNull RelativeLayout rlSimilarity,
      @NonNull RelativeLayout rlSimilaritySb, @NonNull RelativeLayout rlUploadImage,
      @NonNull RangeSeekBar rsbSimilarity, @NonNull NestedRecyclerView rvCanvas,
      @NonNull RecyclerView rvChooseChannel, @NonNull RecyclerView rvChooseQuality,
      @NonNull LockableNestedScrollView scrollView, @NonNull View textMaskView,
      @NonNull View textMaskView2, @NonNull View tmpPlaceHolderView,
      @NonNull CustomBoldTextView tvAIMode, @NonNull CustomBoldTextView tvAdvancedUnfold,
      @NonNull CustomBoldTextView tvBrnClear, @NonNull CustomBoldTextView tvCanvas,
      @NonNull CustomBoldTextView tvChooseChannel, @NonNull CustomBoldTextView tvChooseQuality,
      @NonNull CustomBoldTextView tvDetailControl, @NonNull TextView tvDetailEnhance,
      @NonNull TextView tvDetailEnhancePro, @NonNull TextView tvDetailEnhancementLevel,
      @NonNull CustomRegularTextView tvDetailedMode, @NonNull CustomRegularTextView tvFaceIE,
      @NonNull CustomBoldTextView tvFeature, @NonNull TextView tvSimilarity,
      @NonNull TextView tvSimilarityValue, @NonNull CustomBoldTextView tvStyle,
      @NonNull CustomRegularTextView tvTermsForUsage, @NonNull CustomBoldTextView tvUploadImage,
      @NonNull View vBgOfDetailEnhance, @NonNull View vBottomMargin,
      @NonNull DreamStyleChooseViewV2 vDreamStyleChoose,
      @NonNull View vTopEndOfDetailEnhanceBg) {
    // Stores each reference as given, with no checks of its own. That each one is non-null rests
    // on bind having found every view before calling this.
    this.rootView = rootView;
    this.arrowTipView = arrowTipView;
    this.btnImageRecognition = btnImageRecognition;
    this.btnUnfold = btnUnfold;
    this.clDetailEnhancer = clDetailEnhancer;
    this.clSeniorFunc = clSeniorFunc;
    this.etPrompt = etPrompt;
    this.faceIEFreeTag = faceIEFreeTag;
    this.flUploadContainer = flUploadContainer;
    this.flUploadImageContain = flUploadImageContain;
    this.ivAdvancedUnfold = ivAdvancedUnfold;
    this.ivBtnDetailEnhanceLastLevel = ivBtnDetailEnhanceLastLevel;
    this.ivBtnDetailEnhanceNextLevel = ivBtnDetailEnhanceNextLevel;
    this.ivDetailEnhanceHint = ivDetailEnhanceHint;
    this.ivFaceIETip = ivFaceIETip;
    this.ivLoading = ivLoading;
    this.ivPromptsHint = ivPromptsHint;
    this.ivSeniorFuncIcon = ivSeniorFuncIcon;
    this.ivSimilarityHint = ivSimilarityHint;
    this.ivStyleHint = ivStyleHint;
    this.ivSwitchFaceIE = ivSwitchFaceIE;
    this.ivUploadChange = ivUploadChange;
    this.ivUploadCover = ivUploadCover;
    this.ivUploadEdit = ivUploadEdit;
    this.ivUploadImageHint = ivUploadImageHint;
    this.llAdvancedOptionContainer = llAdvancedOptionContainer;
    this.llChooseChannel = llChooseChannel;
    this.llDetailTitle = llDetailTitle;
    this.llMode = llMode;
    this.llPart1 = llPart1;
    this.llPart2 = llPart2;
    this.llPromptArea = llPromptArea;
    this.llTipVip = llTipVip;
    this.llUploadImage = llUploadImage;
    this.rlChooseQuality = rlChooseQuality;
    this.createArea = createArea;
    this.rlEditTextContainer = rlEditTextContainer;
    this.rlFaceDetail = rlFaceDetail;
    this.rlImageContainer = rlImageContainer;
    this.rlLoading = rlLoading;
    this.rlRoot = rlRoot;
    this.rlPromptArea = rlPromptArea;
    this.rlSimilarity = rlSimilarity;
    this.rlSimilaritySb = rlSimilaritySb;
    this.rlUploadImage = rlUploadImage;
    this.rsbSimilarity = rsbSimilarity;
    this.rvCanvas = rvCanvas;
    this.rvChooseChannel = rvChooseChannel;
    this.rvChooseQuality = rvChooseQuality;
    this.scrollView = scrollView;
    this.textMaskView = textMaskView;
    this.textMaskView2 = textMaskView2;
    this.tmpPlaceHolderView = tmpPlaceHolderView;
    this.tvAIMode = tvAIMode;
    this.tvAdvancedUnfold = tvAdvancedUnfold;
    this.tvBrnClear = tvBrnClear;
    this.tvCanvas = tvCanvas;
    this.tvChooseChannel = tvChooseChannel;
    this.tvChooseQuality = tvChooseQuality;
    this.tvDetailControl = tvDetailControl;
    this.tvDetailEnhance = tvDetailEnhance;
    this.tvDetailEnhancePro = tvDetailEnhancePro;
    this.tvDetailEnhancementLevel = tvDetailEnhancementLevel;
    this.tvDetailedMode = tvDetailedMode;
    this.tvFaceIE = tvFaceIE;
    this.tvFeature = tvFeature;
    this.tvSimilarity = tvSimilarity;
    this.tvSimilarityValue = tvSimilarityValue;
    this.tvStyle = tvStyle;
    this.tvTermsForUsage = tvTermsForUsage;
    this.tvUploadImage = tvUploadImage;
    this.vBgOfDetailEnhance = vBgOfDetailEnhance;
    this.vBottomMargin = vBottomMargin;
    this.vDreamStyleChoose = vDreamStyleChoose;
    this.vTopEndOfDetailEnhanceBg = vTopEndOfDetailEnhanceBg;
  }

  /**
   * Narrows the ViewBinding return type from View to RelativeLayout, so callers get the root's
   * layout class without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageToImageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the root element's own layout parameters, and the
    // view comes back unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates R.layout.fragment_image_to_image and binds it. When attachToParent is true, parent
   * must be non-null, because the root is then added with parent.addView.
   */
  @NonNull
  public static FragmentImageToImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when attachToParent is true. With true,
    // LayoutInflater would return the parent instead of the layout's root, and bind needs the
    // root. Passing parent still lets the inflater build layout parameters suited to it.
    View root = inflater.inflate(R.layout.fragment_image_to_image, parent, false);
    if (attachToParent) {
      // Adding the root by hand gives the same tree as attaching during inflation, while root
      // still refers to the inflated layout rather than to parent.
      parent.addView(root);
    }
    // bind can throw for a missing view after root has already been added to parent above. In that
    // case the added view stays in parent.
    return bind(root);
  }

  /**
   * Builds a binding over a view already inflated from this layout. Views are looked up beneath
   * rootView in a fixed order, and the first one findChildViewById cannot find ends the search.
   * The method then throws a NullPointerException naming that id, so when several views are
   * absent, only the earliest in this order is reported. A partial binding is never returned.
   */
  @NonNull
  public static FragmentImageToImageBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing child breaks out with the id to report.
    int id;
    // Leaving this labeled block by break skips the constructor call and falls through to the
    // error code after the block. The only normal way out is the return at its end.
    missingId: {
      id = R.id.arrowTipView;
      // findChildViewById returns null when no view under rootView has the id. Its result type is
      // inferred from the variable it is assigned to, and the cast to that type happens at this
      // assignment.
      ArrowTipView arrowTipView = ViewBindings.findChildViewById(rootView, id);
      if (arrowTipView == null) {
        break missingId;
      }

      id = R.id.btnImageRecognition;
      LinearLayout btnImageRecognition = ViewBindings.findChildViewById(rootView, id);
      if (btnImageRecognition == null) {
        break missingId;
      }

      id = R.id.btnUnfold;
      ImageView btnUnfold = ViewBindings.findChildViewById(rootView, id);
      if (btnUnfold == null) {
        break missingId;
      }

      id = R.id.clDetailEnhancer;
      ConstraintLayout clDetailEnhancer = ViewBindings.findChildViewById(rootView, id);
      if (clDetailEnhancer == null) {
        break missingId;
      }

      id = R.id.clSeniorFunc;
      RelativeLayout clSeniorFunc = ViewBindings.findChildViewById(rootView, id);
      if (clSeniorFunc == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      ScrollableTextView etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
        break missingId;
      }

      id = R.id.faceIEFreeTag;
      TextView faceIEFreeTag = ViewBindings.findChildViewById(rootView, id);
      if (faceIEFreeTag == null) {
        break missingId;
      }

      id = R.id.flUploadContainer;
      FrameLayout flUploadContainer = ViewBindings.findChildViewById(rootView, id);
      if (flUploadContainer == null) {
        break missingId;
      }

      id = R.id.flUploadImageContain;
      FrameLayout flUploadImageContain = ViewBindings.findChildViewById(rootView, id);
      if (flUploadImageContain == null) {
        break missingId;
      }

      id = R.id.ivAdvancedUnfold;
      ImageView ivAdvancedUnfold = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvancedUnfold == null) {
        break missingId;
      }

      id = R.id.ivBtnDetailEnhanceLastLevel;
      ImageView ivBtnDetailEnhanceLastLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnDetailEnhanceLastLevel == null) {
        break missingId;
      }

      id = R.id.ivBtnDetailEnhanceNextLevel;
      ImageView ivBtnDetailEnhanceNextLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnDetailEnhanceNextLevel == null) {
        break missingId;
      }

      id = R.id.ivDetailEnhanceHint;
      ImageView ivDetailEnhanceHint = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailEnhanceHint == null) {
        break missingId;
      }

      id = R.id.ivFaceIETip;
      ImageView ivFaceIETip = ViewBindings.findChildViewById(rootView, id);
      if (ivFaceIETip == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivPromptsHint;
      ImageView ivPromptsHint = ViewBindings.findChildViewById(rootView, id);
      if (ivPromptsHint == null) {
        break missingId;
      }

      id = R.id.ivSeniorFuncIcon;
      ImageView ivSeniorFuncIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSeniorFuncIcon == null) {
        break missingId;
      }

      id = R.id.ivSimilarityHint;
      ImageView ivSimilarityHint = ViewBindings.findChildViewById(rootView, id);
      if (ivSimilarityHint == null) {
        break missingId;
      }

      id = R.id.ivStyleHint;
      ImageView ivStyleHint = ViewBindings.findChildViewById(rootView, id);
      if (ivStyleHint == null) {
        break missingId;
      }

      id = R.id.ivSwitchFaceIE;
      ImageView ivSwitchFaceIE = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitchFaceIE == null) {
        break missingId;
      }

      id = R.id.ivUploadChange;
      ImageView ivUploadChange = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadChange == null) {
        break missingId;
      }

      id = R.id.ivUploadCover;
      RoundedImageView ivUploadCover = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadCover == null) {
        break missingId;
      }

      id = R.id.ivUploadEdit;
      ImageView ivUploadEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadEdit == null) {
        break missingId;
      }

      id = R.id.ivUploadImageHint;
      ImageView ivUploadImageHint = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadImageHint == null) {
        break missingId;
      }

      id = R.id.llAdvancedOptionContainer;
      LinearLayout llAdvancedOptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedOptionContainer == null) {
        break missingId;
      }

      id = R.id.llChooseChannel;
      LinearLayout llChooseChannel = ViewBindings.findChildViewById(rootView, id);
      if (llChooseChannel == null) {
        break missingId;
      }

      id = R.id.llDetailTitle;
      LinearLayout llDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (llDetailTitle == null) {
        break missingId;
      }

      id = R.id.llMode;
      LinearLayout llMode = ViewBindings.findChildViewById(rootView, id);
      if (llMode == null) {
        break missingId;
      }

      id = R.id.llPart1;
      LinearLayout llPart1 = ViewBindings.findChildViewById(rootView, id);
      if (llPart1 == null) {
        break missingId;
      }

      id = R.id.llPart2;
      LinearLayout llPart2 = ViewBindings.findChildViewById(rootView, id);
      if (llPart2 == null) {
        break missingId;
      }

      id = R.id.llPromptArea;
      LinearLayout llPromptArea = ViewBindings.findChildViewById(rootView, id);
      if (llPromptArea == null) {
        break missingId;
      }

      // This id name uses underscores, unlike the camel-case ids around it, though the field is
      // still called llTipVip.
      id = R.id.ll_tip_vip;
      LinearLayout llTipVip = ViewBindings.findChildViewById(rootView, id);
      if (llTipVip == null) {
        break missingId;
      }

      id = R.id.llUploadImage;
      LinearLayout llUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (llUploadImage == null) {
        break missingId;
      }

      id = R.id.rlChooseQuality;
      RelativeLayout rlChooseQuality = ViewBindings.findChildViewById(rootView, id);
      if (rlChooseQuality == null) {
        break missingId;
      }

      // Looked up as a plain View because it is handed on to TurboCreateBinding.bind rather than
      // stored directly. Only its absence is checked here.
      id = R.id.rlCreateArea;
      View createArea = ViewBindings.findChildViewById(rootView, id);
      if (createArea == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found. Any exception from this call
      // therefore surfaces before the lookups after this point run.
      TurboCreateBinding bindingCreateArea = TurboCreateBinding.bind(createArea);

      id = R.id.rlEditTextContainer;
      RelativeLayout rlEditTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlEditTextContainer == null) {
        break missingId;
      }

      id = R.id.rlFaceDetail;
      RelativeLayout rlFaceDetail = ViewBindings.findChildViewById(rootView, id);
      if (rlFaceDetail == null) {
        break missingId;
      }

      id = R.id.rlImageContainer;
      RelativeLayout rlImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlImageContainer == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      // No lookup here: rlRoot is rootView itself, cast the same way as in the constructor call
      // below. A root that is not a RelativeLayout fails here with a ClassCastException, after all
      // earlier lookups have succeeded.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.rlPromptArea;
      RelativeLayout rlPromptArea = ViewBindings.findChildViewById(rootView, id);
      if (rlPromptArea == null) {
        break missingId;
      }

      id = R.id.rlSimilarity;
      RelativeLayout rlSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (rlSimilarity == null) {
        break missingId;
      }

      id = R.id.rlSimilaritySb;
      RelativeLayout rlSimilaritySb = ViewBindings.findChildViewById(rootView, id);
      if (rlSimilaritySb == null) {
        break missingId;
      }

      id = R.id.rlUploadImage;
      RelativeLayout rlUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (rlUploadImage == null) {
        break missingId;
      }

      id = R.id.rsbSimilarity;
      RangeSeekBar rsbSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (rsbSimilarity == null) {
        break missingId;
      }

      // The declared type here is NestedRecyclerView, while the two lists after it are plain
      // RecyclerViews. The view at rvCanvas must be that subclass for the assignment to succeed.
      id = R.id.rvCanvas;
      NestedRecyclerView rvCanvas = ViewBindings.findChildViewById(rootView, id);
      if (rvCanvas == null) {
        break missingId;
      }

      id = R.id.rvChooseChannel;
      RecyclerView rvChooseChannel = ViewBindings.findChildViewById(rootView, id);
      if (rvChooseChannel == null) {
        break missingId;
      }

      id = R.id.rvChooseQuality;
      RecyclerView rvChooseQuality = ViewBindings.findChildViewById(rootView, id);
      if (rvChooseQuality == null) {
        break missingId;
      }

      // This id is read from another package's resource class, but it must still exist in the
      // inflated layout under rootView. Otherwise the missing-view path reports it by that
      // package's resource name.
      id = com.duowan.vnnlib.R.id.scroll_view;
      LockableNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textMaskView;
      View textMaskView = ViewBindings.findChildViewById(rootView, id);
      if (textMaskView == null) {
        break missingId;
      }

      id = R.id.textMaskView2;
      View textMaskView2 = ViewBindings.findChildViewById(rootView, id);
      if (textMaskView2 == null) {
        break missingId;
      }

      id = R.id.tmpPlaceHolderView;
      View tmpPlaceHolderView = ViewBindings.findChildViewById(rootView, id);
      if (tmpPlaceHolderView == null) {
        break missingId;
      }

      id = R.id.tvAIMode;
      CustomBoldTextView tvAIMode = ViewBindings.findChildViewById(rootView, id);
      if (tvAIMode == null) {
        break missingId;
      }

      id = R.id.tvAdvancedUnfold;
      CustomBoldTextView tvAdvancedUnfold = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedUnfold == null) {
        break missingId;
      }

      id = R.id.tvBrnClear;
      CustomBoldTextView tvBrnClear = ViewBindings.findChildViewById(rootView, id);
      if (tvBrnClear == null) {
        break missingId;
      }

      id = R.id.tvCanvas;
      CustomBoldTextView tvCanvas = ViewBindings.findChildViewById(rootView, id);
      if (tvCanvas == null) {
        break missingId;
      }

      id = R.id.tvChooseChannel;
      CustomBoldTextView tvChooseChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseChannel == null) {
        break missingId;
      }

      id = R.id.tvChooseQuality;
      CustomBoldTextView tvChooseQuality = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseQuality == null) {
        break missingId;
      }

      id = R.id.tvDetailControl;
      CustomBoldTextView tvDetailControl = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailControl == null) {
        break missingId;
      }

      id = R.id.tvDetailEnhance;
      TextView tvDetailEnhance = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailEnhance == null) {
        break missingId;
      }

      id = R.id.tvDetailEnhancePro;
      TextView tvDetailEnhancePro = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailEnhancePro == null) {
        break missingId;
      }

      id = R.id.tvDetailEnhancementLevel;
      TextView tvDetailEnhancementLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailEnhancementLevel == null) {
        break missingId;
      }

      id = R.id.tvDetailedMode;
      CustomRegularTextView tvDetailedMode = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailedMode == null) {
        break missingId;
      }

      id = R.id.tvFaceIE;
      CustomRegularTextView tvFaceIE = ViewBindings.findChildViewById(rootView, id);
      if (tvFaceIE == null) {
        break missingId;
      }

      id = R.id.tvFeature;
      CustomBoldTextView tvFeature = ViewBindings.findChildViewById(rootView, id);
      if (tvFeature == null) {
        break missingId;
      }

      id = R.id.tvSimilarity;
      TextView tvSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (tvSimilarity == null) {
        break missingId;
      }

      id = R.id.tvSimilarityValue;
      TextView tvSimilarityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSimilarityValue == null) {
        break missingId;
      }

      id = R.id.tvStyle;
      CustomBoldTextView tvStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvStyle == null) {
        break missingId;
      }

      id = R.id.tvTermsForUsage;
      CustomRegularTextView tvTermsForUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsForUsage == null) {
        break missingId;
      }

      id = R.id.tvUploadImage;
      CustomBoldTextView tvUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadImage == null) {
        break missingId;
      }

      id = R.id.vBgOfDetailEnhance;
      View vBgOfDetailEnhance = ViewBindings.findChildViewById(rootView, id);
      if (vBgOfDetailEnhance == null) {
        break missingId;
      }

      id = R.id.vBottomMargin;
      View vBottomMargin = ViewBindings.findChildViewById(rootView, id);
      if (vBottomMargin == null) {
        break missingId;
      }

      id = R.id.vDreamStyleChoose;
      DreamStyleChooseViewV2 vDreamStyleChoose = ViewBindings.findChildViewById(rootView, id);
      if (vDreamStyleChoose == null) {
        break missingId;
      }

      // Last lookup. Reaching the return below means every required child was found.
      id = R.id.vTopEndOfDetailEnhanceBg;
      View vTopEndOfDetailEnhanceBg = ViewBindings.findChildViewById(rootView, id);
      if (vTopEndOfDetailEnhanceBg == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. createArea receives the nested
      // binding, not the view found at rlCreateArea.
      return new FragmentImageToImageBinding((RelativeLayout) rootView, arrowTipView,
          btnImageRecognition, btnUnfold, clDetailEnhancer, clSeniorFunc, etPrompt, faceIEFreeTag,
          flUploadContainer, flUploadImageContain, ivAdvancedUnfold, ivBtnDetailEnhanceLastLevel,
          ivBtnDetailEnhanceNextLevel, ivDetailEnhanceHint, ivFaceIETip, ivLoading, ivPromptsHint,
          ivSeniorFuncIcon, ivSimilarityHint, ivStyleHint, ivSwitchFaceIE, ivUploadChange,
          ivUploadCover, ivUploadEdit, ivUploadImageHint, llAdvancedOptionContainer,
          llChooseChannel, llDetailTitle, llMode, llPart1, llPart2, llPromptArea, llTipVip,
          llUploadImage, rlChooseQuality, bindingCreateArea, rlEditTextContainer, rlFaceDetail,
          rlImageContainer, rlLoading, rlRoot, rlPromptArea, rlSimilarity, rlSimilaritySb,
          rlUploadImage, rsbSimilarity, rvCanvas, rvChooseChannel, rvChooseQuality, scrollView,
          textMaskView, textMaskView2, tmpPlaceHolderView, tvAIMode, tvAdvancedUnfold, tvBrnClear,
          tvCanvas, tvChooseChannel, tvChooseQuality, tvDetailControl, tvDetailEnhance,
          tvDetailEnhancePro, tvDetailEnhancementLevel, tvDetailedMode, tvFaceIE, tvFeature,
          tvSimilarity, tvSimilarityValue, tvStyle, tvTermsForUsage, tvUploadImage,
          vBgOfDetailEnhance, vBottomMargin, vDreamStyleChoose, vTopEndOfDetailEnhanceBg);
    }
    // Reached only through a break, when id still holds the id whose lookup returned null.
    // getResourceName turns it into a package:type/entry string, so a missing btnUnfold view gives
    // a name ending in :id/btnUnfold.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a missing view as a NullPointerException, so code catching another exception type
    // will not see it. With the name above, the message reads Missing required view with ID:
    // followed by that package:id/btnUnfold form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
