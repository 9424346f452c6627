/*
 * Binds the view_reward_points layout: a LinearLayout root holding an icon, a count text and an
 * add icon. inflate builds the view and passes it to bind, which looks up the three children and
 * throws, naming the first missing id, if any is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RewardPointsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView addIcon;

  public final TextView countText;

  public final ImageView iconView;

  private RewardPointsBinding(LinearLayout rootView, ImageView addIcon,
      TextView countText, ImageView iconView) {
    this.rootView = rootView;
    this.addIcon = addIcon;
    this.countText = countText;
    this.iconView = iconView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static RewardPointsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. Attachment, if requested, happens on the next
    // lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_reward_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RewardPointsBinding bind(View rootView) {
    // id always holds the view being looked up, so a failed lookup can report it by name.
    int id;
    missingId: {
      id = R.id.addView;
      ImageView addIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (addIcon == null) {
        break missingId;
      }

      id = R.id.countView;
      // countText is a plain TextView, unlike the custom text classes in the other bindings, so
      // any TextView subclass declared for countView passes this cast.
      TextView countText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new RewardPointsBinding((LinearLayout) rootView, addIcon, countText, iconView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
