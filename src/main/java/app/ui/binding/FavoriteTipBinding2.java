/*
 * Binds the view_add_to_favorite_tip layout, a RelativeLayout root with three medium-weight text
 * views for a message, a cancel action and a done action. Callers either use inflate, which builds
 * the root and passes it to bind, or call bind on an existing root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class FavoriteTipBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomMediumTextView tvBtnCancel;

  @NonNull
  public final CustomMediumTextView tvBtnDone;

  @NonNull
  public final CustomMediumTextView tvMessage;

  private FavoriteTipBinding2(@NonNull RelativeLayout rootView,
      @NonNull CustomMediumTextView tvBtnCancel, @NonNull CustomMediumTextView tvBtnDone,
      @NonNull CustomMediumTextView tvMessage) {
    this.rootView = rootView;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnDone = tvBtnDone;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteTipBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root rather than the parent. A
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.view_add_to_favorite_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteTipBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The layout IDs are snake_case (tv_btn_cancel, tv_btn_done, tv_message) while the fields
      // are camelCase. The ID, not the field name, is what must exist in the layout.
      id = R.id.tv_btn_cancel;
      CustomMediumTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tv_btn_done;
      CustomMediumTextView tvBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDone == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root is not checked until this cast. A root that is not a RelativeLayout passes all
      // three lookups and then throws ClassCastException.
      return new FavoriteTipBinding2((RelativeLayout) rootView, tvBtnCancel, tvBtnDone, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
