/*
 * Inflates activity_new_func, whose root must be a ConstraintLayout, and binds eight descendants:
 * a FrameLayout, three ImageViews, two LinearLayouts, and a bold and a regular custom text view.
 * inflate hands off to bind. bind either returns a binding with all eight fields set or throws a
 * NullPointerException naming the first missing id, so a partly bound instance never exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class NewFuncBinding implements ViewBinding {
  /**
   * The same object that bind received, cast to ConstraintLayout. getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivVipIcon;

  @NonNull
  public final LinearLayout llBtnTry;

  @NonNull
  public final LinearLayout llVip;

  @NonNull
  public final CustomBoldTextView tvActivityTitle;

  @NonNull
  public final CustomRegularTextView tvMessage;

  private NewFuncBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flDisplay,
      @NonNull ImageView ivBack, @NonNull ImageView ivImage, @NonNull ImageView ivVipIcon,
      @NonNull LinearLayout llBtnTry, @NonNull LinearLayout llVip,
      @NonNull CustomBoldTextView tvActivityTitle, @NonNull CustomRegularTextView tvMessage) {
    this.rootView = rootView;
    this.flDisplay = flDisplay;
    this.ivBack = ivBack;
    this.ivImage = ivImage;
    this.ivVipIcon = ivVipIcon;
    this.llBtnTry = llBtnTry;
    this.llVip = llVip;
    this.tvActivityTitle = tvActivityTitle;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewFuncBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment, so the root has no parent-derived layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewFuncBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that the return value is the inflated root. With true, inflate
    // would return parent, and bind would search and cast parent instead.
    View root = inflater.inflate(R.layout.activity_new_func, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewFuncBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each step overwrites id before its lookup, so after a break id holds exactly the id that
    // returned null. For example, if ivImage is missing, id is R.id.ivImage and the lookups from
    // ivVipIcon onward never run.
    missingId: {
      id = R.id.flDisplay;
      FrameLayout flDisplay = ViewBindings.findChildViewById(rootView, id);
      if (flDisplay == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivVipIcon;
      ImageView ivVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIcon == null) {
        break missingId;
      }

      id = R.id.llBtnTry;
      LinearLayout llBtnTry = ViewBindings.findChildViewById(rootView, id);
      if (llBtnTry == null) {
        break missingId;
      }

      id = R.id.llVip;
      LinearLayout llVip = ViewBindings.findChildViewById(rootView, id);
      if (llVip == null) {
        break missingId;
      }

      id = R.id.tvActivityTitle;
      CustomBoldTextView tvActivityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityTitle == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Swapping two of the ImageViews or
      // the two LinearLayouts would still compile but wire the wrong views.
      return new NewFuncBinding((ConstraintLayout) rootView, flDisplay, ivBack, ivImage, ivVipIcon,
          llBtnTry, llVip, tvActivityTitle, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
