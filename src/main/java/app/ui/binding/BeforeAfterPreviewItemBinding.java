/*
 * Binds the before/after image preview item layout, which requires one child view under a
 * RelativeLayout root. inflate always inflates detached and adds the root to the parent afterwards
 * only when asked, so bind sees the same view either way. bind fails fast with the resource name
 * of a missing child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.BeforeAfterImagePreviewView;

public final class BeforeAfterPreviewItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final BeforeAfterImagePreviewView bfImagePreview;

  private BeforeAfterPreviewItemBinding(RelativeLayout rootView,
      BeforeAfterImagePreviewView bfImagePreview) {
    this.rootView = rootView;
    this.bfImagePreview = bfImagePreview;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static BeforeAfterPreviewItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_image_before_after_preview, parent, false);
    // Passing true with a null parent throws NullPointerException here, since addView is called on
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BeforeAfterPreviewItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bf_image_preview;
      BeforeAfterImagePreviewView bfImagePreview = ViewBindings.findChildViewById(rootView, id);
      if (bfImagePreview == null) {
        break missingId;
      }

      return new BeforeAfterPreviewItemBinding((RelativeLayout) rootView, bfImagePreview);
    }
    // id still holds the lookup that failed, so the message names that resource rather than giving
    // a generic failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
