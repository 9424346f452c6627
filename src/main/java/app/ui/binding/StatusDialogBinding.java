/*
 * Holds the views of a dialog with five states: cancel, error, fail, loading and success. Each
 * state has its own ConstraintLayout and icon, plus a set of text views. Only bind is offered, so
 * the caller must inflate the layout itself and pass in its FrameLayout root. bind looks up all 26
 * children in a fixed order and returns a fully filled instance, or throws a NullPointerException
 * naming the first ID it could not find. Nothing in this class changes visibility or text; it only
 * hands out references to the views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Unlike the other bindings in this package it has no inflate method, so bind is the only way to
 * build an instance.
 */
public final class StatusDialogBinding implements ViewBinding {
  /** Root view of this dialog layout. */
  @NonNull private final FrameLayout rootView;

  /** status layouts */
  @NonNull public final ConstraintLayout cancelLayout;
  /**
   * Each layout field is bound to a cl-prefixed ID (clCancel, clError, clFail, clLoading,
   * clSuccess) and cast to ConstraintLayout.
   */
  @NonNull public final ConstraintLayout errorLayout;
  @NonNull public final ConstraintLayout failLayout;
  @NonNull public final ConstraintLayout loadingLayout;
  @NonNull public final ConstraintLayout successLayout;

  /** status icons */
  @NonNull public final ImageView cancelIcon;
  @NonNull public final ImageView errorIcon;
  @NonNull public final ImageView failIcon;
  /**
   * loadingIcon is looked up with ID ivLoading. It does not follow the ivXxxIcon pattern that the
   * other four icons use.
   */
  @NonNull public final ImageView loadingIcon;
  @NonNull public final ImageView successIcon;

  /** text fields */
  @NonNull public final CustomBoldTextView cancelContain;
  /**
   * The message fields are CustomRegularTextView, except loadingMessage, which is
   * CustomBoldTextView. bind casts to these exact types, so changing a view's class in the layout
   * means changing its field type here as well.
   */
  @NonNull public final CustomRegularTextView cancelMessage;
  @NonNull public final CustomBoldTextView cancelSure;
  @NonNull public final CustomBoldTextView cancelTitle;
  @NonNull public final CustomRegularTextView errorMessage;
  @NonNull public final CustomBoldTextView errorOk;
  /**
   * A second regular-weight text view in the error state, bound to tvErrorReview.
   */
  @NonNull public final CustomRegularTextView errorReview;
  @NonNull public final CustomBoldTextView errorTitle;
  @NonNull public final CustomBoldTextView failCancel;
  @NonNull public final CustomRegularTextView failMessage;
  @NonNull public final CustomBoldTextView failTitle;
  @NonNull public final CustomBoldTextView failTryAgain;
  /**
   * Loading has only a cancel button and a message, and success has only an OK button and a title.
   * Not every state has the same set of text views.
   */
  @NonNull public final CustomBoldTextView loadingCancel;
  @NonNull public final CustomBoldTextView loadingMessage;
  /**
   * Bound to tvSuccessOK, whose ID ends in a capital K.
   */
  @NonNull public final CustomBoldTextView successOk;
  @NonNull public final CustomBoldTextView successTitle;

