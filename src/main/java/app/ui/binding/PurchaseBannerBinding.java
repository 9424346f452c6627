/*
 * Binds a purchase banner layout, a FrameLayout holding a list view and three buttons, to final
 * typed fields. Only bind is offered, so callers pass in a root view they have already inflated or
 * found. bind resolves the four children by id and constructs the binding, or throws with the
 * first missing id's name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/**
 * A view binding that can be used to access a layout's views in a type safe and null safe way.
 */
public final class PurchaseBannerBinding implements ViewBinding {
  /**
   * Returned by getRoot as the FrameLayout that was passed to bind.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final RecyclerView bannerView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnPurchase;

  @NonNull
  public final TextView btnRemove;

  private PurchaseBannerBinding(@NonNull FrameLayout root, @NonNull RecyclerView bannerView,
      @NonNull ImageView btnClose, @NonNull TextView btnPurchase, @NonNull TextView btnRemove) {
    this.root = root;
    this.bannerView = bannerView;
    this.btnClose = btnClose;
    this.btnPurchase = btnPurchase;
    this.btnRemove = btnRemove;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PurchaseBannerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block, with id left on the unresolved view.
    missingId: {
      id = R.id.bannerView;
      RecyclerView bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      // btn_close is resolved from another package's R class, unlike the other ids in this lookup.
      id = com.duowan.vnnlib.R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_purchase;
      TextView btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.btn_remove;
      TextView btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      // The cast needs rootView to be a FrameLayout, or it throws ClassCastException.
      return new PurchaseBannerBinding((FrameLayout) rootView, bannerView, btnClose, btnPurchase,
          btnRemove);
    }
    // If both btn_purchase and btn_remove are missing, only btn_purchase is named, since it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
