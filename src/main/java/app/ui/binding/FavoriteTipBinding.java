/*
 * Wraps a RelativeLayout-rooted tip layout that has one required child, rlContain. The root is
 * exposed twice: as the private rootView returned by getRoot, and as the public tipRoot. Both
 * refer to one object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class FavoriteTipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout contain;

  @NonNull
  public final RelativeLayout tipRoot;

  private FavoriteTipBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout contain,
      @NonNull RelativeLayout tipRoot) {
    this.rootView = rootView;
    this.contain = contain;
    this.tipRoot = tipRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_contain_favorite_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteTipBinding bind(@NonNull View rootView) {
    // Only one child is required, so this id is checked inline rather than through a labeled
    // block. A missing rlContain throws a NullPointerException naming R.id.rlContain.
    RelativeLayout contain = ViewBindings.findChildViewById(rootView, R.id.rlContain);
    if (contain == null) {
      String missingId = rootView.getResources().getResourceName(R.id.rlContain);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast rather than looked up, because findChildViewById skips the view it is
    // called on. A root of another class throws ClassCastException here.
    RelativeLayout tipRoot = (RelativeLayout) rootView;

    // The same object is passed as both rootView and tipRoot.
    return new FavoriteTipBinding(tipRoot, contain, tipRoot);
  }
}
