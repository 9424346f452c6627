/*
 * Wraps a RelativeLayout list item that holds a plain View and a TextView. Instances are built
 * only through bind, which looks up both children by id and throws on the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class CategoryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Resolved from R.id.selected and typed as plain View, so any widget class under that id is
   * accepted without a cast failure.
   */
  @NonNull
  public final View selectedIndicator;

  @NonNull
  public final TextView tvCategory;

  private CategoryItemBinding(@NonNull RelativeLayout rootView, @NonNull View selectedIndicator,
      @NonNull TextView tvCategory) {
    this.rootView = rootView;
    this.selectedIndicator = selectedIndicator;
    this.tvCategory = tvCategory;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryItemBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.selected;
      View selectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (selectedIndicator == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      // Reached only when both lookups return non-null. The root is cast to RelativeLayout here,
      // so a root of another type fails with ClassCastException.
      return new CategoryItemBinding((RelativeLayout) rootView, selectedIndicator, tvCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
