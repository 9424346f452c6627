/*
 * Holds an ImageView and two TextViews, stored as btnClose, btnPurchase and btnRemove, under a
 * FrameLayout root. Only bind is offered, so the caller must inflate the tree itself and pass its
 * root in. bind resolves each child in turn and throws NullPointerException naming the first id
 * that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;

public final class PurchaseDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnPurchase;

  @NonNull
  public final TextView btnRemove;

  private PurchaseDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnPurchase, @NonNull TextView btnRemove) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPurchase = btnPurchase;
    this.btnRemove = btnRemove;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // Unlike btn_close, this id and the next are taken from com.dranonix.art.generator.cn.R
      // rather than the imported class. Whichever class supplies it, the id must match a view
      // under rootView, or the lookup returns null and bind throws.
      id = com.dranonix.art.generator.cn.R.id.btn_purchase;
      TextView btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.btn_remove;
      TextView btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      // The cast requires rootView to be a FrameLayout. Any other type throws ClassCastException
      // after all three children were found.
      return new PurchaseDialogBinding((FrameLayout) rootView, btnClose, btnPurchase, btnRemove);
    }
    // id still holds the id whose lookup failed, so the message names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
