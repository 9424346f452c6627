/*
 * Binds the stop-service tip dialog layout: a RelativeLayout root with ten required children,
 * namely a cancel image, two LinearLayout groups, a container, several text views and a background
 * view. Both inflate overloads produce a detached root, optionally add it to a parent, and hand it
 * to bind. bind resolves the children in declaration order and throws NullPointerException naming
 * the first one it cannot find, so a returned binding has every field non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class StopServiceTipBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView ivBtnCancel;

  public final LinearLayout llMessage;

  public final LinearLayout llBtn;

  public final RelativeLayout rlContain;

  public final TextView tvAgreement;

  public final CustomMediumTextView tvBtnCancel;

  public final TextView tvExplain;

  public final CustomMediumTextView tvMessage;

  public final CustomRegularTextView tvOnAudit;

  /**
   * Typed as View, so the lookup accepts any view class with this id; callers needing more than
   * View methods must cast.
   */
  public final View viewBg;

  private StopServiceTipBinding(RelativeLayout rootView, ImageView ivBtnCancel,
      LinearLayout llMessage, LinearLayout llBtn,
      RelativeLayout rlContain, TextView tvAgreement,
      CustomMediumTextView tvBtnCancel, TextView tvExplain,
      CustomMediumTextView tvMessage, CustomRegularTextView tvOnAudit,
      View viewBg) {
    this.rootView = rootView;
    this.ivBtnCancel = ivBtnCancel;
    this.llMessage = llMessage;
    this.llBtn = llBtn;
    this.rlContain = rlContain;
    this.tvAgreement = tvAgreement;
    this.tvBtnCancel = tvBtnCancel;
    this.tvExplain = tvExplain;
    this.tvMessage = tvMessage;
    this.tvOnAudit = tvOnAudit;
    this.viewBg = viewBg;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, handing back a root that the caller places itself.
   */
  public static StopServiceTipBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static StopServiceTipBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_stop_service_tip2, parent, false);
    // When true, parent must not be null, or addView throws NullPointerException. When false,
    // parent may be null and only takes part in inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There are ten lookups in a row, and each reassigns id first, so whichever one returns null
   * leaves its id behind for the error message. For example, if tvExplain is absent, the first six
   * succeed and the message names tvExplain.
   */
  public static StopServiceTipBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.ll_message;
      LinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.llbtn;
      LinearLayout llBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBtn == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      TextView tvAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tv_btn_cancel;
      CustomMediumTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tvExplain;
      TextView tvExplain = ViewBindings.findChildViewById(rootView, id);
      if (tvExplain == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvOnAudit;
      CustomRegularTextView tvOnAudit = ViewBindings.findChildViewById(rootView, id);
      if (tvOnAudit == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The RelativeLayout cast runs after all ten lookups, so a root of another type throws
      // ClassCastException, not the missing-view error.
      return new StopServiceTipBinding((RelativeLayout) rootView, ivBtnCancel, llMessage, llBtn, rlContain, tvAgreement, tvBtnCancel, tvExplain, tvMessage, tvOnAudit, viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message keeps the same pattern as the other bindings: a fixed prefix joined to the full
    // resource name of the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
