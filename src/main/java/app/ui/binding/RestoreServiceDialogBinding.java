/*
 * Wraps the views of the dialog_restore_service_tip layout: a RelativeLayout root plus an
 * ImageView, two LinearLayouts, a RelativeLayout, a TextView, two CustomMediumTextViews and a
 * plain View, all exposed as final fields. inflate creates the tree and delegates to bind. bind
 * finds each child by id in a fixed order and either builds the binding or throws with the name of
 * the first missing id. The public field names differ from both the view ids and the constructor
 * parameter names; the constructor is where the two naming schemes are matched.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class RestoreServiceDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ImageView cancelButton;

  @NonNull
  public final TextView agreementTextView;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final CustomMediumTextView cancelTextView;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final CustomMediumTextView messageTextView;

  @NonNull
  public final View backgroundView;

  /**
   * The parameter order follows the lookup order in bind, not the field declaration order. bind
   * passes its arguments by position, so reordering either side can swap views of the same type
   * without a compile error, such as the two LinearLayouts or the two CustomMediumTextViews.
   */
  private RestoreServiceDialogBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnCancel,
      @NonNull LinearLayout llMessage, @NonNull LinearLayout llBtn,
      @NonNull RelativeLayout rlContain, @NonNull TextView tvAgreement,
      @NonNull CustomMediumTextView tvBtnCancel, @NonNull CustomMediumTextView tvMessage,
      @NonNull View viewBg) {
    this.rootView = rootView;
    // Each assignment maps an id-style parameter to a descriptive field: btnCancel to
    // cancelButton, llBtn to buttonLayout, tvBtnCancel to cancelTextView, viewBg to
    // backgroundView, and so on.
    this.cancelButton = btnCancel;
    this.messageLayout = llMessage;
    this.buttonLayout = llBtn;
    this.containerLayout = rlContain;
    this.agreementTextView = tvAgreement;
    this.cancelTextView = tvBtnCancel;
    this.messageTextView = tvMessage;
    this.backgroundView = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RestoreServiceDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, giving a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RestoreServiceDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachment so the inflated root itself is returned; the parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_restore_service_tip, parent, false);
    if (attachToParent) {
      // Only runs when attachToParent is true, and then parent must be non-null or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RestoreServiceDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned before every lookup, so when a break leaves the block, id identifies the
    // single view that failed. The views after it are not searched.
    missingId: {
      id = R.id.ivBtnCancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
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

      id = R.id.tv_message;
      CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; otherwise ClassCastException is thrown
      // here.
      return new RestoreServiceDialogBinding((RelativeLayout) rootView, btnCancel, llMessage, llBtn,
          rlContain, tvAgreement, tvBtnCancel, tvMessage, viewBg);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
