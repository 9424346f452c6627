/*
 * Binds a layout whose root is itself a RecyclerView and which has no child lookups. getRoot
 * therefore hands callers the list view directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;

public final class ItemXmasTemplateGroupBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private ItemXmasTemplateGroupBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemXmasTemplateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching. When attachToParent is true, the root is added with addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_xmas_template_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemXmasTemplateGroupBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check and the RecyclerView cast below are the whole
    // validation. The cast throws ClassCastException if the layout's root is another view class.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemXmasTemplateGroupBinding((RecyclerView) rootView);
  }
}
