/*
 * Holds typed references to the views of one screen layout, so callers look each view up once.
 * inflate and inflateWithAttach both inflate the layout and pass its root to bind; callers can
 * also call bind directly on a view they inflated themselves. bind finds twenty-seven required
 * children in a fixed order. If one is absent, it stops with a NullPointerException that names the
 * first missing id; otherwise it hands every child to the private constructor. The root view also
 * serves as clPromptInputContainer, so that field and getRoot refer to the same object.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CameraWaitingLineView;
import com.dranonix.art.generator.view.CustomRegularTextView;

/**
 * Every field is final and is set only by the private constructor, so bind is the only way to get
 * an instance, and an instance always has all of its views.
 */
public final class ActivityCameraTaskDisplayBinding implements ViewBinding {
  /**
   * This is the view that bind received, cast to ConstraintLayout; getRoot returns it, and the
   * constructor also stores it in clPromptInputContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CameraWaitingLineView cameraWaitingLineView;

  @NonNull
  public final ConstraintLayout clErrorNav;

  /**
   * bind never looks this up by id; it receives the root view itself, so it is the same object
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clPromptInputContainer;

  @NonNull
  public final ConstraintLayout clSaveNav;

  @NonNull
  public final ConstraintLayout clTopNav;

  @NonNull
  public final ConstraintLayout clViolationNav;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final ImageView ivBtnDelete;

  @NonNull
  public final ImageView ivBtnSave;

  @NonNull
  public final ImageView ivBtnShare;

  @NonNull
  public final ImageView ivCameraStyle;

  @NonNull
  public final ImageView ivDisplay;

  @NonNull
  public final ImageView ivIconBack;

  @NonNull
  public final ImageView ivTitle;

  @NonNull
  public final ImageView ivViolation;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView tvBtnDelete;

  @NonNull
  public final TextView tvBtnSave;

  @NonNull
  public final TextView tvBtnShare;

  @NonNull
  public final CustomRegularTextView tvCancel;

  @NonNull
  public final CustomRegularTextView tvErrorMessage;

  @NonNull
  public final TextView tvReTakePhoto;

  @NonNull
  public final TextView tvRedraw;

  @NonNull
  public final TextView tvSaveSrc;

  @NonNull
  public final CustomRegularTextView tvTitleMessage;

  @NonNull
  public final CustomRegularTextView tvViolationMessage;

  @NonNull
  public final ViewPager2 viewPager2;

  private ActivityCameraTaskDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull CameraWaitingLineView cameraWaitingLineView,
      @NonNull ConstraintLayout clErrorNav,
      @NonNull ConstraintLayout clPromptInputContainer,
      @NonNull ConstraintLayout clSaveNav,
      @NonNull ConstraintLayout clTopNav,
      @NonNull ConstraintLayout clViolationNav,
      @NonNull FrameLayout flDisplay,
      @NonNull FrameLayout flLoading,
      @NonNull ImageView ivBtnDelete,
      @NonNull ImageView ivBtnSave,
      @NonNull ImageView ivBtnShare,
      @NonNull ImageView ivCameraStyle,
      @NonNull ImageView ivDisplay,
      @NonNull ImageView ivIconBack,
      @NonNull ImageView ivTitle,
      @NonNull ImageView ivViolation,
      @NonNull RelativeLayout rlContent,
      @NonNull TextView tvBtnDelete,
      @NonNull TextView tvBtnSave,
      @NonNull TextView tvBtnShare,
      @NonNull CustomRegularTextView tvCancel,
      @NonNull CustomRegularTextView tvErrorMessage,
      @NonNull TextView tvReTakePhoto,
      @NonNull TextView tvRedraw,
      @NonNull TextView tvSaveSrc,
      @NonNull CustomRegularTextView tvTitleMessage,
      @NonNull CustomRegularTextView tvViolationMessage,
      @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.cameraWaitingLineView = cameraWaitingLineView;
    this.clErrorNav = clErrorNav;
    // This receives the root view, not a separately found child.
    this.clPromptInputContainer = clPromptInputContainer;
    this.clSaveNav = clSaveNav;
    this.clTopNav = clTopNav;
    this.clViolationNav = clViolationNav;
    this.flDisplay = flDisplay;
    this.flLoading = flLoading;
    this.ivBtnDelete = ivBtnDelete;
    this.ivBtnSave = ivBtnSave;
    this.ivBtnShare = ivBtnShare;
    this.ivCameraStyle = ivCameraStyle;
    this.ivDisplay = ivDisplay;
    this.ivIconBack = ivIconBack;
    this.ivTitle = ivTitle;
    this.ivViolation = ivViolation;
    this.rlContent = rlContent;
    this.tvBtnDelete = tvBtnDelete;
    this.tvBtnSave = tvBtnSave;
    this.tvBtnShare = tvBtnShare;
    this.tvCancel = tvCancel;
    this.tvErrorMessage = tvErrorMessage;
    this.tvReTakePhoto = tvReTakePhoto;
    this.tvRedraw = tvRedraw;
    this.tvSaveSrc = tvSaveSrc;
    this.tvTitleMessage = tvTitleMessage;
    this.tvViolationMessage = tvViolationMessage;
    this.viewPager2 = viewPager2;
  }

  /**
   * Returns the root as its concrete ConstraintLayout type, which is narrower than the View
   * declared by the ViewBinding interface.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have nothing to resolve against and
   * the view is not attached anywhere; the caller must place getRoot() into a window or container
   * itself.
   */
  @NonNull
  public static ActivityCameraTaskDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithAttach(inflater, null, false);
  }

  /**
   * parent goes to the inflater only so the root's layout parameters are built against it, and
   * attach is always false there. Attaching is done afterwards with addView, so bind receives the
   * inflated root rather than the parent. When attachToParent is true, parent must be non-null, or
   * addView throws a NullPointerException.
   */
  @NonNull
  public static ActivityCameraTaskDisplayBinding inflateWithAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_task_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // With attachToParent true, the root is already inside parent at this point, so a missing
    // child throws from bind after the view has been added.
    return bind(root);
  }

  /**
   * Accepts any view that is a ConstraintLayout holding all twenty-seven ids. Only the first
   * absent id in lookup order is reported: if both clTopNav and tvRedraw are missing, the message
   * names clTopNav and tvRedraw is never searched.
   */
  @NonNull
  public static ActivityCameraTaskDisplayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // The block cannot end normally because its last statement returns. So reaching the code after
    // it always means a lookup failed, and id then holds the id of that lookup.
    missingId: {
      id = R.id.cameraWaitingLineView;
      CameraWaitingLineView cameraWaitingLineView = ViewBindings.findChildViewById(rootView, id);
      if (cameraWaitingLineView == null) {
        break missingId;
      }

      id = R.id.clErrorNav;
      ConstraintLayout clErrorNav = ViewBindings.findChildViewById(rootView, id);
      if (clErrorNav == null) {
        break missingId;
      }

      // The root itself becomes clPromptInputContainer, so no child search is made for it. This
      // cast runs after the first two lookups: if the root is not a ConstraintLayout but both
      // children exist, it throws ClassCastException here; if either child is missing, the
      // missing-view exception comes first.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.clSaveNav;
      ConstraintLayout clSaveNav = ViewBindings.findChildViewById(rootView, id);
      if (clSaveNav == null) {
        break missingId;
      }

      id = R.id.clTopNav;
      ConstraintLayout clTopNav = ViewBindings.findChildViewById(rootView, id);
      if (clTopNav == null) {
        break missingId;
      }

      id = R.id.clViolationNav;
      ConstraintLayout clViolationNav = ViewBindings.findChildViewById(rootView, id);
      if (clViolationNav == null) {
        break missingId;
      }

      id = R.id.flDisplay;
      FrameLayout flDisplay = ViewBindings.findChildViewById(rootView, id);
      if (flDisplay == null) {
        break missingId;
      }

      id = R.id.flLoading;
      FrameLayout flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.ivBtnDelete;
      ImageView ivBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnDelete == null) {
        break missingId;
      }

      id = R.id.ivBtnSave;
      ImageView ivBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnSave == null) {
        break missingId;
      }

      id = R.id.ivBtnShare;
      ImageView ivBtnShare = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnShare == null) {
        break missingId;
      }

      id = R.id.ivCameraStyle;
      ImageView ivCameraStyle = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraStyle == null) {
        break missingId;
      }

      id = R.id.ivDisplay;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.ivIconBack;
      ImageView ivIconBack = ViewBindings.findChildViewById(rootView, id);
      if (ivIconBack == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.ivViolation;
      ImageView ivViolation = ViewBindings.findChildViewById(rootView, id);
      if (ivViolation == null) {
        break missingId;
      }

      id = R.id.rlContent;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView, id);
      if (rlContent == null) {
        break missingId;
      }

      id = R.id.tvBtnDelete;
      TextView tvBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDelete == null) {
        break missingId;
      }

      id = R.id.tvBtnSave;
      TextView tvBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSave == null) {
        break missingId;
      }

      id = R.id.tvBtnShare;
      TextView tvBtnShare = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnShare == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      CustomRegularTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvErrorMessage;
      CustomRegularTextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tvReTakePhoto;
      TextView tvReTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvReTakePhoto == null) {
        break missingId;
      }

      id = R.id.tvRedraw;
      TextView tvRedraw = ViewBindings.findChildViewById(rootView, id);
      if (tvRedraw == null) {
        break missingId;
      }

      id = R.id.tvSaveSrc;
      TextView tvSaveSrc = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveSrc == null) {
        break missingId;
      }

      id = R.id.tvTitleMessage;
      CustomRegularTextView tvTitleMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleMessage == null) {
        break missingId;
      }

      id = R.id.tvViolationMessage;
      CustomRegularTextView tvViolationMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvViolationMessage == null) {
        break missingId;
      }

      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      // Arguments must match the constructor's order exactly. Adjacent parameters of the same
      // type, such as the five ConstraintLayouts or the runs of ImageViews and TextViews, would
      // still compile if swapped and would bind the wrong views.
      return new ActivityCameraTaskDisplayBinding((ConstraintLayout) rootView,
          cameraWaitingLineView, clErrorNav, root, clSaveNav, clTopNav, clViolationNav,
          flDisplay, flLoading, ivBtnDelete, ivBtnSave, ivBtnShare, ivCameraStyle,
          ivDisplay, ivIconBack, ivTitle, ivViolation, rlContent, tvBtnDelete, tvBtnSave,
          tvBtnShare, tvCancel, tvErrorMessage, tvReTakePhoto, tvRedraw, tvSaveSrc, tvTitleMessage,
          tvViolationMessage, viewPager2);
    }
    // getResourceName gives the full name in the form package:id/name, so the message names the
    // view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches the exception, so it leaves bind and also leaves whichever inflate
    // method called bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
