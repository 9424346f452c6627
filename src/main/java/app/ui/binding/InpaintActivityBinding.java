/*
 * Wraps the inflated activity_inpaint layout in a typed holder that exposes each required child
 * view as a final field. Callers use one of the inflate methods, which inflate the layout and pass
 * its root to bind, or call bind directly on an existing view tree. bind looks up every ID in a
 * fixed order, passes the found views to the private constructor, and throws as soon as one is
 * absent. A returned instance therefore never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.FlowLayout;
import com.dranonix.art.generator.view.inpaint.TransformView;

/**
 * Instances cannot change after construction: every field is final and is set once by the private
 * constructor, which only bind calls.
 */
public final class InpaintActivityBinding implements ViewBinding {
  /**
   * Layout root, kept private and exposed through getRoot. It is typed RelativeLayout because bind
   * casts the root to that type before construction.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout btnBrushEraser;

  @NonNull
  public final ImageView btnClearMask;

  @NonNull
  public final ImageView btnDone;

  @NonNull
  public final TextView btnFuncArtPhotography;

  @NonNull
  public final TextView btnFuncBackground;

  @NonNull
  public final TextView btnFuncCloth;

  @NonNull
  public final TextView btnFuncCustomized;

  @NonNull
  public final TextView btnFuncFace;

  @NonNull
  public final TextView btnFuncHair;

  @NonNull
  public final TextView btnFuncMuscle;

  @NonNull
  public final TextView btnFuncPeople;

  @NonNull
  public final TextView btnFuncSkin;

  @NonNull
  public final TextView btnFuncSky;

  @NonNull
  public final ImageView btnRedo;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final RelativeLayout displayContainer;

  @NonNull
  public final FlowLayout flFunc;

  @NonNull
  public final FrameLayout flInvisibleLoading;

  @NonNull
  public final ImageView ivBrush;

  @NonNull
  public final ImageView ivDoneVip;

  @NonNull
  public final ImageView ivEraser;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final LinearLayout llBrushEraser;

  @NonNull
  public final RelativeLayout rlBottomBar;

  @NonNull
  public final RelativeLayout rlFuncEnvironment;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RelativeLayout rlManualFuncContainer;

  @NonNull
  public final RelativeLayout rlOverlay;

  @NonNull
  public final RelativeLayout rlSubViewContainer;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TransformView transformView;

  @NonNull
  public final TextView tvFuncEnvironment;

  @NonNull
  public final TextView tvManualTips1;

  @NonNull
  public final TextView tvManualTips2;

  private InpaintActivityBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adLayout,
      @NonNull ImageView btnBack, @NonNull LinearLayout btnBrushEraser,
      @NonNull ImageView btnClearMask, @NonNull ImageView btnDone,
      @NonNull TextView btnFuncArtPhotography, @NonNull TextView btnFuncBackground,
      @NonNull TextView btnFuncCloth, @NonNull TextView btnFuncCustomized,
      @NonNull TextView btnFuncFace, @NonNull TextView btnFuncHair,
      @NonNull TextView btnFuncMuscle, @NonNull TextView btnFuncPeople,
      @NonNull TextView btnFuncSkin, @NonNull TextView btnFuncSky, @NonNull ImageView btnRedo,
      @NonNull ImageView btnUndo, @NonNull RelativeLayout displayContainer,
      @NonNull FlowLayout flFunc, @NonNull FrameLayout flInvisibleLoading,
      @NonNull ImageView ivBrush, @NonNull ImageView ivDoneVip, @NonNull ImageView ivEraser,
      @NonNull ImageView ivLoading, @NonNull ImageView ivPic, @NonNull LinearLayout llBrushEraser,
      @NonNull RelativeLayout rlBottomBar, @NonNull RelativeLayout rlFuncEnvironment,
      @NonNull RelativeLayout rlLoading, @NonNull RelativeLayout rlManualFuncContainer,
      @NonNull RelativeLayout rlOverlay, @NonNull RelativeLayout rlSubViewContainer,
      @NonNull RelativeLayout rlTopBar, @NonNull SeekBar seekBar,
      @NonNull TransformView transformView, @NonNull TextView tvFuncEnvironment,
      @NonNull TextView tvManualTips1, @NonNull TextView tvManualTips2) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.btnBack = btnBack;
    this.btnBrushEraser = btnBrushEraser;
    this.btnClearMask = btnClearMask;
    this.btnDone = btnDone;
    this.btnFuncArtPhotography = btnFuncArtPhotography;
    this.btnFuncBackground = btnFuncBackground;
    this.btnFuncCloth = btnFuncCloth;
    this.btnFuncCustomized = btnFuncCustomized;
    this.btnFuncFace = btnFuncFace;
    this.btnFuncHair = btnFuncHair;
    this.btnFuncMuscle = btnFuncMuscle;
    this.btnFuncPeople = btnFuncPeople;
    this.btnFuncSkin = btnFuncSkin;
    this.btnFuncSky = btnFuncSky;
    this.btnRedo = btnRedo;
    this.btnUndo = btnUndo;
    this.displayContainer = displayContainer;
    this.flFunc = flFunc;
    this.flInvisibleLoading = flInvisibleLoading;
    this.ivBrush = ivBrush;
    this.ivDoneVip = ivDoneVip;
    this.ivEraser = ivEraser;
    this.ivLoading = ivLoading;
    this.ivPic = ivPic;
    this.llBrushEraser = llBrushEraser;
    this.rlBottomBar = rlBottomBar;
    this.rlFuncEnvironment = rlFuncEnvironment;
    this.rlLoading = rlLoading;
    this.rlManualFuncContainer = rlManualFuncContainer;
    this.rlOverlay = rlOverlay;
    this.rlSubViewContainer = rlSubViewContainer;
    this.rlTopBar = rlTopBar;
    this.seekBar = seekBar;
    this.transformView = transformView;
    this.tvFuncEnvironment = tvFuncEnvironment;
    this.tvManualTips1 = tvManualTips1;
    this.tvManualTips2 = tvManualTips2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root held since construction on every call.
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static InpaintActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InpaintActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the layout root itself. With true it
    // would return parent, and bind would then search and cast the wrong view. A non-null parent
    // still supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_inpaint, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly. The
    // root is attached before binding, so a missing ID throws after the view is already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a RelativeLayout holding all of these IDs beneath it,
   * whether it was just inflated or not.
   */
  @NonNull
  public static InpaintActivityBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break it names the view that was missing.
    int id;
    // Labelled block: each null lookup breaks out, skipping the remaining lookups and the
    // constructor, and falls through to the exception below. Only a complete set of views reaches
    // the return.
    missingId: {
      id = R.id.ad_layout;
      RelativeLayout adLayout = ViewBindings.findChildViewById(rootView, R.id.ad_layout);
      if (adLayout == null) {
        break missingId;
      }

      // This lookup, and the one for rl_top_bar below, uses the ID constant from the separately
      // imported library R class rather than the app's R. The value left in id for the error
      // message comes from that class too.
      id = com.duowan.vnnlib.R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, com.duowan.vnnlib.R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_brush_eraser;
      LinearLayout btnBrushEraser = ViewBindings.findChildViewById(rootView, R.id.btn_brush_eraser);
      if (btnBrushEraser == null) {
        break missingId;
      }

      id = R.id.btn_clear_mask;
      ImageView btnClearMask = ViewBindings.findChildViewById(rootView, R.id.btn_clear_mask);
      if (btnClearMask == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageView btnDone = ViewBindings.findChildViewById(rootView, R.id.btn_done);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_func_artphotography;
      TextView btnFuncArtPhotography = ViewBindings.findChildViewById(rootView, R.id.btn_func_artphotography);
      if (btnFuncArtPhotography == null) {
        break missingId;
      }

      id = R.id.btn_func_background;
      TextView btnFuncBackground = ViewBindings.findChildViewById(rootView, R.id.btn_func_background);
      if (btnFuncBackground == null) {
        break missingId;
      }

      id = R.id.btn_func_cloth;
      TextView btnFuncCloth = ViewBindings.findChildViewById(rootView, R.id.btn_func_cloth);
      if (btnFuncCloth == null) {
        break missingId;
      }

      id = R.id.btn_func_customized;
      TextView btnFuncCustomized = ViewBindings.findChildViewById(rootView, R.id.btn_func_customized);
      if (btnFuncCustomized == null) {
        break missingId;
      }

      id = R.id.btn_func_face;
      TextView btnFuncFace = ViewBindings.findChildViewById(rootView, R.id.btn_func_face);
      if (btnFuncFace == null) {
        break missingId;
      }

      id = R.id.btn_func_hair;
      TextView btnFuncHair = ViewBindings.findChildViewById(rootView, R.id.btn_func_hair);
      if (btnFuncHair == null) {
        break missingId;
      }

      id = R.id.btn_func_muscle;
      TextView btnFuncMuscle = ViewBindings.findChildViewById(rootView, R.id.btn_func_muscle);
      if (btnFuncMuscle == null) {
        break missingId;
      }

      id = R.id.btn_func_people;
      TextView btnFuncPeople = ViewBindings.findChildViewById(rootView, R.id.btn_func_people);
      if (btnFuncPeople == null) {
        break missingId;
      }

      id = R.id.btn_func_skin;
      TextView btnFuncSkin = ViewBindings.findChildViewById(rootView, R.id.btn_func_skin);
      if (btnFuncSkin == null) {
        break missingId;
      }

      id = R.id.btn_func_sky;
      TextView btnFuncSky = ViewBindings.findChildViewById(rootView, R.id.btn_func_sky);
      if (btnFuncSky == null) {
        break missingId;
      }

      id = R.id.btn_redo;
      ImageView btnRedo = ViewBindings.findChildViewById(rootView, R.id.btn_redo);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, R.id.btn_undo);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.display_container;
      RelativeLayout displayContainer = ViewBindings.findChildViewById(rootView, R.id.display_container);
      if (displayContainer == null) {
        break missingId;
      }

      id = R.id.fl_func;
      FlowLayout flFunc = ViewBindings.findChildViewById(rootView, R.id.fl_func);
      if (flFunc == null) {
        break missingId;
      }

      id = R.id.fl_invisible_loading;
      FrameLayout flInvisibleLoading = ViewBindings.findChildViewById(rootView, R.id.fl_invisible_loading);
      if (flInvisibleLoading == null) {
        break missingId;
      }

      id = R.id.iv_brush;
      ImageView ivBrush = ViewBindings.findChildViewById(rootView, R.id.iv_brush);
      if (ivBrush == null) {
        break missingId;
      }

      id = R.id.iv_done_vip;
      ImageView ivDoneVip = ViewBindings.findChildViewById(rootView, R.id.iv_done_vip);
      if (ivDoneVip == null) {
        break missingId;
      }

      id = R.id.iv_eraser;
      ImageView ivEraser = ViewBindings.findChildViewById(rootView, R.id.iv_eraser);
      if (ivEraser == null) {
        break missingId;
      }

      // Unlike most IDs here, this one and rlLoading below are camel case, so the constant names
      // differ in style from the layout's other IDs.
      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, R.id.ivLoading);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_pic;
      ImageView ivPic = ViewBindings.findChildViewById(rootView, R.id.iv_pic);
      if (ivPic == null) {
        break missingId;
      }

