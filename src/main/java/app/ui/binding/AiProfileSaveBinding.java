/*
 * Binds the twenty children of the activity_ai_profile_save layout, whose root is a
 * RelativeLayout, to public final fields. Callers use inflate (with or without a parent) or call
 * bind on an existing view, and both end in bind. bind checks the children one by one in a fixed
 * order and builds the object only if all are present. Otherwise it throws a NullPointerException
 * that names the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.CustomViewPager;
import com.dranonix.art.generator.view.savepage.ExportSettingsView;

public final class AiProfileSaveBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout btnEditVideo;

  @NonNull
  public final LinearLayout btnImg2Img;

  @NonNull
  public final LinearLayout btnMovePic;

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
   * Filled from the view whose id is imageExportSetting, not an id matching this field's name. A
   * layout change must keep that id, or bind fails on it.
   */
  @NonNull
  public final ExportSettingsView exportSettings;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBtnShare;

  @NonNull
  public final ImageView ivBtnShareVideo;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivRetouchDot;

  @NonNull
  public final LinearLayout llDynamicStaticState;

  /**
   * This field and rlBottomFunVideo are looked up under the snake-case ids rl_bottom_fun_image and
   * rl_bottom_fun_video, not under their field names.
   */
  @NonNull
  public final RelativeLayout rlBottomFunImage;

  @NonNull
  public final RelativeLayout rlBottomFunVideo;

  @NonNull
  public final CustomRegularTextView tvBtnDynamicState;

  @NonNull
  public final CustomRegularTextView tvBtnStaticState;

  @NonNull
  public final CustomViewPager viewPager;

  /**
   * Every reference is assigned exactly once. bind passes the views in the same order as the
   * parameters, and two neighbouring parameters of the same type could be swapped without a
   * compile error.
   */
  private AiProfileSaveBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout btnEditVideo, @NonNull LinearLayout btnImg2Img,
      @NonNull LinearLayout btnMovePic, @NonNull LinearLayout btnRetouch,
      @NonNull ImageView btnSave, @NonNull ImageView btnSaveVideo, @NonNull LinearLayout btnShare,
      @NonNull LinearLayout btnShareVideo, @NonNull ExportSettingsView exportSettings,
      @NonNull ImageView ivBack, @NonNull ImageView ivBtnShare, @NonNull ImageView ivBtnShareVideo,
      @NonNull ImageView ivHome, @NonNull ImageView ivRetouchDot,
      @NonNull LinearLayout llDynamicStaticState, @NonNull RelativeLayout rlBottomFunImage,
      @NonNull RelativeLayout rlBottomFunVideo, @NonNull CustomRegularTextView tvBtnDynamicState,
      @NonNull CustomRegularTextView tvBtnStaticState, @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.btnEditVideo = btnEditVideo;
    this.btnImg2Img = btnImg2Img;
    this.btnMovePic = btnMovePic;
    this.btnRetouch = btnRetouch;
    this.btnSave = btnSave;
    this.btnSaveVideo = btnSaveVideo;
    this.btnShare = btnShare;
    this.btnShareVideo = btnShareVideo;
    this.exportSettings = exportSettings;
    this.ivBack = ivBack;
    this.ivBtnShare = ivBtnShare;
    this.ivBtnShareVideo = ivBtnShareVideo;
    this.ivHome = ivHome;
    this.ivRetouchDot = ivRetouchDot;
    this.llDynamicStaticState = llDynamicStaticState;
    this.rlBottomFunImage = rlBottomFunImage;
    this.rlBottomFunVideo = rlBottomFunVideo;
    this.tvBtnDynamicState = tvBtnDynamicState;
    this.tvBtnStaticState = tvBtnStaticState;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent with attachToParent false is valid, because the three-argument overload
   * only touches parent when attaching. The root gets no layout parameters from a parent.
   */
  @NonNull
  public static AiProfileSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiProfileSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The inflater only uses parent for layout
    // parameters, and the step below does any attaching.
    View root = inflater.inflate(R.layout.activity_ai_profile_save, parent, false);
    // With attachToParent true, parent has to be non-null, otherwise addView throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiProfileSaveBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named.
    int id;
    // id is set before every lookup, so after a break it holds the first missing id in the order
    // below. For example, if btnSave and viewPager are both absent, btnSave is the one reported.
    missingId: {
      id = R.id.btnEditVideo;
      // findChildViewById is generic, so the result is cast to the declared type here. A child
      // with the right id but a different view class throws ClassCastException instead of reaching
      // the missing-id path.
      LinearLayout btnEditVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnEditVideo == null) {
        break missingId;
      }

      id = R.id.btnImg2Img;
      LinearLayout btnImg2Img = ViewBindings.findChildViewById(rootView, id);
      if (btnImg2Img == null) {
        break missingId;
      }

      id = R.id.btnMovePic;
      LinearLayout btnMovePic = ViewBindings.findChildViewById(rootView, id);
      if (btnMovePic == null) {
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

      // This id is imageExportSetting, but the view is stored as exportSettings. The message on
      // failure therefore names imageExportSetting.
      id = R.id.imageExportSetting;
      ExportSettingsView exportSettings = ViewBindings.findChildViewById(rootView, id);
      if (exportSettings == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBtnShare;
      ImageView ivBtnShare = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnShare == null) {
        break missingId;
      }

      id = R.id.ivBtnShareVideo;
      ImageView ivBtnShareVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnShareVideo == null) {
        break missingId;
      }

      id = R.id.ivHome;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.ivRetouchDot;
      ImageView ivRetouchDot = ViewBindings.findChildViewById(rootView, id);
      if (ivRetouchDot == null) {
        break missingId;
      }

      id = R.id.llDynamicStaticState;
      LinearLayout llDynamicStaticState = ViewBindings.findChildViewById(rootView, id);
      if (llDynamicStaticState == null) {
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

      id = R.id.tvBtnStaticState;
      CustomRegularTextView tvBtnStaticState = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnStaticState == null) {
        break missingId;
      }

      id = R.id.viewPager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeeded. The cast requires the root to be a
      // RelativeLayout, or ClassCastException is thrown.
      return new AiProfileSaveBinding((RelativeLayout) rootView, btnEditVideo, btnImg2Img,
          btnMovePic, btnRetouch, btnSave, btnSaveVideo, btnShare, btnShareVideo, exportSettings,
          ivBack, ivBtnShare, ivBtnShareVideo, ivHome, ivRetouchDot, llDynamicStaticState,
          rlBottomFunImage, rlBottomFunVideo, tvBtnDynamicState, tvBtnStaticState, viewPager);
    }
    // Runs only after a break. The resource name of the unresolved id makes the message point at
    // the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
