package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds a creative template item: its picture, download and VIP marks, and the selection frame. */
public final class ItemCreativeTemplateBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView ivDisplay;
  public final ImageView ivDownloadIcon;
  public final ImageView ivDownloadingIcon;
  public final ImageView ivVipIcon;
  public final View viewSelected;

  private ItemCreativeTemplateBinding(RelativeLayout rootView, ImageView ivDisplay, ImageView ivDownloadIcon, ImageView ivDownloadingIcon, ImageView ivVipIcon, View viewSelected) {
    this.rootView = rootView;
    this.ivDisplay = ivDisplay;
    this.ivDownloadIcon = ivDownloadIcon;
    this.ivDownloadingIcon = ivDownloadingIcon;
    this.ivVipIcon = ivVipIcon;
    this.viewSelected = viewSelected;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ItemCreativeTemplateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemCreativeTemplateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_creative_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemCreativeTemplateBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ivDisplay;
      ImageView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.ivDownloadIcon;
      ImageView ivDownloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadIcon == null) {
        break missingId;
      }

      id = R.id.ivDownloadingIcon;
      ImageView ivDownloadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadingIcon == null) {
        break missingId;
      }

      id = R.id.ivVipIcon;
      ImageView ivVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIcon == null) {
        break missingId;
      }

      id = R.id.viewSelected;
      View viewSelected = ViewBindings.findChildViewById(rootView, id);
      if (viewSelected == null) {
        break missingId;
      }

      return new ItemCreativeTemplateBinding((RelativeLayout) rootView, ivDisplay, ivDownloadIcon, ivDownloadingIcon, ivVipIcon, viewSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
