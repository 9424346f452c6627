/*
 * Holds typed references to the seventeen child views of a FrameLayout panel: a ConstraintLayout,
 * a RelativeRoundLayout, ImageViews including an ImageFilterView, text views of the app's bold and
 * regular classes, and a TextureVideoView. The only way to get an instance is bind, which takes an
 * already-inflated root. bind looks up each child by id in field order and passes them all to the
 * private constructor. If any id is absent, bind stops at that id and throws, so a binding never
 * holds a null field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.sprylab.android.widget.TextureVideoView;

public final class MessagePanelBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clMessage;

  /**
   * Typed as the app's RelativeRoundLayout. findChildViewById infers the target type from the
   * assignment, so a view of another class under R.id.flVideo throws ClassCastException at the
   * lookup rather than yielding null.
   */
  @NonNull
  public final RelativeRoundLayout flVideo;

  @NonNull
  public final ImageView ivBtnBack;

  /**
   * Typed as ImageFilterView rather than ImageView, so the layout must declare that class under
   * R.id.ivImage1 or the lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final ImageFilterView ivImage1;

  @NonNull
  public final ImageView ivStar1;

  @NonNull
  public final ImageView ivStar2;

  @NonNull
  public final ImageView ivStar3;

  @NonNull
  public final CustomBoldTextView tvBtnUse;

  @NonNull
  public final CustomRegularTextView tvMessage1;

  /**
   * tvMessage3_1, tvMessage3_2 and tvMessage3_3 are separate views with separate ids, and bind
   * checks them in that numeric order after tvMessage1.
   */
  @NonNull
  public final CustomRegularTextView tvMessage3_1;

  @NonNull
  public final CustomRegularTextView tvMessage3_2;

  @NonNull
  public final CustomRegularTextView tvMessage3_3;

  @NonNull
  public final CustomRegularTextView tvTitle;

  @NonNull
  public final CustomRegularTextView tvTitle1;

  @NonNull
  public final CustomRegularTextView tvTitle2;

  @NonNull
  public final CustomRegularTextView tvTitle3;

  /**
   * Typed as the sprylab TextureVideoView. It is the last lookup in bind, so it is reached only
   * after all sixteen earlier ids have been found.
   */
  @NonNull
  public final TextureVideoView vvGuide;

  /**
   * Private, and the order of its seventeen child parameters must match the call in bind. Many
   * adjacent arguments share CustomRegularTextView or ImageView, so a swap would still compile but
   * would cross two fields.
   */
  private MessagePanelBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clMessage,
      @NonNull RelativeRoundLayout flVideo, @NonNull ImageView ivBtnBack,
      @NonNull ImageFilterView ivImage1, @NonNull ImageView ivStar1, @NonNull ImageView ivStar2,
      @NonNull ImageView ivStar3, @NonNull CustomBoldTextView tvBtnUse,
      @NonNull CustomRegularTextView tvMessage1, @NonNull CustomRegularTextView tvMessage3_1,
      @NonNull CustomRegularTextView tvMessage3_2, @NonNull CustomRegularTextView tvMessage3_3,
      @NonNull CustomRegularTextView tvTitle, @NonNull CustomRegularTextView tvTitle1,
      @NonNull CustomRegularTextView tvTitle2, @NonNull CustomRegularTextView tvTitle3,
      @NonNull TextureVideoView vvGuide) {
    this.rootView = rootView;
    this.clMessage = clMessage;
    this.flVideo = flVideo;
    this.ivBtnBack = ivBtnBack;
    this.ivImage1 = ivImage1;
    this.ivStar1 = ivStar1;
    this.ivStar2 = ivStar2;
    this.ivStar3 = ivStar3;
    this.tvBtnUse = tvBtnUse;
    this.tvMessage1 = tvMessage1;
    this.tvMessage3_1 = tvMessage3_1;
    this.tvMessage3_2 = tvMessage3_2;
    this.tvMessage3_3 = tvMessage3_3;
    this.tvTitle = tvTitle;
    this.tvTitle1 = tvTitle1;
    this.tvTitle2 = tvTitle2;
    this.tvTitle3 = tvTitle3;
    this.vvGuide = vvGuide;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessagePanelBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      // Each step assigns id before its lookup, so whenever the block is left early, id holds
      // exactly the id whose view was not found.
      id = R.id.clMessage;
      ConstraintLayout clMessage = ViewBindings.findChildViewById(rootView, id);
      if (clMessage == null) {
        break missingId;
      }

      id = R.id.flVideo;
      RelativeRoundLayout flVideo = ViewBindings.findChildViewById(rootView, id);
      if (flVideo == null) {
        break missingId;
      }

      id = R.id.ivBtnBack;
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.ivImage1;
      ImageFilterView ivImage1 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage1 == null) {
        break missingId;
      }

      id = R.id.ivStar1;
      ImageView ivStar1 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar1 == null) {
        break missingId;
      }

      id = R.id.ivStar2;
      ImageView ivStar2 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar2 == null) {
        break missingId;
      }

      id = R.id.ivStar3;
      ImageView ivStar3 = ViewBindings.findChildViewById(rootView, id);
      if (ivStar3 == null) {
        break missingId;
      }

      id = R.id.tvBtnUse;
      CustomBoldTextView tvBtnUse = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnUse == null) {
        break missingId;
      }

      id = R.id.tvMessage1;
      CustomRegularTextView tvMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage1 == null) {
        break missingId;
      }

      id = R.id.tvMessage3_1;
      CustomRegularTextView tvMessage3_1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage3_1 == null) {
        break missingId;
      }

      id = R.id.tvMessage3_2;
      CustomRegularTextView tvMessage3_2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage3_2 == null) {
        break missingId;
      }

      id = R.id.tvMessage3_3;
      CustomRegularTextView tvMessage3_3 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage3_3 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomRegularTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle1;
      CustomRegularTextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      CustomRegularTextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      id = R.id.tvTitle3;
      CustomRegularTextView tvTitle3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle3 == null) {
        break missingId;
      }

      id = R.id.vvGuide;
      TextureVideoView vvGuide = ViewBindings.findChildViewById(rootView, id);
      if (vvGuide == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all seventeen lookups succeed, so a root of
      // another type with complete children throws ClassCastException here.
      return new MessagePanelBinding((FrameLayout) rootView, clMessage, flVideo, ivBtnBack,
          ivImage1, ivStar1, ivStar2, ivStar3, tvBtnUse, tvMessage1, tvMessage3_1, tvMessage3_2,
          tvMessage3_3, tvTitle, tvTitle1, tvTitle2, tvTitle3, vvGuide);
    }
    // Example: if ivStar2 and tvTitle3 are both missing, ivStar2 comes earlier in the sequence, so
    // the thrown message names only the ivStar2 resource, and tvTitle3 is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