      id = R.id.ll_brush_eraser;
      LinearLayout llBrushEraser = ViewBindings.findChildViewById(rootView, R.id.ll_brush_eraser);
      if (llBrushEraser == null) {
        break missingId;
      }

      id = R.id.rl_bottom_bar;
      RelativeLayout rlBottomBar = ViewBindings.findChildViewById(rootView, R.id.rl_bottom_bar);
      if (rlBottomBar == null) {
        break missingId;
      }

      id = R.id.rl_func_environment;
      RelativeLayout rlFuncEnvironment = ViewBindings.findChildViewById(rootView, R.id.rl_func_environment);
      if (rlFuncEnvironment == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, R.id.rlLoading);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.rl_manual_func_container;
      RelativeLayout rlManualFuncContainer = ViewBindings.findChildViewById(rootView, R.id.rl_manual_func_container);
      if (rlManualFuncContainer == null) {
        break missingId;
      }

      id = R.id.rl_overlay;
      RelativeLayout rlOverlay = ViewBindings.findChildViewById(rootView, R.id.rl_overlay);
      if (rlOverlay == null) {
        break missingId;
      }

      id = R.id.rl_sub_view_container;
      RelativeLayout rlSubViewContainer = ViewBindings.findChildViewById(rootView, R.id.rl_sub_view_container);
      if (rlSubViewContainer == null) {
        break missingId;
      }

