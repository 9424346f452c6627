/*
 * Binds the item_panel_view layout, whose FrameLayout root exposes no child views, so bind only
 * checks the root for null and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dranonix.art.generator.cn.R;

public final class ItemPanelViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemPanelViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPanelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_panel_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPanelViewBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so this explicit guard makes a null
    // root throw NullPointerException with the message rootView, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemPanelViewBinding((FrameLayout) rootView);
  }
}