  /**
   * The parameters, the fields and the bind lookups all run in the same order. Adding a view means
   * adding it to each of them and to the constructor call in bind, kept in step.
   */
  private StatusDialogBinding(
      @NonNull FrameLayout rootView,
      @NonNull ConstraintLayout cancelLayout,
      @NonNull ConstraintLayout errorLayout,
      @NonNull ConstraintLayout failLayout,
      @NonNull ConstraintLayout loadingLayout,
      @NonNull ConstraintLayout successLayout,
      @NonNull ImageView cancelIcon,
      @NonNull ImageView errorIcon,
      @NonNull ImageView failIcon,
      @NonNull ImageView loadingIcon,
      @NonNull ImageView successIcon,
      @NonNull CustomBoldTextView cancelContain,
      @NonNull CustomRegularTextView cancelMessage,
      @NonNull CustomBoldTextView cancelSure,
      @NonNull CustomBoldTextView cancelTitle,
      @NonNull CustomRegularTextView errorMessage,
      @NonNull CustomBoldTextView errorOk,
      @NonNull CustomRegularTextView errorReview,
      @NonNull CustomBoldTextView errorTitle,
      @NonNull CustomBoldTextView failCancel,
      @NonNull CustomRegularTextView failMessage,
      @NonNull CustomBoldTextView failTitle,
      @NonNull CustomBoldTextView failTryAgain,
      @NonNull CustomBoldTextView loadingCancel,
      @NonNull CustomBoldTextView loadingMessage,
      @NonNull CustomBoldTextView successOk,
      @NonNull CustomBoldTextView successTitle) {
    this.rootView = rootView;
    this.cancelLayout = cancelLayout;
    this.errorLayout = errorLayout;
    this.failLayout = failLayout;
    this.loadingLayout = loadingLayout;
    this.successLayout = successLayout;
    this.cancelIcon = cancelIcon;
    this.errorIcon = errorIcon;
    this.failIcon = failIcon;
    this.loadingIcon = loadingIcon;
    this.successIcon = successIcon;
    this.cancelContain = cancelContain;
    this.cancelMessage = cancelMessage;
    this.cancelSure = cancelSure;
    this.cancelTitle = cancelTitle;
    this.errorMessage = errorMessage;
    this.errorOk = errorOk;
    this.errorReview = errorReview;
    this.errorTitle = errorTitle;
    this.failCancel = failCancel;
    this.failMessage = failMessage;
    this.failTitle = failTitle;
    this.failTryAgain = failTryAgain;
    this.loadingCancel = loadingCancel;
    this.loadingMessage = loadingMessage;
    this.successOk = successOk;
    this.successTitle = successTitle;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The view passed in must be the layout root. Its descendants are searched for each ID, and the
   * view itself is cast to FrameLayout at the end.
   */
  @NonNull
  public static StatusDialogBinding bind(@NonNull View view) {
    int id;
    // Labeled block: any null lookup breaks to the throw after the block, with id still holding
    // the failed ID.
    missingId:
    {
      id = R.id.clCancel;
      // Lookups run in field order, from clCancel first to tvSuccessTitle last. When several IDs
      // are missing, only the first in that sequence is reported.
      ConstraintLayout cancelLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (cancelLayout == null) {
        break missingId;
      }
      id = R.id.clError;
      ConstraintLayout errorLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (errorLayout == null) {
        break missingId;
      }
      id = R.id.clFail;
      ConstraintLayout failLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (failLayout == null) {
        break missingId;
      }
      id = R.id.clLoading;
      ConstraintLayout loadingLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (loadingLayout == null) {
        break missingId;
      }
      id = R.id.clSuccess;
      ConstraintLayout successLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (successLayout == null) {
        break missingId;
      }
      id = R.id.ivCancelIcon;
      ImageView cancelIcon = (ImageView) ViewBindings.findChildViewById(view, id);
      if (cancelIcon == null) {
        break missingId;
      }
      id = R.id.ivErrorIcon;
      ImageView errorIcon = (ImageView) ViewBindings.findChildViewById(view, id);
      if (errorIcon == null) {
        break missingId;
      }
      id = R.id.ivFailIcon;
      ImageView failIcon = (ImageView) ViewBindings.findChildViewById(view, id);
      if (failIcon == null) {
        break missingId;
      }
      // Uses ivLoading rather than an ivLoadingIcon-style ID; see the loadingIcon field.
      id = R.id.ivLoading;
      ImageView loadingIcon = (ImageView) ViewBindings.findChildViewById(view, id);
      if (loadingIcon == null) {
        break missingId;
      }
      id = R.id.ivSuccessIcon;
      ImageView successIcon = (ImageView) ViewBindings.findChildViewById(view, id);
      if (successIcon == null) {
        break missingId;
      }
      id = R.id.tvCancelContain;
      // Each cast must match the view's class in the layout, or it throws ClassCastException
      // instead of the missing-view error.
      CustomBoldTextView cancelContain = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (cancelContain == null) {
        break missingId;
      }
      id = R.id.tvCancelMessage;
      CustomRegularTextView cancelMessage = (CustomRegularTextView) ViewBindings.findChildViewById(view, id);
      if (cancelMessage == null) {
        break missingId;
      }
      id = R.id.tvCancelSure;
      CustomBoldTextView cancelSure = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (cancelSure == null) {
        break missingId;
      }
      id = R.id.tvCancelTitle;
      CustomBoldTextView cancelTitle = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (cancelTitle == null) {
        break missingId;
      }
      id = R.id.tvErrorMessage;
      CustomRegularTextView errorMessage = (CustomRegularTextView) ViewBindings.findChildViewById(view, id);
      if (errorMessage == null) {
        break missingId;
      }
      id = R.id.tvErrorOk;
      CustomBoldTextView errorOk = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (errorOk == null) {
        break missingId;
      }
      id = R.id.tvErrorReview;
      // errorReview is cast to the regular type, while errorOk just above is cast to the bold
      // type.
      CustomRegularTextView errorReview = (CustomRegularTextView) ViewBindings.findChildViewById(view, id);
      if (errorReview == null) {
        break missingId;
      }
      id = R.id.tvErrorTitle;
      CustomBoldTextView errorTitle = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (errorTitle == null) {
        break missingId;
      }
      id = R.id.tvFailCancel;
      CustomBoldTextView failCancel = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (failCancel == null) {
        break missingId;
      }
      id = R.id.tvFailMessage;
      CustomRegularTextView failMessage = (CustomRegularTextView) ViewBindings.findChildViewById(view, id);
      if (failMessage == null) {
        break missingId;
      }
      id = R.id.tvFailTitle;
      CustomBoldTextView failTitle = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (failTitle == null) {
        break missingId;
      }
      id = R.id.tvFailTryAgain;
      CustomBoldTextView failTryAgain = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (failTryAgain == null) {
        break missingId;
      }
      id = R.id.tvLoadingCancel;
      CustomBoldTextView loadingCancel = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (loadingCancel == null) {
        break missingId;
      }
      id = R.id.tvLoadingMessage;
      // Cast to the bold type. A regular-weight text view under tvLoadingMessage would throw
      // ClassCastException here.
      CustomBoldTextView loadingMessage = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (loadingMessage == null) {
        break missingId;
      }
      // The ID uses the spelling tvSuccessOK, even though the field is named successOk.
      id = R.id.tvSuccessOK;
      CustomBoldTextView successOk = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (successOk == null) {
        break missingId;
      }
      id = R.id.tvSuccessTitle;
      CustomBoldTextView successTitle = (CustomBoldTextView) ViewBindings.findChildViewById(view, id);
      if (successTitle == null) {
        break missingId;
      }
      // The root is cast to FrameLayout. A view of any other class throws ClassCastException here,
      // after all 26 lookups have succeeded.
      return new StatusDialogBinding(
          (FrameLayout) view,
          cancelLayout,
          errorLayout,
          failLayout,
          loadingLayout,
          successLayout,
          cancelIcon,
          errorIcon,
          failIcon,
          loadingIcon,
          successIcon,
          cancelContain,
          cancelMessage,
          cancelSure,
          cancelTitle,
          errorMessage,
          errorOk,
          errorReview,
          errorTitle,
          failCancel,
          failMessage,
          failTitle,
          failTryAgain,
          loadingCancel,
          loadingMessage,
          successOk,
          successTitle);
    }
    // The message is built inline. For example, a missing clFail gives "Missing required view with
    // ID: " followed by its full resource name, ending in id/clFail.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }
}
