/*
 * Holds typed references to the views of the activity_dimen_camera layout: a ConstraintLayout root
 * and twenty-five required child views. Callers either use one of the two inflate methods, which
 * both end in bind, or pass an existing tree to bind directly. bind looks up every child by id in
 * a fixed order and either returns a fully populated binding or throws. The constructor is private
 * and only bind calls it, after every null check has passed, so no field is null on a built
 * instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/**
 * 相机
 */
public final class DimenCameraBinding implements ViewBinding {
  /**
   * The layout root is kept private and exposed only through getRoot. bind receives it as a plain
   * View and casts it, so the layout's top element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and is assigned once from the view that bind found under the
   * matching id. If a layout change renames or drops one of these ids, bind throws instead of
   * leaving the field null.
   */
  @NonNull
  public final ConstraintLayout clCameraPanel;

  @NonNull
  public final CardView cvCameraContainer;

  @NonNull
  public final CardView cvForShootAnimator;

  @NonNull
  public final CardView cvResult;

  @NonNull
  public final FrameLayout flCameraPanelBg;

  @NonNull
  public final FrameLayout flForShootAnimator;

  @NonNull
  public final FrameLayout flResultLoading;

  @NonNull
  public final ImageView ivBtnFlashLight;

  @NonNull
  public final ImageView ivBtnFold;

  @NonNull
  public final ImageView ivBtnShoot;

  @NonNull
  public final ImageView ivBtnSwitchFrontAndBack;

  @NonNull
  public final ImageView ivBtnTimer;

  @NonNull
  public final ImageView ivCameraSelect;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final ImageView ivResultDefault;

  @NonNull
  public final ImageView ivResultFail;

  @NonNull
  public final ImageView ivResultLoading;

  @NonNull
  public final RecyclerView rvCameras;

  @NonNull
  public final TextView tvBtnRestCard;

  @NonNull
  public final TextView tvBtnSample;

  @NonNull
  public final TextView tvDesc;

  /**
   * Typed as plain View, so bind accepts any view class under this id and under vFrontFlash.
   */
  @NonNull
  public final View vBanTouch;

  @NonNull
  public final View vFrontFlash;

