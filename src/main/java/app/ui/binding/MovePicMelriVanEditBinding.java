/*
 * Binds the activity_move_pic_ai_effect_edit layout, rooted at a RelativeLayout, to thirty-nine
 * required child views, among them a SurfaceView, a SeekBar, two RecyclerViews and the app's own
 * TransformView. inflate builds the tree and passes it to bind, which checks each id in
 * declaration order and only then calls the private constructor. Every public field is therefore
 * non-null once an instance exists. Two of the ids come from a separate library's R class rather
 * than the app's, so the layout must carry those library ids for bind to succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.activity.TransformView;

public final class MovePicMelriVanEditBinding implements ViewBinding {
  /**
   * The layout root, exposed only through getRoot. bind casts the passed view to RelativeLayout,
   * so the layout's top element must be that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and set once from the view bind found. Several field names differ
   * from the ids they are bound to, so the mapping to ids lives only in bind.
   */
  @NonNull
  public final FrameLayout btnMelriVan;

  @NonNull
  public final LinearLayout btnAutoFreeze;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnDone;

  @NonNull
  public final FrameLayout btnMovePic;

  @NonNull
  public final LinearLayout btnMpAnchor;

  @NonNull
  public final LinearLayout btnMpDelete;

  @NonNull
  public final LinearLayout btnMpFreeze;

  @NonNull
  public final LinearLayout btnMpPath;

  @NonNull
  public final LinearLayout btnMpSpeed;

  @NonNull
  public final ImageView btnPlay;

  @NonNull
  public final ImageView btnRedo;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final FrameLayout flFuncContainer;

  @NonNull
  public final FrameLayout flPlayerOverlay;

  @NonNull
  public final FrameLayout flPreviewContainer;

  @NonNull
  public final FrameLayout flTpWm;

  @NonNull
  public final ImageView ivDoneVip;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivMpFreeze;

  @NonNull
  public final ImageView ivMpUnFreeze;

  @NonNull
  public final ImageView ivTpWm;

  @NonNull
  public final ImageView ivTutorial;

  @NonNull
  public final LinearLayout llFuncMelriVanContainer;

  @NonNull
  public final LinearLayout llFuncMovePicContainer;

  @NonNull
  public final LinearLayout llFuncSwitch;

  @NonNull
  public final RelativeLayout rlBottomPanel;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RelativeLayout rlPanelController;

  @NonNull
  public final RelativeLayout rlTopBar;

  @NonNull
  public final RelativeLayout rlVipTag;

  @NonNull
  public final RecyclerView rvEffect;

  @NonNull
  public final RecyclerView rvEffectCategory;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SurfaceView svPlay;

  /**
   * Declared with the app's TransformView class, so the layout must place that class or a subclass
   * under this id. Any other view type fails the implicit cast in bind.
   */
  @NonNull
  public final TransformView transformView;

  @NonNull
  public final TextView tvCheckVip;

  @NonNull
  public final TextView tvMpFreeze;

  @NonNull
  public final TextView tvVipTip;

  /**
   * Private, so bind is the only way to build an instance; it only stores the references it is
   * given.
   */
  private MovePicMelriVanEditBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout btnMelriVan, @NonNull LinearLayout btnAutoFreeze,
      @NonNull ImageView btnBack, @NonNull ImageView btnDone, @NonNull FrameLayout btnMovePic,
      @NonNull LinearLayout btnMpAnchor, @NonNull LinearLayout btnMpDelete,
      @NonNull LinearLayout btnMpFreeze, @NonNull LinearLayout btnMpPath,
      @NonNull LinearLayout btnMpSpeed, @NonNull ImageView btnPlay, @NonNull ImageView btnRedo,
      @NonNull ImageView btnUndo, @NonNull FrameLayout flFuncContainer,
      @NonNull FrameLayout flPlayerOverlay, @NonNull FrameLayout flPreviewContainer,
      @NonNull FrameLayout flTpWm, @NonNull ImageView ivDoneVip, @NonNull ImageView ivLoading,
      @NonNull ImageView ivMpFreeze, @NonNull ImageView ivMpUnFreeze, @NonNull ImageView ivTpWm,
      @NonNull ImageView ivTutorial, @NonNull LinearLayout llFuncMelriVanContainer,
      @NonNull LinearLayout llFuncMovePicContainer, @NonNull LinearLayout llFuncSwitch,
      @NonNull RelativeLayout rlBottomPanel, @NonNull RelativeLayout rlLoading,
      @NonNull RelativeLayout rlPanelController, @NonNull RelativeLayout rlTopBar,
      @NonNull RelativeLayout rlVipTag, @NonNull RecyclerView rvEffect,
      @NonNull RecyclerView rvEffectCategory, @NonNull SeekBar seekBar,
      @NonNull SurfaceView svPlay, @NonNull TransformView transformView,
      @NonNull TextView tvCheckVip, @NonNull TextView tvMpFreeze, @NonNull TextView tvVipTip) {
    this.rootView = rootView;
    this.btnMelriVan = btnMelriVan;
    this.btnAutoFreeze = btnAutoFreeze;
    this.btnBack = btnBack;
    this.btnDone = btnDone;
    this.btnMovePic = btnMovePic;
    this.btnMpAnchor = btnMpAnchor;
    this.btnMpDelete = btnMpDelete;
    this.btnMpFreeze = btnMpFreeze;
    this.btnMpPath = btnMpPath;
    this.btnMpSpeed = btnMpSpeed;
    this.btnPlay = btnPlay;
    this.btnRedo = btnRedo;
    this.btnUndo = btnUndo;
    this.flFuncContainer = flFuncContainer;
    this.flPlayerOverlay = flPlayerOverlay;
    this.flPreviewContainer = flPreviewContainer;
    this.flTpWm = flTpWm;
    this.ivDoneVip = ivDoneVip;
    this.ivLoading = ivLoading;
    this.ivMpFreeze = ivMpFreeze;
    this.ivMpUnFreeze = ivMpUnFreeze;
    this.ivTpWm = ivTpWm;
    this.ivTutorial = ivTutorial;
    this.llFuncMelriVanContainer = llFuncMelriVanContainer;
    this.llFuncMovePicContainer = llFuncMovePicContainer;
    this.llFuncSwitch = llFuncSwitch;
    this.rlBottomPanel = rlBottomPanel;
    this.rlLoading = rlLoading;
    this.rlPanelController = rlPanelController;
    this.rlTopBar = rlTopBar;
    this.rlVipTag = rlVipTag;
    this.rvEffect = rvEffect;
    this.rvEffectCategory = rvEffectCategory;
    this.seekBar = seekBar;
    this.svPlay = svPlay;
    this.transformView = transformView;
    this.tvCheckVip = tvCheckVip;
    this.tvMpFreeze = tvMpFreeze;
    this.tvVipTip = tvVipTip;
  }

  /**
   * Returns the same root instance bind received, narrowed to RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into layout params until the
   * caller adds the root to a container.
   */
  @NonNull
  public static MovePicMelriVanEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MovePicMelriVanEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated layout is activity_move_pic_ai_effect_edit, whose name differs from the class
    // name. Attach is false because LayoutInflater would otherwise return the parent, and bind
    // needs the layout's own root.
    View root = inflater.inflate(R.layout.activity_move_pic_ai_effect_edit, parent, false);
    // When attachToParent is true, the caller must pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a freshly inflated tree or one the caller already holds. id always holds the id being
   * checked, so a failed check leaves the right id for the error below.
   */
  @NonNull
  public static MovePicMelriVanEditBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    // Labeled block used as a jump: a failed lookup breaks past the return straight to the throw.
    missingId: {
      // The field btnMelriVan is bound to the id btn_ai_effect, so renaming either side must keep
      // this lookup in step.
      id = R.id.btn_ai_effect;
      // The helper's generic return adds an implicit cast to FrameLayout. A view of another class
      // under this id throws ClassCastException here rather than producing the missing-view
      // message.
      FrameLayout btnMelriVan = ViewBindings.findChildViewById(rootView, id);
      if (btnMelriVan == null) {
        break missingId;
      }

      id = R.id.btn_auto_freeze;
      LinearLayout btnAutoFreeze = ViewBindings.findChildViewById(rootView, id);
      if (btnAutoFreeze == null) {
        break missingId;
      }

      // One of the two lookups that use the library's R class rather than the app's; the other is
      // the top bar.
      id = com.duowan.vnnlib.R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_done;
      ImageView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_move_pic;
      FrameLayout btnMovePic = ViewBindings.findChildViewById(rootView, id);
      if (btnMovePic == null) {
        break missingId;
      }

      id = R.id.btn_mp_anchor;
      LinearLayout btnMpAnchor = ViewBindings.findChildViewById(rootView, id);
      if (btnMpAnchor == null) {
        break missingId;
      }

      id = R.id.btn_mp_delete;
      LinearLayout btnMpDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnMpDelete == null) {
        break missingId;
      }

      id = R.id.btn_mp_freeze;
      LinearLayout btnMpFreeze = ViewBindings.findChildViewById(rootView, id);
      if (btnMpFreeze == null) {
        break missingId;
      }

      id = R.id.btn_mp_path;
      LinearLayout btnMpPath = ViewBindings.findChildViewById(rootView, id);
      if (btnMpPath == null) {
        break missingId;
      }

      id = R.id.btn_mp_speed;
      LinearLayout btnMpSpeed = ViewBindings.findChildViewById(rootView, id);
      if (btnMpSpeed == null) {
        break missingId;
      }

      id = R.id.btn_play;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.btn_redo;
      ImageView btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.fl_func_container;
      FrameLayout flFuncContainer = ViewBindings.findChildViewById(rootView, id);
      if (flFuncContainer == null) {
        break missingId;
      }

      id = R.id.fl_player_overlay;
      FrameLayout flPlayerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (flPlayerOverlay == null) {
        break missingId;
      }

      id = R.id.fl_preview_container;
      FrameLayout flPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (flPreviewContainer == null) {
        break missingId;
      }

      id = R.id.fl_tp_wm;
      FrameLayout flTpWm = ViewBindings.findChildViewById(rootView, id);
      if (flTpWm == null) {
        break missingId;
      }

      id = R.id.iv_done_vip;
      ImageView ivDoneVip = ViewBindings.findChildViewById(rootView, id);
      if (ivDoneVip == null) {
        break missingId;
      }

      // This id is camelCase, unlike most ids in the layout, and so are rlLoading and
      // transformView. A rename in the XML must keep the exact form used here.
      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_mp_freeze;
      ImageView ivMpFreeze = ViewBindings.findChildViewById(rootView, id);
      if (ivMpFreeze == null) {
        break missingId;
      }

      id = R.id.iv_mp_un_freeze;
      ImageView ivMpUnFreeze = ViewBindings.findChildViewById(rootView, id);
      if (ivMpUnFreeze == null) {
        break missingId;
      }

      id = R.id.iv_tp_wm;
      ImageView ivTpWm = ViewBindings.findChildViewById(rootView, id);
      if (ivTpWm == null) {
        break missingId;
      }

      id = R.id.iv_tutorial;
      ImageView ivTutorial = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorial == null) {
        break missingId;
      }

      // The field llFuncMelriVanContainer is bound to the id ll_func_ai_effect_container.
      id = R.id.ll_func_ai_effect_container;
      LinearLayout llFuncMelriVanContainer = ViewBindings.findChildViewById(rootView, id);
      if (llFuncMelriVanContainer == null) {
        break missingId;
      }

      id = R.id.ll_func_move_pic_container;
      LinearLayout llFuncMovePicContainer = ViewBindings.findChildViewById(rootView, id);
      if (llFuncMovePicContainer == null) {
        break missingId;
      }

      id = R.id.ll_func_switch;
      LinearLayout llFuncSwitch = ViewBindings.findChildViewById(rootView, id);
      if (llFuncSwitch == null) {
        break missingId;
      }

      id = R.id.rl_bottom_panel;
      RelativeLayout rlBottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomPanel == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.rl_panel_controller;
      RelativeLayout rlPanelController = ViewBindings.findChildViewById(rootView, id);
      if (rlPanelController == null) {
        break missingId;
      }

      // Like btnBack, this id comes from the library's R class, so the view in the layout must use
      // that library's rl_top_bar id.
      id = com.duowan.vnnlib.R.id.rl_top_bar;
      RelativeLayout rlTopBar = ViewBindings.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.rl_vip_tag;
      RelativeLayout rlVipTag = ViewBindings.findChildViewById(rootView, id);
      if (rlVipTag == null) {
        break missingId;
      }

      id = R.id.rv_effect;
      RecyclerView rvEffect = ViewBindings.findChildViewById(rootView, id);
      if (rvEffect == null) {
        break missingId;
      }

      id = R.id.rv_effect_category;
      RecyclerView rvEffectCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvEffectCategory == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.sv_play;
      SurfaceView svPlay = ViewBindings.findChildViewById(rootView, id);
      if (svPlay == null) {
        break missingId;
      }

      id = R.id.transformView;
      // The implicit cast to TransformView means the layout must declare that class or a subclass
      // here.
      TransformView transformView = ViewBindings.findChildViewById(rootView, id);
      if (transformView == null) {
        break missingId;
      }

      id = R.id.tv_check_vip;
      TextView tvCheckVip = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckVip == null) {
        break missingId;
      }

      id = R.id.tv_mp_freeze;
      TextView tvMpFreeze = ViewBindings.findChildViewById(rootView, id);
      if (tvMpFreeze == null) {
        break missingId;
      }

      id = R.id.tv_vip_tip;
      TextView tvVipTip = ViewBindings.findChildViewById(rootView, id);
      if (tvVipTip == null) {
        break missingId;
      }

      // Reached only after all thirty-nine lookups succeed. The final cast of rootView to
      // RelativeLayout throws ClassCastException if the layout root has another type.
      return new MovePicMelriVanEditBinding((RelativeLayout) rootView, btnMelriVan, btnAutoFreeze,
          btnBack, btnDone, btnMovePic, btnMpAnchor, btnMpDelete, btnMpFreeze, btnMpPath,
          btnMpSpeed, btnPlay, btnRedo, btnUndo, flFuncContainer, flPlayerOverlay,
          flPreviewContainer, flTpWm, ivDoneVip, ivLoading, ivMpFreeze, ivMpUnFreeze, ivTpWm,
          ivTutorial, llFuncMelriVanContainer, llFuncMovePicContainer, llFuncSwitch, rlBottomPanel,
          rlLoading, rlPanelController, rlTopBar, rlVipTag, rvEffect, rvEffectCategory, seekBar,
          svPlay, transformView, tvCheckVip, tvMpFreeze, tvVipTip);
    }
    // Worked case: every lookup up to btn_play succeeds but btn_redo is absent. id still holds
    // R.id.btn_redo, and getResourceName yields the full package:id/btn_redo name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as NullPointerException with the readable resource name,
    // so it can be matched to the layout rather than to a bare integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
