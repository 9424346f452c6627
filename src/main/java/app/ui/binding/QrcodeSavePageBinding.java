/*
 * Turns an inflated layout_qrcode_save_page tree into one object with twenty-eight id-resolved
 * child views plus the FrameLayout root, which is exposed twice, as getRoot() and as rootFrame.
 * inflate creates the tree and forwards it to bind. bind runs the lookups in field order and stops
 * with an exception at the first absent id. Otherwise it casts the root once and passes that
 * reference into both root slots of the private constructor. Fields typed as plain View accept any
 * widget under their id. Typed fields such as rlCompliance need that class or a subclass.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.savepage.SaveDisplayComplianceView;

public final class QrcodeSavePageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnCollection;

  @NonNull
  public final ImageView btnCopy;

  @NonNull
  public final TextView btnQrcodeTip;

  @NonNull
  public final TextView btnReport;

  @NonNull
  public final TextView btnTease;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final FrameLayout flInformation;

  @NonNull
  public final FrameLayout flOtherContain;

  /**
   * Typed as plain View, like qrcodeTipSplit, reportProblemSplit and viewMask. Its lookup
   * therefore fails only when no descendant carries the invisible_fullscreen_mask id.
   */
  @NonNull
  public final View invisibleFullscreenMask;

  /**
   * This field is a RelativeLayout, read from the ivBtnCreative id. An ImageView or any other
   * non-RelativeLayout at that id throws ClassCastException in bind.
   */
  @NonNull
  public final RelativeLayout ivBtnCreative;

  @NonNull
  public final ImageView ivLoading;

  /**
   * This is the same object as rootView, because bind fills both from one cast, so getRoot() and
   * rootFrame always return the identical reference.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final View qrcodeTipSplit;

  @NonNull
  public final View reportProblemSplit;

  @NonNull
  public final RelativeLayout rlBottomArea;

  @NonNull
  public final RelativeLayout rlCanvasRatio;

  /**
   * Declared as SaveDisplayComplianceView although its id has the rl prefix. The lookup accepts
   * only that class or a subclass.
   */
  @NonNull
  public final SaveDisplayComplianceView rlCompliance;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final RelativeLayout rlControlMode;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RelativeLayout rlPromptContainer;

  @NonNull
  public final RelativeLayout rlStyle;

  @NonNull
  public final TextView tvControlModeValue;

  /**
   * Resolved from the tv_information id, so a failure message shows tv_information rather than the
   * field name.
   */
  @NonNull
  public final TextView tvInformation;

  @NonNull
  public final CustomRegularTextView tvPrompt;

  @NonNull
  public final TextView tvQrcodeRecognResult;

  @NonNull
  public final TextView tvRatioValue;

  @NonNull
  public final TextView tvStyleValue;

  @NonNull
  public final View viewMask;

  /**
   * The constructor takes the root twice, first as rootView and later as rootFrame, and bind
   * supplies the same reference for both. Many neighbouring parameters share a type, so swapping
   * two of them would still compile. Argument order must therefore follow this parameter list
   * exactly.
   */
  private QrcodeSavePageBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnCollection,
      @NonNull ImageView btnCopy, @NonNull TextView btnQrcodeTip, @NonNull TextView btnReport,
      @NonNull TextView btnTease, @NonNull FrameLayout flDisplay,
      @NonNull FrameLayout flInformation, @NonNull FrameLayout flOtherContain,
      @NonNull View invisibleFullscreenMask, @NonNull RelativeLayout ivBtnCreative,
      @NonNull ImageView ivLoading, @NonNull FrameLayout rootFrame, @NonNull View qrcodeTipSplit,
      @NonNull View reportProblemSplit, @NonNull RelativeLayout rlBottomArea,
      @NonNull RelativeLayout rlCanvasRatio, @NonNull SaveDisplayComplianceView rlCompliance,
      @NonNull RelativeLayout rlContainer, @NonNull RelativeLayout rlControlMode,
      @NonNull RelativeLayout rlLoading, @NonNull RelativeLayout rlPromptContainer,
      @NonNull RelativeLayout rlStyle, @NonNull TextView tvControlModeValue,
      @NonNull TextView tvInformation, @NonNull CustomRegularTextView tvPrompt,
      @NonNull TextView tvQrcodeRecognResult, @NonNull TextView tvRatioValue,
      @NonNull TextView tvStyleValue, @NonNull View viewMask) {
    this.rootView = rootView;
    this.btnCollection = btnCollection;
    this.btnCopy = btnCopy;
    this.btnQrcodeTip = btnQrcodeTip;
    this.btnReport = btnReport;
    this.btnTease = btnTease;
    this.flDisplay = flDisplay;
    this.flInformation = flInformation;
    this.flOtherContain = flOtherContain;
    this.invisibleFullscreenMask = invisibleFullscreenMask;
    this.ivBtnCreative = ivBtnCreative;
    this.ivLoading = ivLoading;
    this.rootFrame = rootFrame;
    this.qrcodeTipSplit = qrcodeTipSplit;
    this.reportProblemSplit = reportProblemSplit;
    this.rlBottomArea = rlBottomArea;
    this.rlCanvasRatio = rlCanvasRatio;
    this.rlCompliance = rlCompliance;
    this.rlContainer = rlContainer;
    this.rlControlMode = rlControlMode;
    this.rlLoading = rlLoading;
    this.rlPromptContainer = rlPromptContainer;
    this.rlStyle = rlStyle;
    this.tvControlModeValue = tvControlModeValue;
    this.tvInformation = tvInformation;
    this.tvPrompt = tvPrompt;
    this.tvQrcodeRecognResult = tvQrcodeRecognResult;
    this.tvRatioValue = tvRatioValue;
    this.tvStyleValue = tvStyleValue;
    this.viewMask = viewMask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrcodeSavePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. attachToRoot false keeps the return value the
    // layout root, and the addView below attaches it only when asked, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_qrcode_save_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrcodeSavePageBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Twenty-eight lookups run in field order. Any break abandons the remaining lookups and jumps
    // to the error path with id set to the lookup that failed.
    missingId: {
      id = R.id.btnCollection;
      // The target type is inferred from the variable. A view under this id that is not an
      // ImageView therefore throws ClassCastException instead of reaching the break.
      ImageView btnCollection = ViewBindings.findChildViewById(rootView, id);
      if (btnCollection == null) {
        break missingId;
      }

      id = R.id.btnCopy;
      ImageView btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btnQrcodeTip;
      TextView btnQrcodeTip = ViewBindings.findChildViewById(rootView, id);
      if (btnQrcodeTip == null) {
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

      id = R.id.flOtherContain;
      FrameLayout flOtherContain = ViewBindings.findChildViewById(rootView, id);
      if (flOtherContain == null) {
        break missingId;
      }

      id = R.id.invisible_fullscreen_mask;
      View invisibleFullscreenMask = ViewBindings.findChildViewById(rootView, id);
      if (invisibleFullscreenMask == null) {
        break missingId;
      }

      id = R.id.ivBtnCreative;
      RelativeLayout ivBtnCreative = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCreative == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      // The root is cast here, midway through the lookups. With a wrong root type,
      // ClassCastException appears only after the first eleven children were found, and no later
      // missing child is reported in that case.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.qrcodeTipSplit;
      View qrcodeTipSplit = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeTipSplit == null) {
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

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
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

      id = R.id.tvControlModeValue;
      TextView tvControlModeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvControlModeValue == null) {
        break missingId;
      }

      // The id is spelled in snake case, unlike its neighbours, and an error message uses this
      // spelling.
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

      id = R.id.tvQrcodeRecognResult;
      TextView tvQrcodeRecognResult = ViewBindings.findChildViewById(rootView, id);
      if (tvQrcodeRecognResult == null) {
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

      id = R.id.viewMask;
      View viewMask = ViewBindings.findChildViewById(rootView, id);
      if (viewMask == null) {
        break missingId;
      }

      // rootFrame is passed both first and as the thirteenth argument, matching the rootView and
      // rootFrame parameters.
      return new QrcodeSavePageBinding(rootFrame, btnCollection, btnCopy, btnQrcodeTip, btnReport,
          btnTease, flDisplay, flInformation, flOtherContain, invisibleFullscreenMask,
          ivBtnCreative, ivLoading, rootFrame, qrcodeTipSplit, reportProblemSplit, rlBottomArea,
          rlCanvasRatio, rlCompliance, rlContainer, rlControlMode, rlLoading, rlPromptContainer,
          rlStyle, tvControlModeValue, tvInformation, tvPrompt, tvQrcodeRecognResult, tvRatioValue,
          tvStyleValue, viewMask);
    }
    // getResourceName returns a package:type/entry string, so a missing viewMask yields a message
    // ending in id/viewMask.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
