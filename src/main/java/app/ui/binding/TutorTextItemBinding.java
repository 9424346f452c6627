/*
 * Binds the tutor text item layout: a RelativeLayout root with a title row, a description, a title
 * text and an icon view. There is only the three-argument inflate, so every caller supplies a
 * parent and an attach flag. It delegates to bind, which requires all four children and throws,
 * naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class TutorTextItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RelativeLayout rlTitle;

  public final CustomRegularTextView tvDesc;

  public final TextView tvTitle;

  public final View vIcon;

  private TutorTextItemBinding(RelativeLayout rootView, RelativeLayout rlTitle,
      CustomRegularTextView tvDesc, TextView tvTitle, View vIcon) {
    this.rootView = rootView;
    this.rlTitle = rlTitle;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.vIcon = vIcon;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static TutorTextItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params while the root
    // stays detached. Adding it is left to the attach flag below.
    View root = inflater.inflate(R.layout.item_xl_tutor_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TutorTextItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.rlTitle;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      CustomRegularTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vIcon;
      View vIcon = ViewBindings.findChildViewById(rootView, id);
      if (vIcon == null) {
        break missingId;
      }

      // Reached only after rlTitle, tvDesc, tvTitle and vIcon are all found. If vIcon alone is
      // missing, the three earlier lookups pass and the error names vIcon.
      return new TutorTextItemBinding((RelativeLayout) rootView, rlTitle, tvDesc, tvTitle, vIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
