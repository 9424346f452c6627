/*
 * Binds the reward dialog layout: a FrameLayout root with a before/after image view inside a card,
 * a close image, a start button view, a points view, and description and title texts. bind takes a
 * root inflated elsewhere and checks seven children in declaration order. It builds the binding
 * only when all are present; otherwise it throws, naming the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.BeforeAfterImageViewV2;
import com.dranonix.art.generator.view.RewardPointsView;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;

public final class RewardDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Fields are final and set once in the constructor, and bind passes only non-null views, so
   * callers can use them without null checks.
   */
  public final BeforeAfterImageViewV2 beforeAfterDisplayView;

  public final CardView cvDisplayContainer;

  public final ImageView ivClose;

  public final StartDrawingBtnView llBtnStart;

  public final RewardPointsView llScore;

  public final TextView tvDesc;

  public final TextView tvTitle;

  private RewardDialogBinding(FrameLayout rootView,
      BeforeAfterImageViewV2 beforeAfterDisplayView,
      CardView cvDisplayContainer, ImageView ivClose,
      StartDrawingBtnView llBtnStart, RewardPointsView llScore,
      TextView tvDesc, TextView tvTitle) {
    this.rootView = rootView;
    this.beforeAfterDisplayView = beforeAfterDisplayView;
    this.cvDisplayContainer = cvDisplayContainer;
    this.ivClose = ivClose;
    this.llBtnStart = llBtnStart;
    this.llScore = llScore;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static RewardDialogBinding bind(View rootView) {
    int id;
    // The order matters only for the error report. With both ivClose and tvTitle absent, the
    // search stops at ivClose, the third lookup, and that is the id reported.
    missingId: {
      id = R.id.beforeAfterDisplayView;
      BeforeAfterImageViewV2 beforeAfterDisplayView = ViewBindings.findChildViewById(rootView, id);
      if (beforeAfterDisplayView == null) {
        break missingId;
      }

      id = R.id.cvDisplayContainer;
      CardView cvDisplayContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvDisplayContainer == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llBtnStart;
      StartDrawingBtnView llBtnStart = ViewBindings.findChildViewById(rootView, id);
      if (llBtnStart == null) {
        break missingId;
      }

      id = R.id.llScore;
      RewardPointsView llScore = ViewBindings.findChildViewById(rootView, id);
      if (llScore == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The FrameLayout cast comes after all seven lookups, so a root of another type yields
      // ClassCastException rather than the missing-view message.
      return new RewardDialogBinding((FrameLayout) rootView, beforeAfterDisplayView, cvDisplayContainer, ivClose, llBtnStart, llScore, tvDesc, tvTitle);
    }
    // getResourceName turns the numeric id into its full package, type and entry name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
