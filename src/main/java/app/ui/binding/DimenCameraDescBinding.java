/*
 * Binds a ConstraintLayout screen root to nine typed child views, among them a TextureVideoView, a
 * title LinearLayout and two references typed as plain View. Both inflate overloads inflate the
 * same layout and end in bind. bind resolves every child by ID in a fixed order and builds the
 * binding only when all nine exist. Otherwise it throws a NullPointerException naming the first ID
 * it could not find. All fields are final and set once by the private constructor, so a binding
 * never holds a partial set of views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.sprylab.android.widget.TextureVideoView;

public final class DimenCameraDescBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivBtnBack;

  @NonNull
  public final ImageView ivTitle;

  /**
   * Typed as plain View, so any view class with this ID passes the lookup, and callers get only
   * View methods without a further cast.
   */
  @NonNull
  public final View ivVideoCardBg;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvBtnStart;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final View vEndBottomOfBannerCardBg;

  /**
   * This field is looked up under the vvBanner ID rather than an ID matching its name, so renaming
   * either the field or the layout ID means updating the pairing in bind.
   */
  @NonNull
  public final TextureVideoView videoBanner;

  private DimenCameraDescBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBanner,
      @NonNull ImageView ivBtnBack, @NonNull ImageView ivTitle, @NonNull View ivVideoCardBg,
      @NonNull LinearLayout llTitle, @NonNull TextView tvBtnStart, @NonNull TextView tvSubTitle,
      @NonNull View vEndBottomOfBannerCardBg, @NonNull TextureVideoView videoBanner) {
    this.rootView = rootView;
    this.ivBanner = ivBanner;
    this.ivBtnBack = ivBtnBack;
    this.ivTitle = ivTitle;
    this.ivVideoCardBg = ivVideoCardBg;
    this.llTitle = llTitle;
    this.tvBtnStart = tvBtnStart;
    this.tvSubTitle = tvSubTitle;
    this.vEndBottomOfBannerCardBg = vEndBottomOfBannerCardBg;
    this.videoBanner = videoBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DimenCameraDescBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written, and id always holds the ID currently being searched. For
    // example, if ivTitle and llTitle are both absent, the break happens at the third step and the
    // exception names ivTitle, never llTitle.
    missingId: {
      id = R.id.ivBanner;
      // The generic result is narrowed by assignment to the typed local. A view of an unrelated
      // class with this ID throws ClassCastException here instead of reaching the missing-ID path.
      ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.ivBtnBack;
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.ivTitle;
      ImageView ivTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.ivVideoCardBg;
      View ivVideoCardBg = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCardBg == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tvBtnStart;
      TextView tvBtnStart = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnStart == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.vEndBottomOfBannerCardBg;
      View vEndBottomOfBannerCardBg = ViewBindings.findChildViewById(rootView, id);
      if (vEndBottomOfBannerCardBg == null) {
        break missingId;
      }

      id = R.id.vvBanner;
      TextureVideoView videoBanner = ViewBindings.findChildViewById(rootView, id);
      if (videoBanner == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; any other class fails this cast after all nine
      // children were found.
      return new DimenCameraDescBinding((ConstraintLayout) rootView, ivBanner, ivBtnBack, ivTitle,
          ivVideoCardBg, llTitle, tvBtnStart, tvSubTitle, vEndBottomOfBannerCardBg, videoBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DimenCameraDescBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the inflated root gets no layout params from a
    // parent, and whoever adds it supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DimenCameraDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards. Passing the parent still lets the
    // inflater create layout params of the parent's type for the root. attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_dimen_camera_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
