/*
 * Holds final references to thirty-four descendants of a view tree whose root is a FrameLayout,
 * each found once by ID so callers avoid repeated lookups. bind is the only factory, so callers
 * pass in a tree they have inflated themselves. bind walks the IDs in a fixed order and stops at
 * the first view it cannot find, throwing a NullPointerException that names that ID. Only when all
 * thirty-four are found does it call the private constructor. Two IDs come from a second R class
 * rather than the imported one, so the layout must carry those exact ID values.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mmin18.widget.RealtimeBlurView;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.BeforeAfterImageViewV2;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;
import com.makeramen.roundedimageview.RoundedImageView;

public final class SketchEditBinding implements ViewBinding {
  /**
   * The object passed to bind, kept as-is and returned by getRoot. bind's cast makes its type
   * FrameLayout.
   */
  private final FrameLayout rootView;

  /**
   * From R.id.btn_edit_demo; snake_case IDs become camelCase fields, so iv_arrow_1 becomes
   * ivArrow1. Like all thirty-four public fields, it is non-null in any binding, because bind
   * throws before constructing one with a missing view.
   */
  public final ImageView btnEditDemo;

  public final ImageView btnEditLineart;

  public final ConstraintLayout clSketchToGen;

  public final FrameLayout flBeforeAndAfterLineart;

  public final FrameLayout flDisplayArea;

  public final FrameLayout flIntensityArea;

  public final ImageView ivArrow1;

  public final ImageView ivCancel;

  public final RoundedImageView ivDemo1;

  public final RoundedImageView ivDemo2;

  /**
   * Bound from R.id.iv_sketch with the type BeforeAfterImageViewV2. The layout's view under that
   * ID must be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  public final BeforeAfterImageViewV2 ivSketch;

  public final ImageView ivVip;

  /**
   * From R.id.mask, typed RealtimeBlurView, with the same class requirement as the other
   * custom-typed fields.
   */
  public final RealtimeBlurView mask;

  public final FrameLayout placeholderForLineart;

  public final RelativeLayout rlIntensity;

  public final RelativeLayout rlPresetDemos;

  public final RelativeLayout rlRangeIntensity;

  /**
   * From R.id.rsbRangeIntensity, typed as the RangeSeekBar imported from the view.rangeSeekBar
   * package. It is separate from the platform SeekBar held in sbContinuous.
   */
  public final RangeSeekBar rsbRangeIntensity;

  public final RecyclerView rvGenerationResultList;

  public final RecyclerView rvLine1;

  public final RecyclerView rvLine2;

  public final SeekBar sbContinuous;

  /**
   * Resolved through the scroll_view constant of the second R class, unlike most fields, which use
   * the R class imported at the top.
   */
  public final NestedScrollView scrollView;

  public final CustomBoldTextView tvBtnOk;

  public final CustomRegularTextView tvContinuousSbValue;

  public final CustomRegularTextView tvDemoTip1;

  public final CustomRegularTextView tvDemoTip2;

  public final CustomRegularTextView tvIntensityPrompt;

  public final CustomRegularTextView tvMessage;

  public final CustomRegularTextView tvRangeIntensityPrompt;

  public final CustomBoldTextView tvRangeIntensityTitle;

  public final CustomRegularTextView tvRangeIntensityValue;

  /**
   * Also resolved through the second R class, via its tv_title constant. The view found must be a
   * CustomBoldTextView.
   */
  public final CustomBoldTextView tvTitle;

  public final CustomBoldTextView tvUploadImageFunMessage;

  /**
   * Private and called only from bind, which passes arguments in field-declaration order. Adding
   * or removing a view means changing the field, this parameter, the assignment, the lookup in
   * bind and the constructor call together, or the arguments shift onto the wrong fields.
   */
  private SketchEditBinding(FrameLayout rootView, ImageView btnEditDemo, ImageView btnEditLineart,
      ConstraintLayout clSketchToGen, FrameLayout flBeforeAndAfterLineart,
      FrameLayout flDisplayArea, FrameLayout flIntensityArea, ImageView ivArrow1, ImageView ivCancel,
      RoundedImageView ivDemo1, RoundedImageView ivDemo2, BeforeAfterImageViewV2 ivSketch,
      ImageView ivVip, RealtimeBlurView mask, FrameLayout placeholderForLineart,
      RelativeLayout rlIntensity, RelativeLayout rlPresetDemos, RelativeLayout rlRangeIntensity,
      RangeSeekBar rsbRangeIntensity, RecyclerView rvGenerationResultList, RecyclerView rvLine1,
      RecyclerView rvLine2, SeekBar sbContinuous, NestedScrollView scrollView,
      CustomBoldTextView tvBtnOk, CustomRegularTextView tvContinuousSbValue,
      CustomRegularTextView tvDemoTip1, CustomRegularTextView tvDemoTip2,
      CustomRegularTextView tvIntensityPrompt, CustomRegularTextView tvMessage,
      CustomRegularTextView tvRangeIntensityPrompt, CustomBoldTextView tvRangeIntensityTitle,
      CustomRegularTextView tvRangeIntensityValue, CustomBoldTextView tvTitle,
      CustomBoldTextView tvUploadImageFunMessage) {
    this.rootView = rootView;
    this.btnEditDemo = btnEditDemo;
    this.btnEditLineart = btnEditLineart;
    this.clSketchToGen = clSketchToGen;
    this.flBeforeAndAfterLineart = flBeforeAndAfterLineart;
    this.flDisplayArea = flDisplayArea;
    this.flIntensityArea = flIntensityArea;
    this.ivArrow1 = ivArrow1;
    this.ivCancel = ivCancel;
    this.ivDemo1 = ivDemo1;
    this.ivDemo2 = ivDemo2;
    this.ivSketch = ivSketch;
    this.ivVip = ivVip;
    this.mask = mask;
    this.placeholderForLineart = placeholderForLineart;
    this.rlIntensity = rlIntensity;
    this.rlPresetDemos = rlPresetDemos;
    this.rlRangeIntensity = rlRangeIntensity;
    this.rsbRangeIntensity = rsbRangeIntensity;
    this.rvGenerationResultList = rvGenerationResultList;
    this.rvLine1 = rvLine1;
    this.rvLine2 = rvLine2;
    this.sbContinuous = sbContinuous;
    this.scrollView = scrollView;
    this.tvBtnOk = tvBtnOk;
    this.tvContinuousSbValue = tvContinuousSbValue;
    this.tvDemoTip1 = tvDemoTip1;
    this.tvDemoTip2 = tvDemoTip2;
    this.tvIntensityPrompt = tvIntensityPrompt;
    this.tvMessage = tvMessage;
    this.tvRangeIntensityPrompt = tvRangeIntensityPrompt;
    this.tvRangeIntensityTitle = tvRangeIntensityTitle;
    this.tvRangeIntensityValue = tvRangeIntensityValue;
    this.tvTitle = tvTitle;
    this.tvUploadImageFunMessage = tvUploadImageFunMessage;
  }

  /**
   * Returns the FrameLayout given to bind; no new view is created.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Requires rootView to be a FrameLayout whose descendants hold every listed ID, each with a view
   * of the declared type. findChildViewById searches only the children of rootView and their
   * subtrees, and returns null when rootView is not a ViewGroup. For example, passing a plain View
   * fails the first lookup, so the message names btn_edit_demo.
   */
  public static SketchEditBinding bind(View rootView) {
    int id;
    // The labeled block lets any failed check jump straight to the error path while id still holds
    // the ID that failed.
    missingId: {
      id = R.id.btn_edit_demo;
      // Assigning the generic result to ImageView inserts a cast. A view of an unrelated class
      // under this ID throws ClassCastException rather than reaching the missing-view message.
      ImageView btnEditDemo = ViewBindings.findChildViewById(rootView, id);
      if (btnEditDemo == null) {
        break missingId;
      }

      id = R.id.btn_edit_lineart;
      ImageView btnEditLineart = ViewBindings.findChildViewById(rootView, id);
      if (btnEditLineart == null) {
        break missingId;
      }

      id = R.id.cl_sketch_to_gen;
      ConstraintLayout clSketchToGen = ViewBindings.findChildViewById(rootView, id);
      if (clSketchToGen == null) {
        break missingId;
      }

      id = R.id.fl_before_and_after_lineart;
      FrameLayout flBeforeAndAfterLineart = ViewBindings.findChildViewById(rootView, id);
      if (flBeforeAndAfterLineart == null) {
        break missingId;
      }

      id = R.id.flDisplayArea;
      FrameLayout flDisplayArea = ViewBindings.findChildViewById(rootView, id);
      if (flDisplayArea == null) {
        break missingId;
      }

      id = R.id.flIntensityArea;
      FrameLayout flIntensityArea = ViewBindings.findChildViewById(rootView, id);
      if (flIntensityArea == null) {
        break missingId;
      }

      id = R.id.iv_arrow_1;
      ImageView ivArrow1 = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow1 == null) {
        break missingId;
      }

      id = R.id.iv_cancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.iv_demo_1;
      RoundedImageView ivDemo1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDemo1 == null) {
        break missingId;
      }

      id = R.id.iv_demo_2;
      RoundedImageView ivDemo2 = ViewBindings.findChildViewById(rootView, id);
      if (ivDemo2 == null) {
        break missingId;
      }

      id = R.id.iv_sketch;
      // The custom BeforeAfterImageViewV2 type is enforced here by the implicit cast on
      // assignment.
      BeforeAfterImageViewV2 ivSketch = ViewBindings.findChildViewById(rootView, id);
      if (ivSketch == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.mask;
      RealtimeBlurView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.placeholder_for_lineart;
      FrameLayout placeholderForLineart = ViewBindings.findChildViewById(rootView, id);
      if (placeholderForLineart == null) {
        break missingId;
      }

      id = R.id.rlIntensity;
      RelativeLayout rlIntensity = ViewBindings.findChildViewById(rootView, id);
      if (rlIntensity == null) {
        break missingId;
      }

      id = R.id.rlPresetDemos;
      RelativeLayout rlPresetDemos = ViewBindings.findChildViewById(rootView, id);
      if (rlPresetDemos == null) {
        break missingId;
      }

      id = R.id.rlRangeIntensity;
      RelativeLayout rlRangeIntensity = ViewBindings.findChildViewById(rootView, id);
      if (rlRangeIntensity == null) {
        break missingId;
      }

      id = R.id.rsbRangeIntensity;
      RangeSeekBar rsbRangeIntensity = ViewBindings.findChildViewById(rootView, id);
      if (rsbRangeIntensity == null) {
        break missingId;
      }

      id = R.id.rvGenerationResultList;
      RecyclerView rvGenerationResultList = ViewBindings.findChildViewById(rootView, id);
      if (rvGenerationResultList == null) {
        break missingId;
      }

      id = R.id.rvLine1;
      RecyclerView rvLine1 = ViewBindings.findChildViewById(rootView, id);
      if (rvLine1 == null) {
        break missingId;
      }

      id = R.id.rvLine2;
      RecyclerView rvLine2 = ViewBindings.findChildViewById(rootView, id);
      if (rvLine2 == null) {
        break missingId;
      }

      id = R.id.sbContinuous;
      SeekBar sbContinuous = ViewBindings.findChildViewById(rootView, id);
      if (sbContinuous == null) {
        break missingId;
      }

      // This ID constant is read from the second R class. The lookup succeeds only if the layout's
      // view carries this same ID value.
      id = com.duowan.vnnlib.R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomBoldTextView tvBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOk == null) {
        break missingId;
      }

      id = R.id.tvContinuousSbValue;
      CustomRegularTextView tvContinuousSbValue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinuousSbValue == null) {
        break missingId;
      }

      id = R.id.tv_demo_tip_1;
      CustomRegularTextView tvDemoTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDemoTip1 == null) {
        break missingId;
      }

      id = R.id.tv_demo_tip_2;
      CustomRegularTextView tvDemoTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDemoTip2 == null) {
        break missingId;
      }

      id = R.id.tv_intensity_prompt;
      CustomRegularTextView tvIntensityPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvIntensityPrompt == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvRangeIntensityPrompt;
      CustomRegularTextView tvRangeIntensityPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvRangeIntensityPrompt == null) {
        break missingId;
      }

      id = R.id.tvRangeIntensityTitle;
      CustomBoldTextView tvRangeIntensityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRangeIntensityTitle == null) {
        break missingId;
      }

      id = R.id.tvRangeIntensityValue;
      CustomRegularTextView tvRangeIntensityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRangeIntensityValue == null) {
        break missingId;
      }

      // tv_title is likewise read from the second R class, and the result is cast to
      // CustomBoldTextView.
      id = com.duowan.vnnlib.R.id.tv_title;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_upload_image_fun_message;
      CustomBoldTextView tvUploadImageFunMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadImageFunMessage == null) {
        break missingId;
      }

      // Reached only after all thirty-four checks pass. The FrameLayout cast still throws
      // ClassCastException for any other root class.
      return new SketchEditBinding((FrameLayout) rootView, btnEditDemo, btnEditLineart,
          clSketchToGen, flBeforeAndAfterLineart, flDisplayArea, flIntensityArea, ivArrow1, ivCancel,
          ivDemo1, ivDemo2, ivSketch, ivVip, mask, placeholderForLineart, rlIntensity, rlPresetDemos,
          rlRangeIntensity, rsbRangeIntensity, rvGenerationResultList, rvLine1, rvLine2, sbContinuous,
          scrollView, tvBtnOk, tvContinuousSbValue, tvDemoTip1, tvDemoTip2, tvIntensityPrompt, tvMessage,
          tvRangeIntensityPrompt, tvRangeIntensityTitle, tvRangeIntensityValue, tvTitle,
          tvUploadImageFunMessage);
    }
    // id holds the ID of the lookup that broke out. For example, if only tv_message is absent, the
    // twenty-eight lookups before it succeed, the five after it never run, and the message names
    // tv_message in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
