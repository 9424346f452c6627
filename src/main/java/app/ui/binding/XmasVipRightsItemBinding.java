/*
 * Binds one item of the item_xmas_vip_rights layout: a ConstraintLayout root with two description
 * texts and two icon views. The only inflate takes a parent, which may be null, and an attach
 * flag, then passes the root to bind. bind looks up the four ids in order and throws, naming the
 * first one absent, so a returned binding always holds every view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.MarqueeTextView;

public final class XmasVipRightsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomMediumTextView tvFuncDesc;

  /**
   * A separate view from tvFuncDesc, with its own id and the MarqueeTextView type; both must be
   * present for bind to succeed.
   */
  @NonNull
  public final MarqueeTextView tvFuncDesc1;

  /**
   * Both icon fields are typed as plain View, so bind accepts any view class at these ids.
   */
  @NonNull
  public final View vIconConfirm;

  @NonNull
  public final View vIconFunc;

  private XmasVipRightsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomMediumTextView tvFuncDesc, @NonNull MarqueeTextView tvFuncDesc1,
      @NonNull View vIconConfirm, @NonNull View vIconFunc) {
    this.rootView = rootView;
    this.tvFuncDesc = tvFuncDesc;
    this.tvFuncDesc1 = tvFuncDesc1;
    this.vIconConfirm = vIconConfirm;
    this.vIconFunc = vIconFunc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static XmasVipRightsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; the root is added to parent only when attachToParent is true,
    // which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_xmas_vip_rights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static XmasVipRightsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tvFuncDesc;
      CustomMediumTextView tvFuncDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFuncDesc == null) {
        break missingId;
      }

      id = R.id.tvFuncDesc1;
      MarqueeTextView tvFuncDesc1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFuncDesc1 == null) {
        break missingId;
      }

      id = R.id.vIconConfirm;
      View vIconConfirm = ViewBindings.findChildViewById(rootView, id);
      if (vIconConfirm == null) {
        break missingId;
      }

      id = R.id.vIconFunc;
      View vIconFunc = ViewBindings.findChildViewById(rootView, id);
      if (vIconFunc == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout after all four lookups; any other root type throws
      // ClassCastException.
      return new XmasVipRightsItemBinding((ConstraintLayout) rootView, tvFuncDesc, tvFuncDesc1,
          vIconConfirm, vIconFunc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
