/*
 * Wraps the two-button dialog layout in an object whose final fields hold its root and seven child
 * views. Both inflate methods expand the layout resource and pass the result to bind. bind looks
 * up every child by id and hands them to the private constructor, so an instance exists only when
 * all seven were found. A missing child makes bind throw instead of returning a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;

/**
 * A view binding that can be used to access a layout's views in a type safe and null safe way.
 */
public final class CommonTwoBtnDialogBinding2 implements ViewBinding {
  /**
   * Kept private and returned by getRoot. It is the same object passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomBoldTextView tvBtnCancel;

  @NonNull
  public final CustomBoldTextView tvBtnDone;

  @NonNull
  public final CustomMediumTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  @NonNull
  public final View viewBg;

  private CommonTwoBtnDialogBinding2(@NonNull RelativeLayout root, @NonNull LinearLayout llMessage,
      @NonNull RelativeLayout rlContain, @NonNull CustomBoldTextView tvBtnCancel,
      @NonNull CustomBoldTextView tvBtnDone, @NonNull CustomMediumTextView tvMessage,
      @NonNull CustomBoldTextView tvTitle, @NonNull View viewBg) {
    this.root = root;
    this.llMessage = llMessage;
    this.rlContain = rlContain;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnDone = tvBtnDone;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static CommonTwoBtnDialogBinding2 bind(@NonNull View rootView) {
    int id;
    // Each lookup that yields null breaks out of this labeled block with id still holding the
    // failed id, so the code after the block can name it.
    missingId: {
      id = R.id.ll_message;
      // The generic lookup is cast to the declared type on assignment, so a view with this id but
      // another class throws ClassCastException here.
      LinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tv_btn_cancel;
      CustomBoldTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tv_btn_done;
      CustomBoldTextView tvBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDone == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // This id is read from a different R class than the others, but the lookup still searches
      // under rootView the same way.
      id = com.duowan.vnnlib.R.id.tv_title;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast throws ClassCastException if
      // rootView is not a RelativeLayout.
      return new CommonTwoBtnDialogBinding2((RelativeLayout) rootView, llMessage, rlContain,
          tvBtnCancel, tvBtnDone, tvMessage, tvTitle, viewBg);
    }
    // Only the first missing view in lookup order is reported. If both ll_message and view_bg are
    // absent, the message names ll_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CommonTwoBtnDialogBinding2 inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout root's own layout_ attributes produce no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonTwoBtnDialogBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so inflate returns the layout's root and not the parent. The
    // parent still supplies LayoutParams for that root.
    View root = inflater.inflate(R.layout.dialog_common_two_btn_v3, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
