/*
 * Gives typed access to nine children under a FrameLayout root: two AppCompatEditText views plus
 * seven image and text views. Only bind is provided, so the caller must already hold the inflated
 * root and pass it in. bind checks all nine ids in order and either builds the binding or throws
 * with the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DualEditTextDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatEditText editText1;

  @NonNull
  public final AppCompatEditText editText2;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final ImageView ivSelector1;

  @NonNull
  public final ImageView ivSelector2;

  /**
   * bind looks these up as R.id.tvSeletor1 and R.id.tvSeletor2, so the layout ids must keep
   * exactly that spelling for the lookups to succeed.
   */
  @NonNull
  public final TextView tvSeletor1;

  @NonNull
  public final TextView tvSeletor2;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final TextView tvTitle;

  /**
   * Called only from bind once all nine lookups are non-null. Parameter order mirrors the fields
   * and must stay aligned with the argument list in bind.
   */
  private DualEditTextDialogBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText editText1, @NonNull AppCompatEditText editText2,
      @NonNull ImageView ivBtnCancel, @NonNull ImageView ivSelector1,
      @NonNull ImageView ivSelector2, @NonNull TextView tvSeletor1, @NonNull TextView tvSeletor2,
      @NonNull TextView tvSubmit, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.editText1 = editText1;
    this.editText2 = editText2;
    this.ivBtnCancel = ivBtnCancel;
    this.ivSelector1 = ivSelector1;
    this.ivSelector2 = ivSelector2;
    this.tvSeletor1 = tvSeletor1;
    this.tvSeletor2 = tvSeletor2;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DualEditTextDialogBinding bind(@NonNull View rootView) {
    // If editText1 is present but editText2 is absent, the block exits at the second check and the
    // thrown message names editText2's resource. Later views are not examined.
    int id;
    missingId: {
      id = R.id.editText1;
      AppCompatEditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.editText2;
      AppCompatEditText editText2 = ViewBindings.findChildViewById(rootView, id);
      if (editText2 == null) {
        break missingId;
      }

      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.ivSelector1;
      ImageView ivSelector1 = ViewBindings.findChildViewById(rootView, id);
      if (ivSelector1 == null) {
        break missingId;
      }

      id = R.id.ivSelector2;
      ImageView ivSelector2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSelector2 == null) {
        break missingId;
      }

      id = R.id.tvSeletor1;
      TextView tvSeletor1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSeletor1 == null) {
        break missingId;
      }

      id = R.id.tvSeletor2;
      TextView tvSeletor2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSeletor2 == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast comes after the child checks. A non-FrameLayout root with all children
      // present throws ClassCastException rather than the missing-view error.
      return new DualEditTextDialogBinding((FrameLayout) rootView, editText1, editText2,
          ivBtnCancel, ivSelector1, ivSelector2, tvSeletor1, tvSeletor2, tvSubmit, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
