/*
 * Inflates dialog_pix_to_pix_new_function, which has a RelativeLayout root, and binds fourteen
 * descendants, among them a BannerViewPager, three CustomBoldTextViews and two plain Views. The
 * inflate overloads create the view tree unattached, optionally add it to a parent, and pass the
 * root to bind. bind finds every id in field order and builds the binding only when all fourteen
 * are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.zhpan.bannerview.BannerViewPager;

public final class QuadeVelNewFunctionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BannerViewPager bannerView;

  @NonNull
  public final ConstraintLayout clTitle;

  @NonNull
  public final FrameLayout flDisplayContain;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final ImageView ivTitleStar1;

  @NonNull
  public final ImageView ivTitleStar2;

  @NonNull
  public final LinearLayout llPoints;

  @NonNull
  public final RelativeLayout rlCardContain;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomBoldTextView tvBtnTry;

  @NonNull
  public final CustomBoldTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  @NonNull
  public final View viewBg;

  @NonNull
  public final View viewTouch;

  /**
   * The constructor is private, so every instance comes from bind, which guarantees all fourteen
   * arguments are non-null.
   */
  private QuadeVelNewFunctionBinding(@NonNull RelativeLayout rootView,
      @NonNull BannerViewPager bannerView, @NonNull ConstraintLayout clTitle,
      @NonNull FrameLayout flDisplayContain, @NonNull ImageView ivBtnCancel,
      @NonNull ImageView ivTitleStar1, @NonNull ImageView ivTitleStar2,
      @NonNull LinearLayout llPoints, @NonNull RelativeLayout rlCardContain,
      @NonNull RelativeLayout rlContain, @NonNull CustomBoldTextView tvBtnTry,
      @NonNull CustomBoldTextView tvMessage, @NonNull CustomBoldTextView tvTitle,
      @NonNull View viewBg, @NonNull View viewTouch) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.clTitle = clTitle;
    this.flDisplayContain = flDisplayContain;
    this.ivBtnCancel = ivBtnCancel;
    this.ivTitleStar1 = ivTitleStar1;
    this.ivTitleStar2 = ivTitleStar2;
    this.llPoints = llPoints;
    this.rlCardContain = rlCardContain;
    this.rlContain = rlContain;
    this.tvBtnTry = tvBtnTry;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
    this.viewTouch = viewTouch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuadeVelNewFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): nothing is attached, and the caller must add getRoot
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuadeVelNewFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params. Attaching happens below, so the returned view is
    // the layout root that bind casts to RelativeLayout.
    View root = inflater.inflate(R.layout.dialog_pix_to_pix_new_function, parent, false);
    // With attachToParent true and a null parent, addView is called on null and throws
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuadeVelNewFunctionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Fourteen lookups run in a fixed order and only the first missing id is reported, so adding
    // one missing view can reveal another on the next run.
    missingId: {
      id = R.id.bannerView;
      // Assigning to BannerViewPager depends on the generic return type of findChildViewById. A
      // view with this id but of another class fails here with ClassCastException rather than the
      // missing-view error.
      BannerViewPager bannerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.clTitle;
      ConstraintLayout clTitle = ViewBindings.findChildViewById(rootView, id);
      if (clTitle == null) {
        break missingId;
      }

      id = R.id.flDisplayContain;
      FrameLayout flDisplayContain = ViewBindings.findChildViewById(rootView, id);
      if (flDisplayContain == null) {
        break missingId;
      }

      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.ivTitleStar1;
      ImageView ivTitleStar1 = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleStar1 == null) {
        break missingId;
      }

      id = R.id.ivTitleStar2;
      ImageView ivTitleStar2 = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleStar2 == null) {
        break missingId;
      }

      id = R.id.llPoints;
      LinearLayout llPoints = ViewBindings.findChildViewById(rootView, id);
      if (llPoints == null) {
        break missingId;
      }

      id = R.id.rlCardContain;
      RelativeLayout rlCardContain = ViewBindings.findChildViewById(rootView, id);
      if (rlCardContain == null) {
        break missingId;
      }

      // Uses the snake_case id rl_contain, the same one the other dialog bindings look up, while
      // the ids around it are camelCase.
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvBtnTry;
      CustomBoldTextView tvBtnTry = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTry == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomBoldTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // view_bg and viewTouch are both bound as plain View, so a view of any class with these ids
      // satisfies the lookup.
      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.viewTouch;
      View viewTouch = ViewBindings.findChildViewById(rootView, id);
      if (viewTouch == null) {
        break missingId;
      }

      return new QuadeVelNewFunctionBinding((RelativeLayout) rootView, bannerView, clTitle,
          flDisplayContain, ivBtnCancel, ivTitleStar1, ivTitleStar2, llPoints, rlCardContain,
          rlContain, tvBtnTry, tvMessage, tvTitle, viewBg, viewTouch);
    }
    // Example: if only viewTouch is absent, thirteen checks pass, the last break leaves id as
    // R.id.viewTouch, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
