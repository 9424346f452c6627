/*
 * Wraps an inflated default_toast_content layout, whose root is a CardView holding one
 * CustomMediumTextView, so callers reach the text view through a field. inflate builds the tree
 * and hands it to bind, and bind either finds the child or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class DefaultToastContentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CustomMediumTextView tv;

  private DefaultToastContentBinding(@NonNull CardView rootView, @NonNull CustomMediumTextView tv) {
    this.rootView = rootView;
    this.tv = tv;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DefaultToastContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching because LayoutInflater returns the parent, not the new layout,
    // when asked to attach, and bind needs the layout's own root. The parent still supplies layout
    // params for that root.
    View root = inflater.inflate(R.layout.default_toast_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DefaultToastContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv;
      CustomMediumTextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a CardView; any other type throws
      // ClassCastException here.
      return new DefaultToastContentBinding((CardView) rootView, tv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
