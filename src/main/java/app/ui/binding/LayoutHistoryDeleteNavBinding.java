/*
 * Binds the layout_history_delete_nav layout, a FrameLayout root with five required children, one
 * of them a CustomRegularTextView. inflate creates the tree detached, attaches it only on request
 * and passes it to bind. bind stops at the first absent id and reports it by resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutHistoryDeleteNavBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final LinearLayout llSelectAll;

  @NonNull
  public final TextView tvSelectAll;

  /**
   * Declared as CustomRegularTextView while tvSelectAll is a plain TextView. Each lookup must
   * match its own declared class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CustomRegularTextView tvTitle;

  private LayoutHistoryDeleteNavBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivBtnCancel, @NonNull ImageView ivSelectAll,
      @NonNull LinearLayout llSelectAll, @NonNull TextView tvSelectAll,
      @NonNull CustomRegularTextView tvTitle) {
    this.rootView = rootView;
    this.ivBtnCancel = ivBtnCancel;
    this.ivSelectAll = ivSelectAll;
    this.llSelectAll = llSelectAll;
    this.tvSelectAll = tvSelectAll;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent only supplies layout parameters to the inflater. attachToParent set to true requires it
   * to be non-null, because addView is then called on it.
   */
  @NonNull
  public static LayoutHistoryDeleteNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_history_delete_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHistoryDeleteNavBinding bind(@NonNull View rootView) {
    // Order is ivBtnCancel, ivSelectAll, llSelectAll, tvSelectAll, tvTitle. For example, if only
    // tvSelectAll is missing, the first three lookups pass and id holds R.id.tvSelectAll at the
    // throw.
    int id;
    missingId: {
      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.ivSelectAll;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = R.id.llSelectAll;
      LinearLayout llSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (llSelectAll == null) {
        break missingId;
      }

      id = R.id.tvSelectAll;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomRegularTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all five lookups returned views. The root is cast to FrameLayout here.
      return new LayoutHistoryDeleteNavBinding((FrameLayout) rootView, ivBtnCancel, ivSelectAll,
          llSelectAll, tvSelectAll, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
