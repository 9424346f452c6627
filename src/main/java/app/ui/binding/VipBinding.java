package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.pro.SubscriptionOptionBoxLayout;

/** Binds the membership page (layout vip): back and the plan options. */
public final class VipBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView ivBack;
  public final SubscriptionOptionBoxLayout subscriptionOptionBoxLayout;

  private VipBinding(LinearLayout rootView, ImageView ivBack, SubscriptionOptionBoxLayout subscriptionOptionBoxLayout) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.subscriptionOptionBoxLayout = subscriptionOptionBoxLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static VipBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static VipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static VipBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.subscriptionOptionBoxLayout;
      SubscriptionOptionBoxLayout subscriptionOptionBoxLayout = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionOptionBoxLayout == null) {
        break missingId;
      }

      return new VipBinding((LinearLayout) rootView, ivBack, subscriptionOptionBoxLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
