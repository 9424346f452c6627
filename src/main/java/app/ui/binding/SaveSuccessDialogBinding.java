/*
 * Binds the save-success dialog layout: a success icon, two nested RelativeLayouts, a title text
 * and a background view under a RelativeLayout root. The inflate overloads inflate the layout and
 * hand its root to bind. bind resolves the five children in declaration order and constructs the
 * holder, or throws NullPointerException naming the first ID not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class SaveSuccessDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView successIcon;

  @NonNull
  public final RelativeLayout containLayout;

  @NonNull
  public final RelativeLayout saveSuccessLayout;

  @NonNull
  public final CustomMediumTextView titleText;

  @NonNull
  public final View backgroundView;

  private SaveSuccessDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView successIcon, @NonNull RelativeLayout containLayout,
      @NonNull RelativeLayout saveSuccessLayout, @NonNull CustomMediumTextView titleText,
      @NonNull View backgroundView) {
    this.rootView = rootView;
    this.successIcon = successIcon;
    this.containLayout = containLayout;
    this.saveSuccessLayout = saveSuccessLayout;
    this.titleText = titleText;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaveSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaveSuccessDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the root is added afterwards,
    // so this method still returns the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_save_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveSuccessDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivSaveSuccess;
      ImageView successIcon = ViewBindings.findChildViewById(rootView, id);
      if (successIcon == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout containLayout = ViewBindings.findChildViewById(rootView, id);
      if (containLayout == null) {
        break missingId;
      }

      // rlSaveSuccess resolves to a RelativeLayout in this layout. Another binding declares the
      // same ID as a ConstraintLayout, which works because each binding searches only its own
      // tree.
      id = R.id.rlSaveSuccess;
      RelativeLayout saveSuccessLayout = ViewBindings.findChildViewById(rootView, id);
      if (saveSuccessLayout == null) {
        break missingId;
      }

      id = R.id.tvTitle2;
      CustomMediumTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Typed only as View, so any view class carrying view_bg satisfies this lookup.
      id = R.id.view_bg;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      // Every argument is non-null at this point, matching the @NonNull fields; the constructor
      // does not recheck them.
      return new SaveSuccessDialogBinding((RelativeLayout) rootView, successIcon, containLayout,
          saveSuccessLayout, titleText, backgroundView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
