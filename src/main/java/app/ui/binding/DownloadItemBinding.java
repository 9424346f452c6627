/*
 * Holds typed references to nine child views of a layout whose root is a RelativeLayout. The only
 * way to build one is the static bind method, which looks up each child by id in a fixed order. If
 * all nine are found they go to the private constructor; otherwise the first missing id is turned
 * into its resource name and reported through a NullPointerException. There is no inflate method
 * here, so the caller inflates the layout and passes its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class DownloadItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout downloadIconContainer;

  @NonNull
  public final ImageView downloadIcon;

  @NonNull
  public final ImageView downloadingIcon;

  @NonNull
  public final ImageView proIcon;

  @NonNull
  public final ImageView noneIcon;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageView selectIcon1;

  @NonNull
  public final ImageView selectIcon2;

  @NonNull
  public final TextView nameText;

  private DownloadItemBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout downloadIconContainer, @NonNull ImageView downloadIcon,
      @NonNull ImageView downloadingIcon, @NonNull ImageView proIcon, @NonNull ImageView noneIcon,
      @NonNull ImageView previewImage, @NonNull ImageView selectIcon1,
      @NonNull ImageView selectIcon2, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.downloadIconContainer = downloadIconContainer;
    this.downloadIcon = downloadIcon;
    this.downloadingIcon = downloadingIcon;
    this.proIcon = proIcon;
    this.noneIcon = noneIcon;
    this.previewImage = previewImage;
    this.selectIcon1 = selectIcon1;
    this.selectIcon2 = selectIcon2;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadItemBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed.
    int id;
    missingId: {
      id = R.id.fl_download_icon_container;
      // findChildViewById searches the views below rootView and returns null when none has the id;
      // the root itself is not matched. The generic result is cast to FrameLayout on assignment,
      // so a view of another class with this id throws ClassCastException rather than breaking
      // out.
      FrameLayout downloadIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (downloadIconContainer == null) {
        break missingId;
      }

      id = R.id.iv_icon_download;
      ImageView downloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon_downloading;
      ImageView downloadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (downloadingIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon_pro;
      ImageView proIcon = ViewBindings.findChildViewById(rootView, id);
      if (proIcon == null) {
        break missingId;
      }

      id = R.id.iv_none;
      ImageView noneIcon = ViewBindings.findChildViewById(rootView, id);
      if (noneIcon == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.iv_select_1;
      ImageView selectIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (selectIcon1 == null) {
        break missingId;
      }

      id = R.id.iv_select_2;
      ImageView selectIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (selectIcon2 == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast throws ClassCastException if the
      // root passed in is not a RelativeLayout.
      return new DownloadItemBinding((RelativeLayout) rootView, downloadIconContainer,
          downloadIcon, downloadingIcon, proIcon, noneIcon, previewImage, selectIcon1, selectIcon2,
          nameText);
    }
    // Example: if iv_icon_pro is absent, the first three lookups succeed and id is left at
    // R.id.iv_icon_pro. getResourceName then gives it in package:id/iv_icon_pro form, and later
    // ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
