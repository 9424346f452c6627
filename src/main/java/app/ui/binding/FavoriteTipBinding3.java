/*
 * Wraps the tip view inflated from view_added_to_favorite_tip: a RelativeLayout root plus one
 * required message text view. inflate creates the view and hands it to bind, which finds that
 * child and builds the binding, or throws if the child is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FavoriteTipBinding3 implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout layout;

  public final CustomMediumTextView messageText;

  private FavoriteTipBinding3(RelativeLayout rootView, RelativeLayout layout,
      CustomMediumTextView messageText) {
    this.rootView = rootView;
    this.layout = layout;
    this.messageText = messageText;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static FavoriteTipBinding3 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params, and the view is
    // added by hand just below. Passing true with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.view_added_to_favorite_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FavoriteTipBinding3 bind(View rootView) {
    // The root view is exposed both as the root and as the layout field.
    RelativeLayout layout = (RelativeLayout) rootView;
    int id;
    missingId: {
      id = R.id.tv_message;
      CustomMediumTextView messageText = (CustomMediumTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // If tv_message is missing, control breaks past this return to the throw, which reports that
      // id's resource name.
      return new FavoriteTipBinding3((RelativeLayout) rootView, layout, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
