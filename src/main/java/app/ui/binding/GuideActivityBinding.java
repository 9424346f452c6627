/*
 * Binds the activity_guide layout's ConstraintLayout root and eight child views, including a
 * media3 PlayerView and a constraint Barrier, into one object with final fields. Both inflate
 * overloads end in bind, and bind can also be called directly on a tree that already exists. bind
 * resolves the children by id in field order and throws on the first one missing. A returned
 * binding therefore means every listed id was present with its expected type.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class GuideActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierBg;

  @NonNull
  public final ConstraintLayout clMessage;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final ImageView ivNextBtn;

  /**
   * This is the same object as rootView and getRoot(). bind takes it by casting the root, not by
   * an id lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final PlayerView playView;

  @NonNull
  public final TextView tvBtnSkip;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  private GuideActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrierBg,
      @NonNull ConstraintLayout clMessage, @NonNull FrameLayout flDisplay,
      @NonNull ImageView ivNextBtn, @NonNull ConstraintLayout main, @NonNull PlayerView playView,
      @NonNull TextView tvBtnSkip, @NonNull CustomRegularTextView tvMessage,
      @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.barrierBg = barrierBg;
    this.clMessage = clMessage;
    this.flDisplay = flDisplay;
    this.ivNextBtn = ivNextBtn;
    this.main = main;
    this.playView = playView;
    this.tvBtnSkip = tvBtnSkip;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // This form has no parent, so the root gets no layout params from a parent and is never
    // attached. The caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GuideActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root rather than the parent.
    // addView then attaches it only when asked, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuideActivityBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.barrierBg;
      // findChildViewById searches only below rootView and infers its result type from the
      // variable. A view with this id but another class therefore fails here with
      // ClassCastException rather than returning null.
      Barrier barrierBg = ViewBindings.findChildViewById(rootView, id);
      if (barrierBg == null) {
        break missingId;
      }

      id = R.id.clMessage;
      ConstraintLayout clMessage = ViewBindings.findChildViewById(rootView, id);
      if (clMessage == null) {
        break missingId;
      }

      id = R.id.flDisplay;
      FrameLayout flDisplay = ViewBindings.findChildViewById(rootView, id);
      if (flDisplay == null) {
        break missingId;
      }

      id = R.id.ivNextBtn;
      ImageView ivNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivNextBtn == null) {
        break missingId;
      }

      // findChildViewById skips rootView itself, so main has to be the cast root. A root that is
      // not a ConstraintLayout throws ClassCastException here, and only after the four earlier
      // lookups succeeded.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.playView;
      PlayerView playView = ViewBindings.findChildViewById(rootView, id);
      if (playView == null) {
        break missingId;
      }

      id = R.id.tvBtnSkip;
      TextView tvBtnSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSkip == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new GuideActivityBinding((ConstraintLayout) rootView, barrierBg, clMessage, flDisplay,
          ivNextBtn, main, playView, tvBtnSkip, tvMessage, tvTitle);
    }
    // Reached only through a break. getResourceName turns the stored int into a package:type/entry
    // name, so a missing tvTitle gives a message ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
