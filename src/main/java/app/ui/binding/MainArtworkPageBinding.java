package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dranonix.art.generator.cn.R;

/** Binds the artwork main page: the image-to-image and text-to-image tabs, their pager and the loading mark. */
public final class MainArtworkPageBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView ivImg2ImgTag;
  public final ImageView ivLoading;
  public final ImageView ivTxt2ImgTag;
  public final ImageView ivXmasBg;
  public final TextView tvImg2ImgTag;
  public final TextView tvTex2ImgTag;
  public final ViewPager viewPage;
  public final View viewSelectorImg2Img;
  public final View viewSelectorTex2Img;

  private MainArtworkPageBinding(ConstraintLayout rootView, ImageView ivImg2ImgTag, ImageView ivLoading, ImageView ivTxt2ImgTag, ImageView ivXmasBg, TextView tvImg2ImgTag, TextView tvTex2ImgTag, ViewPager viewPage, View viewSelectorImg2Img, View viewSelectorTex2Img) {
    this.rootView = rootView;
    this.ivImg2ImgTag = ivImg2ImgTag;
    this.ivLoading = ivLoading;
    this.ivTxt2ImgTag = ivTxt2ImgTag;
    this.ivXmasBg = ivXmasBg;
    this.tvImg2ImgTag = tvImg2ImgTag;
    this.tvTex2ImgTag = tvTex2ImgTag;
    this.viewPage = viewPage;
    this.viewSelectorImg2Img = viewSelectorImg2Img;
    this.viewSelectorTex2Img = viewSelectorTex2Img;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static MainArtworkPageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MainArtworkPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.main_artwork_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MainArtworkPageBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.ivImg2ImgTag;
      ImageView ivImg2ImgTag = ViewBindings.findChildViewById(rootView, id);
      if (ivImg2ImgTag == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.ivTxt2ImgTag;
      ImageView ivTxt2ImgTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTxt2ImgTag == null) {
        break missingId;
      }

      id = R.id.ivXmasBg;
      ImageView ivXmasBg = ViewBindings.findChildViewById(rootView, id);
      if (ivXmasBg == null) {
        break missingId;
      }

      id = R.id.tvImg2ImgTag;
      TextView tvImg2ImgTag = ViewBindings.findChildViewById(rootView, id);
      if (tvImg2ImgTag == null) {
        break missingId;
      }

      id = R.id.tvTex2ImgTag;
      TextView tvTex2ImgTag = ViewBindings.findChildViewById(rootView, id);
      if (tvTex2ImgTag == null) {
        break missingId;
      }

      id = R.id.viewPage;
      ViewPager viewPage = ViewBindings.findChildViewById(rootView, id);
      if (viewPage == null) {
        break missingId;
      }

      id = R.id.viewSelectorImg2Img;
      View viewSelectorImg2Img = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectorImg2Img == null) {
        break missingId;
      }

      id = R.id.viewSelectorTex2Img;
      View viewSelectorTex2Img = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectorTex2Img == null) {
        break missingId;
      }

      return new MainArtworkPageBinding((ConstraintLayout) rootView, ivImg2ImgTag, ivLoading, ivTxt2ImgTag, ivXmasBg, tvImg2ImgTag, tvTex2ImgTag, viewPage, viewSelectorImg2Img, viewSelectorTex2Img);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
