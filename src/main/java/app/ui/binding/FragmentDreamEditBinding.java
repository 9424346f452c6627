/*
 * Holds typed references to the views of the dream edit fragment layout, so callers can use them
 * without their own id lookups. Callers get an instance from inflate, which inflates the layout
 * and can attach it to a parent, or from bind on a view that is already inflated. Both paths end
 * in bind, which looks up each required id in a fixed order, binds the nested create area through
 * its own binding class, and passes the results to the private constructor. The root must be a
 * RelativeLayout; getRoot returns it, and the rlPrompt field holds the same object. If any lookup
 * finds nothing, bind throws a NullPointerException naming that id, so no instance is built with a
 * missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.dranonix.art.generator.view.MyNestedScrollView;
import com.dranonix.art.generator.view.ScrollableTextView;
import com.dranonix.art.generator.view.dreamStyle.DreamStyleChooseViewV2;
import com.dranonix.art.generator.view.framework.NestedRecyclerView;

import org.libpag.PAGView;

public final class FragmentDreamEditBinding implements ViewBinding {
  /**
   * The view that getRoot returns; bind stores this same object in rlPrompt as well.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout clDetailEnhancer;

  @NonNull
  public final ScrollableTextView etPrompt;

  @NonNull
  public final TextView faceIEFreeTag;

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
  public final ImageView ivPromptsHint;

  @NonNull
  public final ImageView ivStyleHint;

  @NonNull
  public final ImageView ivSwitchFaceIE;

  @NonNull
  public final ImageView ivUploadImageTip;

  @NonNull
  public final LinearLayout llAdvancedOptionContainer;

  @NonNull
  public final LinearLayout llAdvancedOptionTitle;

  @NonNull
  public final LinearLayout llDetailTitle;

  @NonNull
  public final LinearLayout llPart1;

  @NonNull
  public final LinearLayout llPart2;

  @NonNull
  public final LinearLayout llPromptArea;

  /**
   * This field is filled from the resource id ll_tip_vip, so the field name and the id name do not
   * match in form.
   */
  @NonNull
  public final LinearLayout llTipVip;

  @NonNull
  public final PAGView pagRandomInspirationIcon;

  @NonNull
  public final RelativeLayout rlAssistant;

  /**
   * Holds a binding for the included create area rather than a plain view; its root and children
   * are reached through that binding.
   */
  @NonNull
  public final TurboCreateBinding rlCreateArea;

  @NonNull
  public final RelativeLayout rlEditTextContainer;

  @NonNull
  public final RelativeLayout rlFaceDetail;

  @NonNull
  public final RelativeLayout rlFindMorePrompt;

  /**
   * Holds the same object as rootView, not a child found by id.
   */
  @NonNull
  public final RelativeLayout rlPrompt;

  @NonNull
  public final RelativeLayout rlPromptArea;

  @NonNull
  public final RelativeLayout rlRefreshPrompt;

  @NonNull
  public final NestedRecyclerView rvCanvas;

  @NonNull
  public final RecyclerView rvUploadImage;

  /**
   * Filled from a scroll view id in a library's R class, not from the app's own R.
   */
  @NonNull
  public final MyNestedScrollView scrollView;

  @NonNull
  public final CustomBoldTextView tvAdvancedUnfold;

  @NonNull
  public final CustomBoldTextView tvBrnClear;

  @NonNull
  public final CustomBoldTextView tvCanvas;

  @NonNull
  public final CustomBoldTextView tvDetailControl;

  @NonNull
  public final TextView tvDetailEnhance;

  @NonNull
  public final TextView tvDetailEnhancePro;

  @NonNull
  public final TextView tvDetailEnhancementLevel;

  @NonNull
  public final CustomRegularTextView tvF1AbsentReason;

  @NonNull
  public final CustomRegularTextView tvFaceIE;

  @NonNull
  public final CustomBoldTextView tvFeature;

  @NonNull
  public final CustomBoldTextView tvStyle;

  /**
   * Filled from the snake_case resource id tv_style_description.
   */
  @NonNull
  public final MarqueeTextView tvStyleDescription;

  @NonNull
  public final CustomBoldTextView tvUploadImage;

  @NonNull
  public final View vBgOfDetailEnhance;

  @NonNull
  public final DreamStyleChooseViewV2 vDreamStyleChoose;

  @NonNull
  public final View vTopEndOfDetailEnhanceBg;

  private FragmentDreamEditBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout clDetailEnhancer, @NonNull ScrollableTextView etPrompt,
      @NonNull TextView faceIEFreeTag, @NonNull ImageView ivAdvancedUnfold,
      @NonNull ImageView ivBtnDetailEnhanceLastLevel, @NonNull ImageView ivBtnDetailEnhanceNextLevel,
      @NonNull ImageView ivDetailEnhanceHint, @NonNull ImageView ivFaceIETip,
      @NonNull ImageView ivPromptsHint, @NonNull ImageView ivStyleHint,
      @NonNull ImageView ivSwitchFaceIE, @NonNull ImageView ivUploadImageTip,
      @NonNull LinearLayout llAdvancedOptionContainer, @NonNull LinearLayout llAdvancedOptionTitle,
      @NonNull LinearLayout llDetailTitle, @NonNull LinearLayout llPart1, @NonNull LinearLayout llPart2,
      @NonNull LinearLayout llPromptArea, @NonNull LinearLayout llTipVip,
      @NonNull PAGView pagRandomInspirationIcon, @NonNull RelativeLayout rlAssistant,
      @NonNull TurboCreateBinding rlCreateArea, @NonNull RelativeLayout rlEditTextContainer,
      @NonNull RelativeLayout rlFaceDetail, @NonNull RelativeLayout rlFindMorePrompt,
      @NonNull RelativeLayout rlPrompt, @NonNull RelativeLayout rlPromptArea,
      @NonNull RelativeLayout rlRefreshPrompt, @NonNull NestedRecyclerView rvCanvas,
      @NonNull RecyclerView rvUploadImage, @NonNull MyNestedScrollView scrollView,
      @NonNull CustomBoldTextView tvAdvancedUnfold, @NonNull CustomBoldTextView tvBrnClear,
      @NonNull CustomBoldTextView tvCanvas, @NonNull CustomBoldTextView tvDetailControl,
      @NonNull TextView tvDetailEnhance, @NonNull TextView tvDetailEnhancePro,
      @NonNull TextView tvDetailEnhancementLevel, @NonNull CustomRegularTextView tvF1AbsentReason,
      @NonNull CustomRegularTextView tvFaceIE, @NonNull CustomBoldTextView tvFeature,
      @NonNull CustomBoldTextView tvStyle, @NonNull MarqueeTextView tvStyleDescription,
      @NonNull CustomBoldTextView tvUploadImage, @NonNull View vBgOfDetailEnhance,
      @NonNull DreamStyleChooseViewV2 vDreamStyleChoose, @NonNull View vTopEndOfDetailEnhanceBg) {
    this.rootView = rootView;
    this.clDetailEnhancer = clDetailEnhancer;
    this.etPrompt = etPrompt;
    this.faceIEFreeTag = faceIEFreeTag;
    this.ivAdvancedUnfold = ivAdvancedUnfold;
    this.ivBtnDetailEnhanceLastLevel = ivBtnDetailEnhanceLastLevel;
    this.ivBtnDetailEnhanceNextLevel = ivBtnDetailEnhanceNextLevel;
    this.ivDetailEnhanceHint = ivDetailEnhanceHint;
    this.ivFaceIETip = ivFaceIETip;
    this.ivPromptsHint = ivPromptsHint;
    this.ivStyleHint = ivStyleHint;
    this.ivSwitchFaceIE = ivSwitchFaceIE;
    this.ivUploadImageTip = ivUploadImageTip;
    this.llAdvancedOptionContainer = llAdvancedOptionContainer;
    this.llAdvancedOptionTitle = llAdvancedOptionTitle;
    this.llDetailTitle = llDetailTitle;
    this.llPart1 = llPart1;
    this.llPart2 = llPart2;
    this.llPromptArea = llPromptArea;
    this.llTipVip = llTipVip;
    this.pagRandomInspirationIcon = pagRandomInspirationIcon;
    this.rlAssistant = rlAssistant;
    this.rlCreateArea = rlCreateArea;
    this.rlEditTextContainer = rlEditTextContainer;
    this.rlFaceDetail = rlFaceDetail;
    this.rlFindMorePrompt = rlFindMorePrompt;
    this.rlPrompt = rlPrompt;
    this.rlPromptArea = rlPromptArea;
    this.rlRefreshPrompt = rlRefreshPrompt;
    this.rvCanvas = rvCanvas;
    this.rvUploadImage = rvUploadImage;
    this.scrollView = scrollView;
    this.tvAdvancedUnfold = tvAdvancedUnfold;
    this.tvBrnClear = tvBrnClear;
    this.tvCanvas = tvCanvas;
    this.tvDetailControl = tvDetailControl;
    this.tvDetailEnhance = tvDetailEnhance;
    this.tvDetailEnhancePro = tvDetailEnhancePro;
    this.tvDetailEnhancementLevel = tvDetailEnhancementLevel;
    this.tvF1AbsentReason = tvF1AbsentReason;
    this.tvFaceIE = tvFaceIE;
    this.tvFeature = tvFeature;
    this.tvStyle = tvStyle;
    this.tvStyleDescription = tvStyleDescription;
    this.tvUploadImage = tvUploadImage;
    this.vBgOfDetailEnhance = vBgOfDetailEnhance;
    this.vDreamStyleChoose = vDreamStyleChoose;
    this.vTopEndOfDetailEnhanceBg = vTopEndOfDetailEnhanceBg;
  }

  /**
   * Returns the RelativeLayout that bind received, which is the same object as rlPrompt.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the caller must add getRoot() to a view
   * hierarchy itself.
   */
  @NonNull
  public static FragmentDreamEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDreamEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params for the root from its layout
    // attributes. The false keeps the inflated root as the return value; with true, LayoutInflater
    // would return the parent, and bind needs the layout's own root.
    View root = inflater.inflate(R.layout.fragment_dream_edit, parent, false);
    // When attachToParent is true, the parent must be non-null, or addView throws a
    // NullPointerException before any binding takes place.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching first does not change the lookups, because they search only beneath root.
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere, as long as it carries all of these ids and its root
   * is a RelativeLayout. A missing id ends in a NullPointerException. A root of another type fails
   * at the RelativeLayout cast.
   */
  @NonNull
  public static FragmentDreamEditBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the error path after the block can still read the id
    // of the lookup that failed.
    int id;
    // Leaving this block by break means a view is missing; only the return at its end leaves it
    // with a result. The label and the String variable after the block share the name missingId,
    // but labels and variables live in separate namespaces.
    missingId: {
      // The id is assigned before each lookup, never after, so when a break happens it always
      // names the view that was being sought.
      id = R.id.clDetailEnhancer;
      ConstraintLayout clDetailEnhancer = ViewBindings.findChildViewById(rootView, id);
      if (clDetailEnhancer == null) {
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

      // Example: if the layout lacks ivFaceIETip, every lookup through ivDetailEnhanceHint
      // succeeds, id is then set to R.id.ivFaceIETip, the lookup returns null, and the break
      // carries that id to the error message.
      id = R.id.ivFaceIETip;
      ImageView ivFaceIETip = ViewBindings.findChildViewById(rootView, id);
      if (ivFaceIETip == null) {
        break missingId;
      }

      id = R.id.ivPromptsHint;
      ImageView ivPromptsHint = ViewBindings.findChildViewById(rootView, id);
      if (ivPromptsHint == null) {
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

      id = R.id.ivUploadImageTip;
      ImageView ivUploadImageTip = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadImageTip == null) {
        break missingId;
      }

      id = R.id.llAdvancedOptionContainer;
      LinearLayout llAdvancedOptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedOptionContainer == null) {
        break missingId;
      }

      id = R.id.llAdvancedOptionTitle;
      LinearLayout llAdvancedOptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (llAdvancedOptionTitle == null) {
        break missingId;
      }

      id = R.id.llDetailTitle;
      LinearLayout llDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (llDetailTitle == null) {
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

      id = R.id.ll_tip_vip;
      LinearLayout llTipVip = ViewBindings.findChildViewById(rootView, id);
      if (llTipVip == null) {
        break missingId;
      }

      id = R.id.pagRandomInspirationIcon;
      PAGView pagRandomInspirationIcon = ViewBindings.findChildViewById(rootView, id);
      if (pagRandomInspirationIcon == null) {
        break missingId;
      }

      id = R.id.rlAssistant;
      RelativeLayout rlAssistant = ViewBindings.findChildViewById(rootView, id);
      if (rlAssistant == null) {
        break missingId;
      }

      // The included layout is found as a plain View, then bound on its own. A missing view inside
      // it makes TurboCreateBinding.bind throw from here, not from this method's missingId path.
      id = R.id.rlCreateArea;
      View rlCreateArea = ViewBindings.findChildViewById(rootView, id);
      // If the include itself is absent, the failure is reported through missingId like any other
      // missing view.
      if (rlCreateArea == null) {
        break missingId;
      }
      TurboCreateBinding binding_rlCreateArea = TurboCreateBinding.bind(rlCreateArea);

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

      id = R.id.rlFindMorePrompt;
      RelativeLayout rlFindMorePrompt = ViewBindings.findChildViewById(rootView, id);
      if (rlFindMorePrompt == null) {
        break missingId;
      }

      // The root view itself is the prompt container.
      RelativeLayout rlPrompt = (RelativeLayout) rootView;

      id = R.id.rlPromptArea;
      RelativeLayout rlPromptArea = ViewBindings.findChildViewById(rootView, id);
      if (rlPromptArea == null) {
        break missingId;
      }

      id = R.id.rlRefreshPrompt;
      RelativeLayout rlRefreshPrompt = ViewBindings.findChildViewById(rootView, id);
      if (rlRefreshPrompt == null) {
        break missingId;
      }

      id = R.id.rvCanvas;
      NestedRecyclerView rvCanvas = ViewBindings.findChildViewById(rootView, id);
      if (rvCanvas == null) {
        break missingId;
      }

      id = R.id.rvUploadImage;
      RecyclerView rvUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (rvUploadImage == null) {
        break missingId;
      }

      // Because this id comes from a library's R class, the layout's scroll view must use that
      // library id, or this lookup returns null.
      id = com.duowan.vnnlib.R.id.scroll_view;
      MyNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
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

      id = R.id.tvF1AbsentReason;
      CustomRegularTextView tvF1AbsentReason = ViewBindings.findChildViewById(rootView, id);
      if (tvF1AbsentReason == null) {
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

      id = R.id.tvStyle;
      CustomBoldTextView tvStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvStyle == null) {
        break missingId;
      }

      // The resource id is in snake_case while the field is named tvStyleDescription.
      id = R.id.tv_style_description;
      MarqueeTextView tvStyleDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleDescription == null) {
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

      id = R.id.vDreamStyleChoose;
      DreamStyleChooseViewV2 vDreamStyleChoose = ViewBindings.findChildViewById(rootView, id);
      if (vDreamStyleChoose == null) {
        break missingId;
      }

      id = R.id.vTopEndOfDetailEnhanceBg;
      View vTopEndOfDetailEnhanceBg = ViewBindings.findChildViewById(rootView, id);
      if (vTopEndOfDetailEnhanceBg == null) {
        break missingId;
      }

      // rlPrompt is passed twice, once as the root and once for the rlPrompt field, so both refer
      // to one view. The arguments must follow the constructor's parameter order exactly: many
      // share a type, so swapping two of them still compiles but binds the wrong view to a field.
      return new FragmentDreamEditBinding(rlPrompt, clDetailEnhancer, etPrompt,
          faceIEFreeTag, ivAdvancedUnfold, ivBtnDetailEnhanceLastLevel, ivBtnDetailEnhanceNextLevel,
          ivDetailEnhanceHint, ivFaceIETip, ivPromptsHint, ivStyleHint, ivSwitchFaceIE,
          ivUploadImageTip, llAdvancedOptionContainer, llAdvancedOptionTitle, llDetailTitle,
          llPart1, llPart2, llPromptArea, llTipVip, pagRandomInspirationIcon, rlAssistant,
          binding_rlCreateArea, rlEditTextContainer, rlFaceDetail, rlFindMorePrompt, rlPrompt,
          rlPromptArea, rlRefreshPrompt, rvCanvas, rvUploadImage, scrollView, tvAdvancedUnfold,
          tvBrnClear, tvCanvas, tvDetailControl, tvDetailEnhance, tvDetailEnhancePro,
          tvDetailEnhancementLevel, tvF1AbsentReason, tvFaceIE, tvFeature, tvStyle,
          tvStyleDescription, tvUploadImage, vBgOfDetailEnhance, vDreamStyleChoose,
          vTopEndOfDetailEnhanceBg);
    }
    // Reached only through a break. getResourceName turns the failed id into its full resource
    // name in the package:type/entry form, for example one ending in id/ivFaceIETip.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here ensures no binding is ever returned with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
