/*
 * Wraps the dialog_submit_enhance_task_loading layout, a RelativeLayout root with five typed
 * children: two CustomRegularTextView instances and one plain View among them. inflate builds the
 * tree detached and attaches it only on request. It then hands the tree to bind, which rejects the
 * layout if any of the five ids is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogSubmitEnhanceTaskLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLoading;

  /**
   * Carries an rl prefix but is declared and looked up as LinearLayout. The declared type is what
   * the lookup is checked against, so the layout must use a LinearLayout here.
   */
  @NonNull
  public final LinearLayout rlContain;

  @NonNull
  public final CustomRegularTextView tvBtnCancel;

  @NonNull
  public final CustomRegularTextView tvMessage;

  /**
   * Held only as View, so any view class under this id satisfies the lookup.
   */
  @NonNull
  public final View vBg;

  private DialogSubmitEnhanceTaskLoadingBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivLoading, @NonNull LinearLayout rlContain,
      @NonNull CustomRegularTextView tvBtnCancel, @NonNull CustomRegularTextView tvMessage,
      @NonNull View vBg) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.rlContain = rlContain;
    this.tvBtnCancel = tvBtnCancel;
    this.tvMessage = tvMessage;
    this.vBg = vBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubmitEnhanceTaskLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no layout parameters from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubmitEnhanceTaskLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. When attachToParent is true, parent must be non-null
    // for the addView below.
    View root = inflater.inflate(R.layout.dialog_submit_enhance_task_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubmitEnhanceTaskLoadingBinding bind(@NonNull View rootView) {
    // Lookup order is ivLoading, rlContain, tvBtnCancel, tvMessage, vBg. The first null ends the
    // block with id naming that view, and the exception after the block reports it by resource
    // name.
    int id;
    missingId: {
      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.rlContain;
      LinearLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvBtnCancel;
      CustomRegularTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.vBg;
      View vBg = ViewBindings.findChildViewById(rootView, id);
      if (vBg == null) {
        break missingId;
      }

      return new DialogSubmitEnhanceTaskLoadingBinding((RelativeLayout) rootView, ivLoading,
          rlContain, tvBtnCancel, tvMessage, vBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
