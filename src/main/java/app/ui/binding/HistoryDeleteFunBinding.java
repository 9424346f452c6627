/*
 * Gives typed access to layout_history_delete_fun, a ConstraintLayout holding three ImageViews and
 * three CustomRegularTextViews. inflate builds the tree and passes its root to bind. bind looks up
 * the six children in a fixed order and creates the binding through the private constructor only
 * if none is missing. Otherwise it throws, so a returned instance never has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class HistoryDeleteFunBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBtnDelete;

  @NonNull
  public final ImageView ivBtnSave;

  @NonNull
  public final ImageView ivBtnSelect;

  @NonNull
  public final CustomRegularTextView tvBtnDelete;

  @NonNull
  public final CustomRegularTextView tvBtnSave;

  @NonNull
  public final CustomRegularTextView tvBtnSelect;

  /**
   * Three ImageView and three CustomRegularTextView parameters share types, so swapping two of
   * them in bind's constructor call would still compile but expose the wrong view under a field.
   */
  private HistoryDeleteFunBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBtnDelete, @NonNull ImageView ivBtnSave, @NonNull ImageView ivBtnSelect,
      @NonNull CustomRegularTextView tvBtnDelete, @NonNull CustomRegularTextView tvBtnSave,
      @NonNull CustomRegularTextView tvBtnSelect) {
    this.rootView = rootView;
    this.ivBtnDelete = ivBtnDelete;
    this.ivBtnSave = ivBtnSave;
    this.ivBtnSelect = ivBtnSelect;
    this.tvBtnDelete = tvBtnDelete;
    this.tvBtnSave = tvBtnSave;
    this.tvBtnSelect = tvBtnSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryDeleteFunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is never passed to the inflater; the root is added by hand below, so bind
    // gets the ConstraintLayout itself and not parent. parent must be non-null when attaching.
    View root = inflater.inflate(R.layout.layout_history_delete_fun, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryDeleteFunBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id left in id.
    int id;
    // Lookups run through the three ImageViews first and then the three text views. That order
    // decides which id is named when several are absent.
    missingId: {
      id = R.id.ivBtnDelete;
      ImageView ivBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnDelete == null) {
        break missingId;
      }

      id = R.id.ivBtnSave;
      ImageView ivBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnSave == null) {
        break missingId;
      }

      id = R.id.ivBtnSelect;
      ImageView ivBtnSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnSelect == null) {
        break missingId;
      }

      id = R.id.tvBtnDelete;
      CustomRegularTextView tvBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDelete == null) {
        break missingId;
      }

      id = R.id.tvBtnSave;
      CustomRegularTextView tvBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSave == null) {
        break missingId;
      }

      id = R.id.tvBtnSelect;
      CustomRegularTextView tvBtnSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSelect == null) {
        break missingId;
      }

      return new HistoryDeleteFunBinding((ConstraintLayout) rootView, ivBtnDelete, ivBtnSave,
          ivBtnSelect, tvBtnDelete, tvBtnSave, tvBtnSelect);
    }
    // For example, if ivBtnSave is missing, the lookups stop there and the message names ivBtnSave
    // even if later ids such as tvBtnSelect are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
