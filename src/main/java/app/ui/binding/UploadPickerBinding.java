/*
 * Wraps an already inflated tree whose root is a FrameLayout and exposes seven of its child views,
 * among them a RecyclerView and a ViewPager2, as non-null fields. No inflate method is given, so
 * callers inflate the layout themselves and pass its root to bind. bind checks each id in a fixed
 * order and throws naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;

public final class UploadPickerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView btnCancel;

    @NonNull
    public final TextView btnOk;

    @NonNull
    public final FrameLayout btnUse;

    @NonNull
    public final RelativeLayout rlContainer;

    @NonNull
    public final RecyclerView rvUploadItem;

    @NonNull
    public final TextView tvUse;

    /**
     * The view under vpBanner must be a ViewPager2 or a subclass, since the lookup result is
     * assigned to that type.
     */
    @NonNull
    public final ViewPager2 vpBanner;

    private UploadPickerBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnCancel,
        @NonNull TextView btnOk, @NonNull FrameLayout btnUse, @NonNull RelativeLayout rlContainer,
        @NonNull RecyclerView rvUploadItem, @NonNull TextView tvUse, @NonNull ViewPager2 vpBanner) {
      this.rootView = rootView;
      this.btnCancel = btnCancel;
      this.btnOk = btnOk;
      this.btnUse = btnUse;
      this.rlContainer = rlContainer;
      this.rvUploadItem = rvUploadItem;
      this.tvUse = tvUse;
      this.vpBanner = vpBanner;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static UploadPickerBinding bind(@NonNull View rootView) {
      int id;
      // Each null lookup breaks out to the throw with id still set to that lookup's id, so the
      // error names the first missing view in this order.
      missingId: {
        id = R.id.btnCancel;
        ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
        if (btnCancel == null) {
          break missingId;
        }

        id = R.id.btnOk;
        TextView btnOk = ViewBindings.findChildViewById(rootView, id);
        if (btnOk == null) {
          break missingId;
        }

        id = R.id.btnUse;
        FrameLayout btnUse = ViewBindings.findChildViewById(rootView, id);
        if (btnUse == null) {
          break missingId;
        }

        id = R.id.rlContainer;
        RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
        if (rlContainer == null) {
          break missingId;
        }

        id = R.id.rvUploadItem;
        RecyclerView rvUploadItem = ViewBindings.findChildViewById(rootView, id);
        if (rvUploadItem == null) {
          break missingId;
        }

        id = R.id.tvUse;
        TextView tvUse = ViewBindings.findChildViewById(rootView, id);
        if (tvUse == null) {
          break missingId;
        }

        id = R.id.vpBanner;
        ViewPager2 vpBanner = ViewBindings.findChildViewById(rootView, id);
        if (vpBanner == null) {
          break missingId;
        }

        // Reached only once all seven views are found; the root must be a FrameLayout or this cast
        // throws ClassCastException.
        return new UploadPickerBinding((FrameLayout) rootView, btnCancel, btnOk, btnUse, rlContainer,
            rvUploadItem, tvUse, vpBanner);
      }
      // getResourceName yields the package:type/entry form, so a missing rvUploadItem, with the
      // four ids before it present, produces a message ending with id/rvUploadItem.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
