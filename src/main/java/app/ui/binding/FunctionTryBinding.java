/*
 * Binds an already inflated view tree whose root must be a FrameLayout; there is no inflate method
 * here. bind searches ten child views by id in a fixed order, from clBtnTry to the ViewPager2, and
 * throws at the first missing one. The returned object exposes every one of those children and the
 * root, so callers reach them as fields instead of repeating lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FunctionTryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clBtnTry;

  @NonNull
  public final ImageView ivBtnCancel;

  @NonNull
  public final ImageView ivIconTry;

  @NonNull
  public final ImageView ivStar;

  @NonNull
  public final LinearLayout llPoints;

  @NonNull
  public final TextView tvFuncMessage;

  @NonNull
  public final TextView tvFuncTitle;

  @NonNull
  public final TextView tvNewFunc;

  @NonNull
  public final TextView tvTry;

  @NonNull
  public final ViewPager2 viewPager;

  private FunctionTryBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout clBtnTry,
      @NonNull ImageView ivBtnCancel, @NonNull ImageView ivIconTry, @NonNull ImageView ivStar,
      @NonNull LinearLayout llPoints, @NonNull TextView tvFuncMessage,
      @NonNull TextView tvFuncTitle, @NonNull TextView tvNewFunc, @NonNull TextView tvTry,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.clBtnTry = clBtnTry;
    this.ivBtnCancel = ivBtnCancel;
    this.ivIconTry = ivIconTry;
    this.ivStar = ivStar;
    this.llPoints = llPoints;
    this.tvFuncMessage = tvFuncMessage;
    this.tvFuncTitle = tvFuncTitle;
    this.tvNewFunc = tvNewFunc;
    this.tvTry = tvTry;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunctionTryBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds its resource id.
    int id;
    // Lookups run in field order, so when several views are absent only the earliest in this
    // sequence is reported.
    missingId: {
      id = R.id.clBtnTry;
      ConstraintLayout clBtnTry = ViewBindings.findChildViewById(rootView, id);
      if (clBtnTry == null) {
        break missingId;
      }

      id = R.id.ivBtnCancel;
      ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCancel == null) {
        break missingId;
      }

      id = R.id.ivIconTry;
      ImageView ivIconTry = ViewBindings.findChildViewById(rootView, id);
      if (ivIconTry == null) {
        break missingId;
      }

      id = R.id.ivStar;
      ImageView ivStar = ViewBindings.findChildViewById(rootView, id);
      if (ivStar == null) {
        break missingId;
      }

      id = R.id.llPoints;
      LinearLayout llPoints = ViewBindings.findChildViewById(rootView, id);
      if (llPoints == null) {
        break missingId;
      }

      id = R.id.tvFuncMessage;
      TextView tvFuncMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvFuncMessage == null) {
        break missingId;
      }

      id = R.id.tvFuncTitle;
      TextView tvFuncTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFuncTitle == null) {
        break missingId;
      }

      id = R.id.tvNewFunc;
      TextView tvNewFunc = ViewBindings.findChildViewById(rootView, id);
      if (tvNewFunc == null) {
        break missingId;
      }

      id = R.id.tvTry;
      TextView tvTry = ViewBindings.findChildViewById(rootView, id);
      if (tvTry == null) {
        break missingId;
      }

      // The field is named viewPager but the id it is bound from is viewPager2; renaming one does
      // not change the other.
      id = R.id.viewPager2;
      // The view carrying this id must be a ViewPager2.
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Only reached after all ten lookups succeed; a root that is not a FrameLayout then fails
      // this cast.
      return new FunctionTryBinding((FrameLayout) rootView, clBtnTry, ivBtnCancel, ivIconTry,
          ivStar, llPoints, tvFuncMessage, tvFuncTitle, tvNewFunc, tvTry, viewPager);
    }
    // Example: if the first nine views are found and viewPager2 is not, id holds R.id.viewPager2
    // and the message ends with package:id/viewPager2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
