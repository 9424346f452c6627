/*
 * Wraps an inflated layout_aidream_save_page tree and exposes its required views, including
 * several custom view classes and a PAGView, as typed final fields. The single inflate method
 * inflates without attaching, optionally adds the root to a parent and hands it to bind, which can
 * also be called on its own. bind looks up each id among the root's descendants in a fixed order
 * and throws on the first one missing, so a returned binding never holds a null field. The root is
 * held twice: as the private root returned by getRoot and as the public rootContainer field.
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

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.savepage.SaveDisplayComplianceView;

import org.libpag.PAGView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Only bind constructs instances, and only after every lookup has succeeded.
 */
public final class AiDreamSavePageBinding implements ViewBinding {
  /**
   * The layout's top-level FrameLayout; it is the same object that rootContainer holds.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final RelativeLayout btnBeforeAfterVideo;

  @NonNull
  public final ImageView btnCollection;

  @NonNull
  public final ImageView btnCopy;

  @NonNull
  public final TextView btnDebug;

  @NonNull
  public final TextView btnReport;

  @NonNull
  public final TextView btnTease;

  @NonNull
  public final CustomMediumTextView f1Tag;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final FrameLayout flInformation;

  @NonNull
  public final View guideBgShadow;

  @NonNull
  public final ImageView ivBeforeAfter;

  @NonNull
  public final RelativeLayout ivBtnCreative;

  /**
   * Bound from the underscore id iv_super_fx_intro_anim; tv_information and xl_tag are handled the
   * same way, so a few field names differ in form from their ids.
   */
  @NonNull
  public final ImageView ivSuperFxIntroAnim;

  @NonNull
  public final ImageView ivTagHires;

  @NonNull
  public final LinearLayout llGuideShadow;

  /**
   * Filled by casting rootView itself rather than by a child lookup, so it is always the same
   * instance that getRoot returns.
   */
  @NonNull
  public final FrameLayout rootContainer;

  /**
   * Typed as the libpag PAGView, so the view under R.id.pagClickToPreview must be of that class,
   * or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final PAGView pagClickToPreview;

  @NonNull
  public final View reportProblemSplit;

  @NonNull
  public final RelativeLayout rlBottomArea;

  @NonNull
  public final RelativeLayout rlCanvasRatio;

  @NonNull
  public final SaveDisplayComplianceView rlCompliance;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlControlMode;

  @NonNull
  public final RelativeLayout rlPromptContainer;

  @NonNull
  public final RelativeLayout rlStyle;

  @NonNull
  public final TextView tvBtnConfirmedGuide;

  @NonNull
  public final TextView tvControlModeValue;

  @NonNull
  public final TextView tvInformation;

  @NonNull
  public final CustomRegularTextView tvPrompt;

  @NonNull
  public final TextView tvRatioValue;

  @NonNull
  public final TextView tvStyleValue;

  @NonNull
  public final TextView xlTag;

  /**
   * Copies each reference into its field without checks and relies on bind to have rejected nulls.
   * The parameter order must match the argument order in bind's return call, because several
   * neighbouring parameters share a type and a swap would still compile.
   */
  private AiDreamSavePageBinding(@NonNull FrameLayout root,
      @NonNull RelativeLayout btnBeforeAfterVideo, @NonNull ImageView btnCollection,
      @NonNull ImageView btnCopy, @NonNull TextView btnDebug, @NonNull TextView btnReport,
      @NonNull TextView btnTease, @NonNull CustomMediumTextView f1Tag,
      @NonNull FrameLayout flDisplay, @NonNull FrameLayout flInformation,
      @NonNull View guideBgShadow, @NonNull ImageView ivBeforeAfter,
      @NonNull RelativeLayout ivBtnCreative, @NonNull ImageView ivSuperFxIntroAnim,
      @NonNull ImageView ivTagHires, @NonNull LinearLayout llGuideShadow,
      @NonNull FrameLayout rootContainer, @NonNull PAGView pagClickToPreview,
      @NonNull View reportProblemSplit, @NonNull RelativeLayout rlBottomArea,
      @NonNull RelativeLayout rlCanvasRatio, @NonNull SaveDisplayComplianceView rlCompliance,
      @NonNull RelativeLayout rlContainer, @NonNull RelativeLayout rlControlMode,
      @NonNull RelativeLayout rlPromptContainer, @NonNull RelativeLayout rlStyle,
      @NonNull TextView tvBtnConfirmedGuide, @NonNull TextView tvControlModeValue,
      @NonNull TextView tvInformation, @NonNull CustomRegularTextView tvPrompt,
      @NonNull TextView tvRatioValue, @NonNull TextView tvStyleValue, @NonNull TextView xlTag) {
    this.root = root;
    this.btnBeforeAfterVideo = btnBeforeAfterVideo;
    this.btnCollection = btnCollection;
    this.btnCopy = btnCopy;
    this.btnDebug = btnDebug;
    this.btnReport = btnReport;
    this.btnTease = btnTease;
    this.f1Tag = f1Tag;
    this.flDisplay = flDisplay;
    this.flInformation = flInformation;
    this.guideBgShadow = guideBgShadow;
    this.ivBeforeAfter = ivBeforeAfter;
    this.ivBtnCreative = ivBtnCreative;
    this.ivSuperFxIntroAnim = ivSuperFxIntroAnim;
    this.ivTagHires = ivTagHires;
    this.llGuideShadow = llGuideShadow;
    this.rootContainer = rootContainer;
    this.pagClickToPreview = pagClickToPreview;
    this.reportProblemSplit = reportProblemSplit;
    this.rlBottomArea = rlBottomArea;
    this.rlCanvasRatio = rlCanvasRatio;
    this.rlCompliance = rlCompliance;
    this.rlContainer = rlContainer;
    this.rlControlMode = rlControlMode;
    this.rlPromptContainer = rlPromptContainer;
    this.rlStyle = rlStyle;
    this.tvBtnConfirmedGuide = tvBtnConfirmedGuide;
    this.tvControlModeValue = tvControlModeValue;
    this.tvInformation = tvInformation;
    this.tvPrompt = tvPrompt;
    this.tvRatioValue = tvRatioValue;
    this.tvStyleValue = tvStyleValue;
    this.xlTag = xlTag;
  }

