/*
 * Wraps an already inflated view tree whose root is a RelativeLayout and exposes its before/after
 * image view and message text. bind is the only way in, so the caller must inflate the layout
 * itself and pass its root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.BeforeAfterImageUrlView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class BeforeAfterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BeforeAfterImageUrlView ivBeforeAfter;

  @NonNull
  public final CustomRegularTextView tvMessage;

  private BeforeAfterBinding(@NonNull RelativeLayout rootView,
      @NonNull BeforeAfterImageUrlView ivBeforeAfter, @NonNull CustomRegularTextView tvMessage) {
    this.rootView = rootView;
    this.ivBeforeAfter = ivBeforeAfter;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeforeAfterBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivBeforeAfter;
      BeforeAfterImageUrlView ivBeforeAfter = ViewBindings.findChildViewById(rootView, id);
      if (ivBeforeAfter == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout; otherwise this cast throws ClassCastException even
      // though both children were found.
      return new BeforeAfterBinding((RelativeLayout) rootView, ivBeforeAfter, tvMessage);
    }
    // id holds the last id tried. If ivBeforeAfter was found but tvMessage was not, the message
    // names the tvMessage resource, in the package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