      id = com.duowan.vnnlib.R.id.rl_top_bar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, com.duowan.vnnlib.R.id.rl_top_bar);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, R.id.seek_bar);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.transform_view;
      TransformView transformView = ViewBindings.findChildViewById(rootView, R.id.transform_view);
      if (transformView == null) {
        break missingId;
      }

      id = R.id.tv_func_environment;
      TextView tvFuncEnvironment = ViewBindings.findChildViewById(rootView, R.id.tv_func_environment);
      if (tvFuncEnvironment == null) {
        break missingId;
      }

      id = R.id.tv_manual_tips_1;
      TextView tvManualTips1 = ViewBindings.findChildViewById(rootView, R.id.tv_manual_tips_1);
      if (tvManualTips1 == null) {
        break missingId;
      }

      id = R.id.tv_manual_tips_2;
      TextView tvManualTips2 = ViewBindings.findChildViewById(rootView, R.id.tv_manual_tips_2);
      if (tvManualTips2 == null) {
        break missingId;
      }

      // Reached only when all 38 lookups succeeded. The cast throws ClassCastException if the root
      // is not a RelativeLayout, even though every child was found.
      return new InpaintActivityBinding((RelativeLayout) rootView, adLayout, btnBack,
          btnBrushEraser, btnClearMask, btnDone, btnFuncArtPhotography, btnFuncBackground,
          btnFuncCloth, btnFuncCustomized, btnFuncFace, btnFuncHair, btnFuncMuscle,
          btnFuncPeople, btnFuncSkin, btnFuncSky, btnRedo, btnUndo, displayContainer, flFunc,
          flInvisibleLoading, ivBrush, ivDoneVip, ivEraser, ivLoading, ivPic, llBrushEraser,
          rlBottomBar, rlFuncEnvironment, rlLoading, rlManualFuncContainer, rlOverlay,
          rlSubViewContainer, rlTopBar, seekBar, transformView, tvFuncEnvironment, tvManualTips1,
          tvManualTips2);
    }
    // Turns the int ID into its resource name for the message. If btn_redo and btn_undo are both
    // absent, id still holds btn_redo's constant because that lookup broke first, and the message
    // ends with btn_redo's name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception is thrown, so callers need no handler, and a binding is never partly
    // built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
