/*
 * Wraps the inflated empty-function layout, whose root is a RelativeLayout, and exposes only that
 * root because it looks up no child views. Both inflate overloads end in bind, which rejects a
 * null view and otherwise casts and wraps whatever it receives.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

import com.dranonix.art.generator.cn.R;

public final class AcceptFuncEmptyBinding implements ViewBinding {
  private final RelativeLayout rootView;

  private AcceptFuncEmptyBinding(RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * unattached.
   */
  public static AcceptFuncEmptyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AcceptFuncEmptyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_accept_func_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AcceptFuncEmptyBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AcceptFuncEmptyBinding((RelativeLayout) rootView);
  }
}
