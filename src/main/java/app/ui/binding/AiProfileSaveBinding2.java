/*
 * Exposes the views of the profile save page layout as typed public fields. That layout has a
 * FrameLayout root holding display, information, report, style, ratio, control mode and compliance
 * areas. inflate creates the layout and hands its root to bind, and bind can also be called
 * directly on a view inflated elsewhere. bind resolves eighteen children by ID, one after another,
 * and takes the nineteenth field, rootFrame, straight from the root. Any absent child stops the
 * process with an exception naming its resource ID, so a returned binding never holds a null
 * field.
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
import com.dranonix.art.generator.view.savepage.SaveDisplayComplianceView;

public final class AiProfileSaveBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnReport;

  @NonNull
  public final TextView btnTease;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final FrameLayout flInformation;

  /**
   * Typed only as View, so any view with this ID is accepted and callers get no widget-specific
   * methods through this field.
   */
  @NonNull
  public final View invisibleFullscreenMask;

  /**
   * Declared as RelativeLayout, so the view carrying this ID in the layout must be a
   * RelativeLayout. Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout ivBtnCreative;

  @NonNull
  public final ImageView ivSuperFxIntroAnim;

  /**
   * Same object as rootView. It is filled by a cast of the root rather than by a lookup.
   */
  @NonNull
  public final FrameLayout rootFrame;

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
  public final RelativeLayout rlStyle;

  @NonNull
  public final TextView tvControlModeValue;

  @NonNull
  public final TextView tvInformation;

  @NonNull
  public final TextView tvRatioValue;

  @NonNull
  public final TextView tvStyleValue;

  private AiProfileSaveBinding2(@NonNull FrameLayout rootView, @NonNull TextView btnReport,
      @NonNull TextView btnTease, @NonNull FrameLayout flDisplay,
      @NonNull FrameLayout flInformation, @NonNull View invisibleFullscreenMask,
      @NonNull RelativeLayout ivBtnCreative, @NonNull ImageView ivSuperFxIntroAnim,
      @NonNull FrameLayout rootFrame, @NonNull View reportProblemSplit,
      @NonNull RelativeLayout rlBottomArea, @NonNull RelativeLayout rlCanvasRatio,
      @NonNull SaveDisplayComplianceView rlCompliance, @NonNull RelativeLayout rlContainer,
      @NonNull RelativeLayout rlControlMode, @NonNull RelativeLayout rlStyle,
      @NonNull TextView tvControlModeValue, @NonNull TextView tvInformation,
      @NonNull TextView tvRatioValue, @NonNull TextView tvStyleValue) {
    this.rootView = rootView;
    this.btnReport = btnReport;
    this.btnTease = btnTease;
    this.flDisplay = flDisplay;
    this.flInformation = flInformation;
    this.invisibleFullscreenMask = invisibleFullscreenMask;
    this.ivBtnCreative = ivBtnCreative;
    this.ivSuperFxIntroAnim = ivSuperFxIntroAnim;
    this.rootFrame = rootFrame;
    this.reportProblemSplit = reportProblemSplit;
    this.rlBottomArea = rlBottomArea;
    this.rlCanvasRatio = rlCanvasRatio;
    this.rlCompliance = rlCompliance;
    this.rlContainer = rlContainer;
    this.rlControlMode = rlControlMode;
    this.rlStyle = rlStyle;
    this.tvControlModeValue = tvControlModeValue;
    this.tvInformation = tvInformation;
    this.tvRatioValue = tvRatioValue;
    this.tvStyleValue = tvStyleValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiProfileSaveBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so the inflater returns the page root itself. A caller
    // passing attachToParent as true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.layout_aiprofile_save_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiProfileSaveBinding2 bind(@NonNull View rootView) {
    int id;
    // The order of the lookups decides which ID is reported when several are absent. For example,
    // if both btnTease and tvStyleValue were missing, only btnTease is named, because the block
    // exits at the first null.
    missingId: {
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

      // The resource ID is spelled differently from the field. An error for this view therefore
      // reports invisible_fullscreen_mask, not invisibleFullscreenMask.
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

      // The resource ID is spelled differently from the field, so an error for this view reports
      // iv_super_fx_intro_anim.
      id = R.id.iv_super_fx_intro_anim;
      ImageView ivSuperFxIntroAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivSuperFxIntroAnim == null) {
        break missingId;
      }

      // Taken from rootView directly, because findChildViewById only searches the root's
      // descendants and could never return the root.
      FrameLayout rootFrame = (FrameLayout) rootView;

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

      // The lookup is typed by the receiving variable, so this ID must belong to a
      // SaveDisplayComplianceView in the layout.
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

      // An error for this view names tv_information, the resource spelling, rather than the field
      // name tvInformation.
      id = R.id.tv_information;
      TextView tvInformation = ViewBindings.findChildViewById(rootView, id);
      if (tvInformation == null) {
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

      // The first argument and rootFrame are the same FrameLayout. getRoot and the public field
      // therefore return one object.
      return new AiProfileSaveBinding2((FrameLayout) rootView, btnReport, btnTease, flDisplay,
          flInformation, invisibleFullscreenMask, ivBtnCreative, ivSuperFxIntroAnim, rootFrame,
          reportProblemSplit, rlBottomArea, rlCanvasRatio, rlCompliance, rlContainer, rlControlMode,
          rlStyle, tvControlModeValue, tvInformation, tvRatioValue, tvStyleValue);
    }
    // Reached only through a break, with id still set to the failed lookup. getResourceName gives
    // the full package:type/entry form, so the message ends in something like id/btnReport.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException with this message. It is thrown at bind
    // time, not later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
