/*
 * Binds item_mv_template_select_image, a FrameLayout root with a content image, a close button, a
 * crop row and label, a colour tag view and a shadow view. inflate builds the item and calls bind.
 * bind resolves the six child ids in order, and the first missing one ends the lookup with a
 * NullPointerException carrying its resource name. The returned holder exposes every view as a
 * public final field for the caller to configure.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class MvTemplateSelectImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as a plain View, as vShadow is, so any view class in the layout satisfies the lookup.
   */
  @NonNull
  public final View colorTag;

  @NonNull
  public final ImageView ivBtnClose;

  @NonNull
  public final ImageView ivContent;

  @NonNull
  public final LinearLayout llBtnCrop;

  @NonNull
  public final TextView tvCrop;

  @NonNull
  public final View vShadow;

  private MvTemplateSelectImageBinding(@NonNull FrameLayout rootView, @NonNull View colorTag,
      @NonNull ImageView ivBtnClose, @NonNull ImageView ivContent, @NonNull LinearLayout llBtnCrop,
      @NonNull TextView tvCrop, @NonNull View vShadow) {
    this.rootView = rootView;
    this.colorTag = colorTag;
    this.ivBtnClose = ivBtnClose;
    this.ivContent = ivContent;
    this.llBtnCrop = llBtnCrop;
    this.tvCrop = tvCrop;
    this.vShadow = vShadow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MvTemplateSelectImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind gets the item's root. When attachToParent is true, parent must
    // be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_mv_template_select_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MvTemplateSelectImageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Order of lookups: colorTag, ivBtnClose, ivContent, llBtnCrop, tvCrop, vShadow. id is
      // updated before each one, so a failure reports exactly the view being sought.
      id = R.id.colorTag;
      View colorTag = ViewBindings.findChildViewById(rootView, id);
      if (colorTag == null) {
        break missingId;
      }

      id = R.id.ivBtnClose;
      ImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnClose == null) {
        break missingId;
      }

      id = R.id.ivContent;
      ImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.llBtnCrop;
      LinearLayout llBtnCrop = ViewBindings.findChildViewById(rootView, id);
      if (llBtnCrop == null) {
        break missingId;
      }

      id = R.id.tvCrop;
      TextView tvCrop = ViewBindings.findChildViewById(rootView, id);
      if (tvCrop == null) {
        break missingId;
      }

      id = R.id.vShadow;
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      // All six lookups returned views. The root cast throws ClassCastException if the layout's
      // root is not a FrameLayout.
      return new MvTemplateSelectImageBinding((FrameLayout) rootView, colorTag, ivBtnClose,
          ivContent, llBtnCrop, tvCrop, vShadow);
    }
    // For example, if llBtnCrop is missing, id is R.id.llBtnCrop and the later tvCrop and vShadow
    // lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