  /**
   * Returns the FrameLayout that was passed to bind, not a copy.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, otherwise parent.addView
   * throws a NullPointerException.
   */
  @NonNull
  public static AiDreamSavePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned View is the layout root itself. Passing parent
    // still lets it supply layout params, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.layout_aidream_save_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root already added to parent stays attached there.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a FrameLayout. Every other id is searched for among its
   * descendants by ViewBindings.findChildViewById, which does not check rootView itself.
   */
  @NonNull
  public static AiDreamSavePageBinding bind(@NonNull View rootView) {
    // After a failed lookup this still holds the id that was being resolved, which the throw at
    // the end reports.
    int id;
    // Breaking out of this block skips the return and lands on the throw; only a run in which
    // every lookup is non-null returns.
    missingId: {
      // Lookups run top to bottom and stop at the first null. If both btnCopy and tvPrompt are
      // missing, only btnCopy is reported.
      id = R.id.btnBeforeAfterVideo;
      RelativeLayout btnBeforeAfterVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnBeforeAfterVideo == null) {
        break missingId;
      }

      id = R.id.btnCollection;
      ImageView btnCollection = ViewBindings.findChildViewById(rootView, id);
      if (btnCollection == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      ImageView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnDebug;
      TextView btnDebug = ViewBindings.findChildViewById(rootView, id);
      if (btnDebug == null) {
        break missingId;
      }

      id = R.id.btnReport;
      TextView btnReport = ViewBindings.findChildViewById(rootView, id);
      if (btnReport == null) {
        break missingId;
      }

      id = R.id.btnTease;
      TextView btnTease = ViewBindings.findChildViewById(rootView, id);
      if (btnTease == null) {
        break missingId;
      }

      id = R.id.f1Tag;
      CustomMediumTextView f1Tag = ViewBindings.findChildViewById(rootView, id);
      if (f1Tag == null) {
        break missingId;
      }

      id = R.id.flDisplay;
      FrameLayout flDisplay = ViewBindings.findChildViewById(rootView, id);
      if (flDisplay == null) {
        break missingId;
      }

      id = R.id.flInformation;
      FrameLayout flInformation = ViewBindings.findChildViewById(rootView, id);
      if (flInformation == null) {
        break missingId;
      }

      id = R.id.guideBgShadow;
      View guideBgShadow = ViewBindings.findChildViewById(rootView, id);
      if (guideBgShadow == null) {
        break missingId;
      }

      id = R.id.ivBeforeAfter;
      ImageView ivBeforeAfter = ViewBindings.findChildViewById(rootView, id);
      if (ivBeforeAfter == null) {
        break missingId;
      }

      id = R.id.ivBtnCreative;
      RelativeLayout ivBtnCreative = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCreative == null) {
        break missingId;
      }

      // The resource id is written with underscores while the local and the field use camel case,
      // so renaming the id in the layout means changing this line as well.
      id = R.id.iv_super_fx_intro_anim;
      ImageView ivSuperFxIntroAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivSuperFxIntroAnim == null) {
        break missingId;
      }