  /**
   * Private, so bind is the only way to build an instance; it stores the references and does no
   * lookup or validation of its own.
   */
  private DimenCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCameraPanel, @NonNull CardView cvCameraContainer,
      @NonNull CardView cvForShootAnimator, @NonNull CardView cvResult,
      @NonNull FrameLayout flCameraPanelBg, @NonNull FrameLayout flForShootAnimator,
      @NonNull FrameLayout flResultLoading, @NonNull ImageView ivBtnFlashLight,
      @NonNull ImageView ivBtnFold, @NonNull ImageView ivBtnShoot,
      @NonNull ImageView ivBtnSwitchFrontAndBack, @NonNull ImageView ivBtnTimer,
      @NonNull ImageView ivCameraSelect, @NonNull ImageView ivLogo, @NonNull ImageView ivPhoto,
      @NonNull ImageView ivResult, @NonNull ImageView ivResultDefault,
      @NonNull ImageView ivResultFail, @NonNull ImageView ivResultLoading,
      @NonNull RecyclerView rvCameras, @NonNull TextView tvBtnRestCard,
      @NonNull TextView tvBtnSample, @NonNull TextView tvDesc, @NonNull View vBanTouch,
      @NonNull View vFrontFlash) {
    this.rootView = rootView;
    this.clCameraPanel = clCameraPanel;
    this.cvCameraContainer = cvCameraContainer;
    this.cvForShootAnimator = cvForShootAnimator;
    this.cvResult = cvResult;
    this.flCameraPanelBg = flCameraPanelBg;
    this.flForShootAnimator = flForShootAnimator;
    this.flResultLoading = flResultLoading;
    this.ivBtnFlashLight = ivBtnFlashLight;
    this.ivBtnFold = ivBtnFold;
    this.ivBtnShoot = ivBtnShoot;
    this.ivBtnSwitchFrontAndBack = ivBtnSwitchFrontAndBack;
    this.ivBtnTimer = ivBtnTimer;
    this.ivCameraSelect = ivCameraSelect;
    this.ivLogo = ivLogo;
    this.ivPhoto = ivPhoto;
    this.ivResult = ivResult;
    this.ivResultDefault = ivResultDefault;
    this.ivResultFail = ivResultFail;
    this.ivResultLoading = ivResultLoading;
    this.rvCameras = rvCameras;
    this.tvBtnRestCard = tvBtnRestCard;
    this.tvBtnSample = tvBtnSample;
    this.tvDesc = tvDesc;
    this.vBanTouch = vBanTouch;
    this.vFrontFlash = vFrontFlash;
  }

  /**
   * Returns the same root instance bind was given, narrowed to ConstraintLayout as the ViewBinding
   * contract allows.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no container to build layout params from, so the root's
   * layout_ attributes take no effect until the caller adds the root somewhere.
   */
  @NonNull
  public static DimenCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DimenCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because LayoutInflater would otherwise return the parent, and
    // bind must receive the layout's own root. Passing the parent still lets the root get matching
    // layout params.
    View root = inflater.inflate(R.layout.activity_dimen_camera, parent, false);
    // When attachToParent is true, the caller must supply a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose ids match, whether inflate built it or the caller supplies it. Lookups
   * run in declaration order, and id always holds the id currently being checked.
   */
  @NonNull
  public static DimenCameraBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id below.
    int id;
    // The labeled block works as a jump: a failed lookup breaks out past the return and leaves id
    // set to the view that was not found.
    missingId: {
      id = R.id.clCameraPanel;
      // The helper's generic return adds an implicit cast to the declared type. A view of the
      // wrong class under this id therefore fails here with ClassCastException, not with the
      // missing-view error.
      ConstraintLayout clCameraPanel = ViewBindings.findChildViewById(rootView, id);
      if (clCameraPanel == null) {
        break missingId;
      }

      id = R.id.cvCameraContainer;
      CardView cvCameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvCameraContainer == null) {
        break missingId;
      }

      id = R.id.cvForShootAnimator;
      CardView cvForShootAnimator = ViewBindings.findChildViewById(rootView, id);
      if (cvForShootAnimator == null) {
        break missingId;
      }

      id = R.id.cvResult;
      CardView cvResult = ViewBindings.findChildViewById(rootView, id);
      if (cvResult == null) {
        break missingId;
      }

      id = R.id.flCameraPanelBg;
      FrameLayout flCameraPanelBg = ViewBindings.findChildViewById(rootView, id);
      if (flCameraPanelBg == null) {
        break missingId;
      }

      id = R.id.flForShootAnimator;
      FrameLayout flForShootAnimator = ViewBindings.findChildViewById(rootView, id);
      if (flForShootAnimator == null) {
        break missingId;
      }

      id = R.id.flResultLoading;
      FrameLayout flResultLoading = ViewBindings.findChildViewById(rootView, id);
      if (flResultLoading == null) {
        break missingId;
      }

      id = R.id.ivBtnFlashLight;
      ImageView ivBtnFlashLight = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnFlashLight == null) {
        break missingId;
      }

      id = R.id.ivBtnFold;
      ImageView ivBtnFold = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnFold == null) {
        break missingId;
      }

      id = R.id.ivBtnShoot;
      ImageView ivBtnShoot = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnShoot == null) {
        break missingId;
      }

      id = R.id.ivBtnSwitchFrontAndBack;
      ImageView ivBtnSwitchFrontAndBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnSwitchFrontAndBack == null) {
        break missingId;
      }

      id = R.id.ivBtnTimer;
      ImageView ivBtnTimer = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnTimer == null) {
        break missingId;
      }

      id = R.id.ivCameraSelect;
      ImageView ivCameraSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraSelect == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivPhoto;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.ivResult;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.ivResultDefault;
      ImageView ivResultDefault = ViewBindings.findChildViewById(rootView, id);
      if (ivResultDefault == null) {
        break missingId;
      }

      id = R.id.ivResultFail;
      ImageView ivResultFail = ViewBindings.findChildViewById(rootView, id);
      if (ivResultFail == null) {
        break missingId;
      }

      id = R.id.ivResultLoading;
      ImageView ivResultLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivResultLoading == null) {
        break missingId;
      }

      id = R.id.rvCameras;
      RecyclerView rvCameras = ViewBindings.findChildViewById(rootView, id);
      if (rvCameras == null) {
        break missingId;
      }

      id = R.id.tvBtnRestCard;
      TextView tvBtnRestCard = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnRestCard == null) {
        break missingId;
      }

      id = R.id.tvBtnSample;
      TextView tvBtnSample = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSample == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.vBanTouch;
      View vBanTouch = ViewBindings.findChildViewById(rootView, id);
      if (vBanTouch == null) {
        break missingId;
      }

      id = R.id.vFrontFlash;
      View vFrontFlash = ViewBindings.findChildViewById(rootView, id);
      if (vFrontFlash == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups succeeded. The cast of rootView to
      // ConstraintLayout is the last check.
      return new DimenCameraBinding((ConstraintLayout) rootView, clCameraPanel, cvCameraContainer,
          cvForShootAnimator, cvResult, flCameraPanelBg, flForShootAnimator, flResultLoading,
          ivBtnFlashLight, ivBtnFold, ivBtnShoot, ivBtnSwitchFrontAndBack, ivBtnTimer,
          ivCameraSelect, ivLogo, ivPhoto, ivResult, ivResultDefault, ivResultFail,
          ivResultLoading, rvCameras, tvBtnRestCard, tvBtnSample, tvDesc, vBanTouch, vFrontFlash);
    }
    // Worked case: the first three lookups succeed but cvResult is missing. id still holds
    // R.id.cvResult, and getResourceName turns it into the full package:id/cvResult name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view is reported as NullPointerException, and the message
    // carries the readable resource name rather than the bare integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
