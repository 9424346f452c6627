/*
 * Wraps a layout with a FrameLayout root and eight required children, among them an image, a
 * delete icon and several watermark views. inflate builds the view tree from
 * view_generative_save_image and hands its root to bind. bind looks up each child in a fixed order
 * and either returns a binding holding all of them or throws a NullPointerException naming the
 * first id it could not find. Callers then reach the views through the final public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;

public final class GenerativeSaveImageBinding implements ViewBinding {
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RelativeRoundLayout imageContainer;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final ImageView watermarkIcon;

  @NonNull
  public final RelativeLayout watermarkLayout;

  @NonNull
  public final RelativeLayout watermarkAreaLayout;

  @NonNull
  public final ImageView vipWatermarkIcon;

  private GenerativeSaveImageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull RelativeRoundLayout imageContainer,
      @NonNull ImageView image, @NonNull ImageView deleteIcon, @NonNull ImageView watermarkIcon,
      @NonNull RelativeLayout watermarkLayout, @NonNull RelativeLayout watermarkAreaLayout,
      @NonNull ImageView vipWatermarkIcon) {
    this.rootView = rootView;
    this.container = container;
    this.imageContainer = imageContainer;
    this.image = image;
    this.deleteIcon = deleteIcon;
    this.watermarkIcon = watermarkIcon;
    this.watermarkLayout = watermarkLayout;
    this.watermarkAreaLayout = watermarkAreaLayout;
    this.vipWatermarkIcon = vipWatermarkIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenerativeSaveImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The target type is the project's RelativeRoundLayout, so the view with this id must be
      // that class or a subclass; any other class fails the implicit cast with ClassCastException.
      id = R.id.flImage;
      RelativeRoundLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.ivWatermark;
      ImageView watermarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (watermarkIcon == null) {
        break missingId;
      }

      id = R.id.rlWaterMask;
      RelativeLayout watermarkLayout = ViewBindings.findChildViewById(rootView, id);
      if (watermarkLayout == null) {
        break missingId;
      }

      id = R.id.rlWaterMaskArea;
      RelativeLayout watermarkAreaLayout = ViewBindings.findChildViewById(rootView, id);
      if (watermarkAreaLayout == null) {
        break missingId;
      }

      id = R.id.vipWatermark;
      ImageView vipWatermarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (vipWatermarkIcon == null) {
        break missingId;
      }

      // Only reached once all eight lookups returned non-null; the root must itself be a
      // FrameLayout or the cast throws.
      return new GenerativeSaveImageBinding((FrameLayout) rootView, container, imageContainer,
          image, deleteIcon, watermarkIcon, watermarkLayout, watermarkAreaLayout, vipWatermarkIcon);
    }
    // id still holds the lookup that failed, so the message names exactly one view, the first
    // missing one in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static GenerativeSaveImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the call returns the layout's own root rather than
    // the parent. That root is what bind needs to search; parent is still passed so the root's
    // layout params can be generated.
    View root = inflater.inflate(R.layout.view_generative_save_image, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }
}