      id = R.id.ivTagHires;
      ImageView ivTagHires = ViewBindings.findChildViewById(rootView, id);
      if (ivTagHires == null) {
        break missingId;
      }

      id = R.id.llGuideShadow;
      LinearLayout llGuideShadow = ViewBindings.findChildViewById(rootView, id);
      if (llGuideShadow == null) {
        break missingId;
      }

      // Taken from rootView by a cast, because findChildViewById only searches below rootView. A
      // root that is not a FrameLayout fails here with ClassCastException, before the remaining
      // lookups run.
      FrameLayout rootContainer = (FrameLayout) rootView;

      id = R.id.pagClickToPreview;
      PAGView pagClickToPreview = ViewBindings.findChildViewById(rootView, id);
      if (pagClickToPreview == null) {
        break missingId;
      }

      id = R.id.reportProblemSplit;
      View reportProblemSplit = ViewBindings.findChildViewById(rootView, id);
      if (reportProblemSplit == null) {
        break missingId;
      }

      id = R.id.rlBottomArea;
      RelativeLayout rlBottomArea = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomArea == null) {
        break missingId;
      }

      id = R.id.rlCanvasRatio;
      RelativeLayout rlCanvasRatio = ViewBindings.findChildViewById(rootView, id);
      if (rlCanvasRatio == null) {
        break missingId;
      }

      id = R.id.rlCompliance;
      SaveDisplayComplianceView rlCompliance = ViewBindings.findChildViewById(rootView, id);
      if (rlCompliance == null) {
        break missingId;
      }

      id = R.id.rlContainer;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.rlControlMode;
      RelativeLayout rlControlMode = ViewBindings.findChildViewById(rootView, id);
      if (rlControlMode == null) {
        break missingId;
      }

      id = R.id.rlPromptContainer;
      RelativeLayout rlPromptContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlPromptContainer == null) {
        break missingId;
      }

      id = R.id.rlStyle;
      RelativeLayout rlStyle = ViewBindings.findChildViewById(rootView, id);
      if (rlStyle == null) {
        break missingId;
      }

      id = R.id.tvBtnConfirmedGuide;
      TextView tvBtnConfirmedGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnConfirmedGuide == null) {
        break missingId;
      }

      id = R.id.tvControlModeValue;
      TextView tvControlModeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvControlModeValue == null) {
        break missingId;
      }

      // Another underscore id, tv_information, bound to the camel-case tvInformation.
      id = R.id.tv_information;
      TextView tvInformation = ViewBindings.findChildViewById(rootView, id);
      if (tvInformation == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      CustomRegularTextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tvRatioValue;
      TextView tvRatioValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRatioValue == null) {
        break missingId;
      }

      id = R.id.tvStyleValue;
      TextView tvStyleValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleValue == null) {
        break missingId;
      }

      id = R.id.xl_tag;
      TextView xlTag = ViewBindings.findChildViewById(rootView, id);
      if (xlTag == null) {
        break missingId;
      }

      // Casts rootView again for the root argument, so root and rootContainer end up as the same
      // object.
      return new AiDreamSavePageBinding((FrameLayout) rootView, btnBeforeAfterVideo, btnCollection,
          btnCopy, btnDebug, btnReport, btnTease, f1Tag, flDisplay, flInformation, guideBgShadow,
          ivBeforeAfter, ivBtnCreative, ivSuperFxIntroAnim, ivTagHires, llGuideShadow,
          rootContainer, pagClickToPreview, reportProblemSplit, rlBottomArea, rlCanvasRatio,
          rlCompliance, rlContainer, rlControlMode, rlPromptContainer, rlStyle, tvBtnConfirmedGuide,
          tvControlModeValue, tvInformation, tvPrompt, tvRatioValue, tvStyleValue, xlTag);
    }
    // Converts the id to its full name in the form package:id/entry, for example
    // package:id/rlStyle when the rlStyle lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException, and no partially filled
    // binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
