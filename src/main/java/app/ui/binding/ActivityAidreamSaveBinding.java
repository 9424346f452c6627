/*
 * Binds the activity_aidream_save layout by resolving twenty-six child views by id and keeping
 * them as final public fields beside the RelativeLayout root. The one-argument inflate delegates
 * to the three-argument one, which inflates the layout, optionally attaches it to the parent and
 * hands the root to bind. bind checks each id in the same order as the fields and builds the
 * object only when every view exists. Otherwise it throws, naming the first absent id, so a
 * constructed binding never holds a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.CustomViewPager;
import com.dranonix.art.generator.view.savepage.ExportSettingsView;
import com.dranonix.art.generator.view.springfestival.ExportAsVideoOrGifPanel;

public final class ActivityAidreamSaveBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to RelativeLayout only at the final
   * constructor call, after every child lookup has succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnAiExpand;

  @NonNull
  public final LinearLayout btnEditVideo;

  @NonNull
  public final LinearLayout btnFaceRedraw;

  @NonNull
  public final LinearLayout btnHires;

  @NonNull
  public final LinearLayout btnMicroPainting;

  @NonNull
  public final LinearLayout btnRedraw;

  @NonNull
  public final LinearLayout btnRepair;

  @NonNull
  public final LinearLayout btnRetouch;

  @NonNull
  public final ImageView btnSave;

  @NonNull
  public final ImageView btnSaveVideo;

  @NonNull
  public final LinearLayout btnShare;

  @NonNull
  public final LinearLayout btnShareVideo;

  /**
   * Typed as the app's ExportSettingsView. findChildViewById infers its return type from the
   * assignment, so if the layout puts a different class under this id, the lookup throws
   * ClassCastException instead of returning null.
   */
  @NonNull
  public final ExportSettingsView imageExportSetting;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBtnShareVideo;

  @NonNull
  public final ImageView ivHiresDot;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final LinearLayout llDynamicStaticState;

  @NonNull
  public final ExportAsVideoOrGifPanel panelExportVideoOrGif;

  /**
   * Filled from R.id.rl_bottom_fun_image; the field name and the resource id name differ, so
   * search the layout by the id rather than by the field.
   */
  @NonNull
  public final RelativeLayout rlBottomFunImage;

  /**
   * Filled from R.id.rl_bottom_fun_video, following the same naming split as rlBottomFunImage.
   */
  @NonNull
  public final RelativeLayout rlBottomFunVideo;

  @NonNull
  public final CustomRegularTextView tvBtnDynamicState;

  @NonNull
  public final TextView tvBtnRepair;

  @NonNull
  public final CustomRegularTextView tvBtnStaticState;

  @NonNull
  public final TextView tvDebugShowUrl;

  @NonNull
  public final CustomViewPager viewPager;

  /**
   * Private, so instances come only from bind, which passes only non-null views it found. The
   * parameter order must match the call in bind: many neighbouring parameters share LinearLayout
   * or ImageView, so swapping two of them would still compile but would cross two fields.
   */
  private ActivityAidreamSaveBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout btnAiExpand, @NonNull LinearLayout btnEditVideo,
      @NonNull LinearLayout btnFaceRedraw, @NonNull LinearLayout btnHires,
      @NonNull LinearLayout btnMicroPainting, @NonNull LinearLayout btnRedraw,
      @NonNull LinearLayout btnRepair, @NonNull LinearLayout btnRetouch, @NonNull ImageView btnSave,
      @NonNull ImageView btnSaveVideo, @NonNull LinearLayout btnShare,
      @NonNull LinearLayout btnShareVideo, @NonNull ExportSettingsView imageExportSetting,
      @NonNull ImageView ivBack, @NonNull ImageView ivBtnShareVideo, @NonNull ImageView ivHiresDot,
      @NonNull ImageView ivHome, @NonNull LinearLayout llDynamicStaticState,
      @NonNull ExportAsVideoOrGifPanel panelExportVideoOrGif,
      @NonNull RelativeLayout rlBottomFunImage, @NonNull RelativeLayout rlBottomFunVideo,
      @NonNull CustomRegularTextView tvBtnDynamicState, @NonNull TextView tvBtnRepair,
      @NonNull CustomRegularTextView tvBtnStaticState, @NonNull TextView tvDebugShowUrl,
      @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.btnAiExpand = btnAiExpand;
    this.btnEditVideo = btnEditVideo;
    this.btnFaceRedraw = btnFaceRedraw;
    this.btnHires = btnHires;
    this.btnMicroPainting = btnMicroPainting;
    this.btnRedraw = btnRedraw;
    this.btnRepair = btnRepair;
    this.btnRetouch = btnRetouch;
    this.btnSave = btnSave;
    this.btnSaveVideo = btnSaveVideo;
    this.btnShare = btnShare;
    this.btnShareVideo = btnShareVideo;
    this.imageExportSetting = imageExportSetting;
    this.ivBack = ivBack;
    this.ivBtnShareVideo = ivBtnShareVideo;
    this.ivHiresDot = ivHiresDot;
    this.ivHome = ivHome;
    this.llDynamicStaticState = llDynamicStaticState;
    this.panelExportVideoOrGif = panelExportVideoOrGif;
    this.rlBottomFunImage = rlBottomFunImage;
    this.rlBottomFunVideo = rlBottomFunVideo;
    this.tvBtnDynamicState = tvBtnDynamicState;
    this.tvBtnRepair = tvBtnRepair;
    this.tvBtnStaticState = tvBtnStaticState;
    this.tvDebugShowUrl = tvDebugShowUrl;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater has no container to build layout params for, so any layout_
   * attributes on the XML root are not applied to the returned view.
   */
  @NonNull
  public static ActivityAidreamSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAidreamSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that layout params for the root are generated against it.
    // Attaching is always left to the step below, so the call returns the layout root itself
    // rather than the parent, and the root is added at most once.
    View root = inflater.inflate(R.layout.activity_aidream_save, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAidreamSaveBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookups follow the field order, and that order decides which id is reported when several
      // views are missing.
      id = R.id.btnAiExpand;
      LinearLayout btnAiExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnAiExpand == null) {
        break missingId;
      }

      id = R.id.btnEditVideo;
      LinearLayout btnEditVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnEditVideo == null) {
        break missingId;
      }

      id = R.id.btnFaceRedraw;
      LinearLayout btnFaceRedraw = ViewBindings.findChildViewById(rootView, id);
      if (btnFaceRedraw == null) {
        break missingId;
      }

      id = R.id.btnHires;
      LinearLayout btnHires = ViewBindings.findChildViewById(rootView, id);
      if (btnHires == null) {
        break missingId;
      }

      id = R.id.btnMicroPainting;
      LinearLayout btnMicroPainting = ViewBindings.findChildViewById(rootView, id);
      if (btnMicroPainting == null) {
        break missingId;
      }

      id = R.id.btnRedraw;
      LinearLayout btnRedraw = ViewBindings.findChildViewById(rootView, id);
      if (btnRedraw == null) {
        break missingId;
      }

      id = R.id.btnRepair;
      LinearLayout btnRepair = ViewBindings.findChildViewById(rootView, id);
      if (btnRepair == null) {
        break missingId;
      }

      id = R.id.btnRetouch;
      LinearLayout btnRetouch = ViewBindings.findChildViewById(rootView, id);
      if (btnRetouch == null) {
        break missingId;
      }

      id = R.id.btnSave;
      ImageView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnSaveVideo;
      ImageView btnSaveVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveVideo == null) {
        break missingId;
      }

      id = R.id.btnShare;
      LinearLayout btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnShareVideo;
      LinearLayout btnShareVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnShareVideo == null) {
        break missingId;
      }

      id = R.id.imageExportSetting;
      ExportSettingsView imageExportSetting = ViewBindings.findChildViewById(rootView, id);
      if (imageExportSetting == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBtnShareVideo;
      ImageView ivBtnShareVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnShareVideo == null) {
        break missingId;
      }

      id = R.id.ivHiresDot;
      ImageView ivHiresDot = ViewBindings.findChildViewById(rootView, id);
      if (ivHiresDot == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.llDynamicStaticState;
      LinearLayout llDynamicStaticState = ViewBindings.findChildViewById(rootView, id);
      if (llDynamicStaticState == null) {
        break missingId;
      }

      id = R.id.panelExportVideoOrGif;
      ExportAsVideoOrGifPanel panelExportVideoOrGif = ViewBindings.findChildViewById(rootView, id);
      if (panelExportVideoOrGif == null) {
        break missingId;
      }

      id = R.id.rl_bottom_fun_image;
      RelativeLayout rlBottomFunImage = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomFunImage == null) {
        break missingId;
      }

      id = R.id.rl_bottom_fun_video;
      RelativeLayout rlBottomFunVideo = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomFunVideo == null) {
        break missingId;
      }

      id = R.id.tvBtnDynamicState;
      CustomRegularTextView tvBtnDynamicState = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDynamicState == null) {
        break missingId;
      }

      id = R.id.tvBtnRepair;
      TextView tvBtnRepair = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnRepair == null) {
        break missingId;
      }

      id = R.id.tvBtnStaticState;
      CustomRegularTextView tvBtnStaticState = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnStaticState == null) {
        break missingId;
      }

      id = R.id.tvDebugShowUrl;
      TextView tvDebugShowUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugShowUrl == null) {
        break missingId;
      }

      id = R.id.viewPager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast happens only here. A root of the wrong type that still has all children
      // fails with ClassCastException, while a missing child is reported first through the block
      // exit.
      return new ActivityAidreamSaveBinding((RelativeLayout) rootView, btnAiExpand, btnEditVideo,
          btnFaceRedraw, btnHires, btnMicroPainting, btnRedraw, btnRepair, btnRetouch, btnSave,
          btnSaveVideo, btnShare, btnShareVideo, imageExportSetting, ivBack, ivBtnShareVideo,
          ivHiresDot, ivHome, llDynamicStaticState, panelExportVideoOrGif, rlBottomFunImage,
          rlBottomFunVideo, tvBtnDynamicState, tvBtnRepair, tvBtnStaticState, tvDebugShowUrl,
          viewPager);
    }
    // Example: if ivHome and viewPager are both absent, ivHome is checked earlier, so the message
    // carries only its name in the package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
