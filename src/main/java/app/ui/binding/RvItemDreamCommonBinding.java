/*
 * Binds the rv_item_dream_common layout, a RelativeLayout root with two ImageView children, an
 * inner RelativeLayout and a CustomRegularTextView. inflate creates the tree detached, optionally
 * adds it to parent and calls bind. bind either returns a binding with every field set or throws
 * naming the first absent id.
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
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RvItemDreamCommonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivVip;

  /**
   * Looked up by R.id.rlContain as a separate view from the root, even though both are
   * RelativeLayout. getRoot returns the root, not this field.
   */
  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomRegularTextView tvName;

  private RvItemDreamCommonBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivImage,
      @NonNull ImageView ivVip, @NonNull RelativeLayout rlContain,
      @NonNull CustomRegularTextView tvName) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.ivVip = ivVip;
    this.rlContain = rlContain;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The inflater never attaches. When attachToParent is true, parent must be non-null for the
   * addView call.
   */
  @NonNull
  public static RvItemDreamCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_dream_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemDreamCommonBinding bind(@NonNull View rootView) {
    // Checks ivImage, ivVip, rlContain and tvName in that order. The first null breaks out with id
    // set to that view, and later ids are not examined.
    int id;
    missingId: {
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.rlContain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvName;
      CustomRegularTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root cast to RelativeLayout happens only after the four children are found.
      return new RvItemDreamCommonBinding((RelativeLayout) rootView, ivImage, ivVip, rlContain,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
