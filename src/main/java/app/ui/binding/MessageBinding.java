package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;

import com.dranonix.art.generator.cn.R;

/** Binds the included message layout (no child ids), so the binding holds only its root. */
public final class MessageBinding implements ViewBinding {
  private final LinearLayout rootView;


  private MessageBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static MessageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MessageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MessageBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new MessageBinding((LinearLayout) rootView);
  }
}
