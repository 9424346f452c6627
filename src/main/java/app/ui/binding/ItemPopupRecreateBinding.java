package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

/** Binds a recreate option: its background image, name and message. */
public final class ItemPopupRecreateBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView ivBg;
  public final CustomRegularTextView tvFuncMessage;
  public final CustomBoldTextView tvFuncName;

  private ItemPopupRecreateBinding(RelativeLayout rootView, ImageView ivBg, CustomRegularTextView tvFuncMessage, CustomBoldTextView tvFuncName) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.tvFuncMessage = tvFuncMessage;
    this.tvFuncName = tvFuncName;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemPopupRecreateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemPopupRecreateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_popup_recreate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemPopupRecreateBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.tvFuncMessage;
      CustomRegularTextView tvFuncMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvFuncMessage == null) {
        break missingId;
      }

      id = R.id.tvFuncName;
      CustomBoldTextView tvFuncName = ViewBindings.findChildViewById(rootView, id);
      if (tvFuncName == null) {
        break missingId;
      }

      return new ItemPopupRecreateBinding((RelativeLayout) rootView, ivBg, tvFuncMessage, tvFuncName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
