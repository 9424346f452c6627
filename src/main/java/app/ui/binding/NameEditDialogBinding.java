/*
 * Binds an already inflated edit-name view whose FrameLayout root holds a name input, a cancel
 * icon, a container, a max-size label and two CustomBoldTextView labels. Only bind is offered, so
 * the caller must inflate the layout itself and pass its root. bind resolves the six children and
 * either returns a holder or throws an exception naming the first missing one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class NameEditDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final TextView tvMaxSize;

  /**
   * Typed as CustomBoldTextView, so assigning the lookup result in bind throws ClassCastException
   * if the view with this ID is of another class.
   */
  @NonNull
  public final CustomBoldTextView tvSave;

  @NonNull
  public final CustomBoldTextView tvTitle;

  private NameEditDialogBinding(@NonNull FrameLayout rootView, @NonNull EditText etName,
      @NonNull ImageView ivBtnCancel, @NonNull RelativeLayout rlContain,
      @NonNull TextView tvMaxSize, @NonNull CustomBoldTextView tvSave,
      @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.etName = etName;
    this.ivBtnCancel = ivBtnCancel;
    this.rlContain = rlContain;
    this.tvMaxSize = tvMaxSize;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NameEditDialogBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks out with id still naming that view. For example, a layout
    // without tvMaxSize produces a message ending in :id/tvMaxSize, after etName, ivBtnCancel and
    // rl_contain have already passed their checks.
    missingId: {
      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, R.id.etName);
      if (etName == null) {
        break missingId;
      }

      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, R.id.ivBtnCancel);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, R.id.rl_contain);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvMaxSize;
      TextView tvMaxSize = ViewBindings.findChildViewById(rootView, R.id.tvMaxSize);
      if (tvMaxSize == null) {
        break missingId;
      }

      id = R.id.tvSave;
      CustomBoldTextView tvSave = ViewBindings.findChildViewById(rootView, R.id.tvSave);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      // The root passed to bind must be a FrameLayout, because it is cast here once all children
      // are found.
      return new NameEditDialogBinding((FrameLayout) rootView, etName, ivBtnCancel, rlContain,
          tvMaxSize, tvSave, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
