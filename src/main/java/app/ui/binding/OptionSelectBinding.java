/*
 * Binds a small layout whose RelativeLayout root holds one CustomRegularTextView, tvContent. Only
 * the three-argument inflate exists, so callers must always state a parent and whether to attach.
 * That overload passes the inflated root to bind, which is also usable on its own.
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
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class OptionSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomRegularTextView tvContent;

  private OptionSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomRegularTextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params. Passing false returns the layout root
    // rather than the parent. If attachToParent is true, parent must be non-null for the addView
    // call.
    View root = inflater.inflate(R.layout.view_option_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionSelectBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; a missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.tvContent;
      CustomRegularTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException after tvContent
      // was already found.
      return new OptionSelectBinding((RelativeLayout) rootView, tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
