/*
 * Holds typed references to a video purchase screen: a close image, a purchase text view, a
 * placeholder image and a VideoView, all under a FrameLayout root. bind resolves these four
 * children in order from an already inflated tree and throws, naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.duowan.vnnlib.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VideoPurchaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnPurchase;

  @NonNull
  public final ImageView ivPlaceholder;

  @NonNull
  public final VideoView vvPlayer;

  private VideoPurchaseBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnPurchase, @NonNull ImageView ivPlaceholder,
      @NonNull VideoView vvPlayer) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnPurchase = btnPurchase;
    this.ivPlaceholder = ivPlaceholder;
    this.vvPlayer = vvPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPurchaseBinding bind(@NonNull View rootView) {
    // Resolve each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // btn_close is read from the R class imported at the top of the file, while the three ids
      // below come from the fully qualified R class. Both must resolve to the ids used in the
      // inflated layout.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.btn_purchase;
      TextView btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.iv_placeholder;
      ImageView ivPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.vv_player;
      VideoView vvPlayer = ViewBindings.findChildViewById(rootView, id);
      if (vvPlayer == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; this is reached only when all four lookups returned
      // a view.
      return new VideoPurchaseBinding((FrameLayout) rootView, btnClose, btnPurchase, ivPlaceholder,
          vvPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
