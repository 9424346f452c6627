/*
 * Wraps a layout whose FrameLayout root has no referenced children, so the binding carries only
 * the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;

public final class ItemIncantationEmptyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemIncantationEmptyBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemIncantationEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the resource item_incatation_empty as spelled. The root is inflated detached and added
    // to parent only when requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_incatation_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIncantationEmptyBinding bind(@NonNull View rootView) {
    // With no child ids to check, this explicit null test is bind's only validation. A non-null
    // root of another class fails at the FrameLayout cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemIncantationEmptyBinding((FrameLayout) rootView);
  }
}
