/*
 * Binds rv_item_artwork_search_func: a HorizontalScrollView root with one LinearLayout found by
 * the id rlContain. inflate creates the view, and bind resolves that single child, throwing with
 * the id's name if it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dranonix.art.generator.cn.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchFuncScrollBinding implements ViewBinding {
  private final HorizontalScrollView rootView;

  public final LinearLayout containerLayout;

  private SearchFuncScrollBinding(HorizontalScrollView rootView,
      LinearLayout containerLayout) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
  }

  @Override
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  public static SearchFuncScrollBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_artwork_search_func, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SearchFuncScrollBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rlContain;
      // rlContain must be declared as a LinearLayout or a subclass of it, or this cast throws
      // ClassCastException before the null check is reached.
      LinearLayout containerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      // The root must be a HorizontalScrollView, or this cast throws. The binding keeps no other
      // children, so any further views are reached through containerLayout or getRoot.
      return new SearchFuncScrollBinding((HorizontalScrollView) rootView, containerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
