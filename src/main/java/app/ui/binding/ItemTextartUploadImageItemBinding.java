/*
 * Gives typed access to the views of the item_textart_upload_image_item layout. inflate builds it
 * and passes the root to bind. bind looks up an image, a name label and a selection view in that
 * order, throws at the first missing one, and wraps them with the RelativeLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemTextartUploadImageItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final MarqueeTextView tvName;

  @NonNull
  public final View vSelected;

  private ItemTextartUploadImageItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivImage, @NonNull MarqueeTextView tvName, @NonNull View vSelected) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.tvName = tvName;
    this.vSelected = vSelected;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextartUploadImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the item root. The parent, when given, only shapes its
    // layout params unless attachToParent asks for addView.
    View root = inflater.inflate(R.layout.item_textart_upload_image_item, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextartUploadImageItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tvName;
      // The view with id tvName must be a MarqueeTextView.
      MarqueeTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vSelected;
      // Typed as plain View, so any view type with id vSelected is accepted.
      View vSelected = ViewBindings.findChildViewById(rootView, id);
      if (vSelected == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast.
      return new ItemTextartUploadImageItemBinding((RelativeLayout) rootView, ivImage, tvName,
          vSelected);
    }
    // Example: if ivImage is missing, no further lookups run and the message ends with
    // package:id/ivImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
