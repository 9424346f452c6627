/*
 * Binds a RelativeLayout-rooted layout with four required children held in final fields. The
 * one-argument inflate forwards to the three-argument one, which inflates, optionally attaches,
 * and calls bind; bind looks each child up in order and throws on the first missing one, so every
 * field of a returned binding is set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImgToImgGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBtnBack;

  /**
   * Typed FrameLayout; findChildViewById casts to the declared type, so a different view class at
   * this ID throws ClassCastException in bind.
   */
  @NonNull
  public final FrameLayout rlDisplayContain;

  @NonNull
  public final RelativeLayout rlTopNav;

  @NonNull
  public final CustomBoldTextView tvBtnTry;

  private ImgToImgGuideBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBtnBack,
      @NonNull FrameLayout rlDisplayContain, @NonNull RelativeLayout rlTopNav,
      @NonNull CustomBoldTextView tvBtnTry) {
    this.rootView = rootView;
    this.ivBtnBack = ivBtnBack;
    this.rlDisplayContain = rlDisplayContain;
    this.rlTopNav = rlTopNav;
    this.tvBtnTry = tvBtnTry;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImgToImgGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImgToImgGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so inflate returns the layout root, not parent; bind then casts
    // that root to RelativeLayout.
    View root = inflater.inflate(R.layout.activity_img_to_img_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImgToImgGuideBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing view, break out with its ID to report it.
    missingId: {
      // If ivBtnBack is absent, id already holds its ID when the block is left, so the exception
      // names it before any later view is tried.
      id = R.id.ivBtnBack;
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.rlDisplayContain;
      FrameLayout rlDisplayContain = ViewBindings.findChildViewById(rootView, id);
      if (rlDisplayContain == null) {
        break missingId;
      }

      id = R.id.rlTopNav;
      RelativeLayout rlTopNav = ViewBindings.findChildViewById(rootView, id);
      if (rlTopNav == null) {
        break missingId;
      }

      id = R.id.tvBtnTry;
      CustomBoldTextView tvBtnTry = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTry == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views.
      return new ImgToImgGuideBinding((RelativeLayout) rootView, ivBtnBack, rlDisplayContain,
          rlTopNav, tvBtnTry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
