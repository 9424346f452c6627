/*
 * Wraps the activity_skeleton_select_type layout in a typed holder whose final fields reference
 * its thirteen required child views. The inflate methods inflate the layout and pass its root to
 * bind. bind looks up each ID in a fixed order and throws on the first one missing; otherwise it
 * builds the instance around a ConstraintLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dranonix.art.generator.view.CustomRegularTextView;

/**
 * Every field is final and set once by the private constructor, which only bind reaches after all
 * lookups succeed.
 */
public final class SkeletonSelectTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final LinearLayout llSelector;

  /**
   * Declared RelativeLayout despite the ll prefix. bind assigns the lookup to that type, so a
   * different view class under this ID throws ClassCastException there.
   */
  @NonNull
  public final RelativeLayout llTitleArea;

  @NonNull
  public final RelativeLayout rlBottomArea;

  @NonNull
  public final RelativeLayout rlTopNav;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomRegularTextView tvMessage2;

  @NonNull
  public final CustomBoldTextView tvRemainingImages;

  @NonNull
  public final CustomRegularTextView tvSelector1;

  @NonNull
  public final CustomRegularTextView tvSelector2;

  @NonNull
  public final CustomRegularTextView tvSelectorSkeleton;

  /**
   * Parameters follow field order; bind passes them only after checking each for null.
   */
  private SkeletonSelectTypeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivDone, @NonNull ImageView ivImage, @NonNull LinearLayout llSelector,
      @NonNull RelativeLayout llTitleArea, @NonNull RelativeLayout rlBottomArea,
      @NonNull RelativeLayout rlTopNav, @NonNull CustomRegularTextView tvMessage,
      @NonNull CustomRegularTextView tvMessage2, @NonNull CustomBoldTextView tvRemainingImages,
      @NonNull CustomRegularTextView tvSelector1, @NonNull CustomRegularTextView tvSelector2,
      @NonNull CustomRegularTextView tvSelectorSkeleton) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivDone = ivDone;
    this.ivImage = ivImage;
    this.llSelector = llSelector;
    this.llTitleArea = llTitleArea;
    this.rlBottomArea = rlBottomArea;
    this.rlTopNav = rlTopNav;
    this.tvMessage = tvMessage;
    this.tvMessage2 = tvMessage2;
    this.tvRemainingImages = tvRemainingImages;
    this.tvSelector1 = tvSelector1;
    this.tvSelector2 = tvSelector2;
    this.tvSelectorSkeleton = tvSelectorSkeleton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkeletonSelectTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkeletonSelectTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root rather than parent, which
    // keeps the cast in bind valid. A given parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_skeleton_select_type, parent, false);
    // A non-null parent is required when attachToParent is true, since addView is called on it.
    // The root is attached before bind runs, so it stays in parent even if binding then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkeletonSelectTypeBinding bind(@NonNull View rootView) {
    // Records the ID under lookup, so after a break it identifies the first missing view.
    int id;
    // Any null lookup breaks to the exception below, skipping the rest. For example, if ivDone and
    // tvMessage are both absent, the message names ivDone.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.ivBack);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDone;
      ImageView ivDone = ViewBindings.findChildViewById(rootView, R.id.ivDone);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, R.id.ivImage);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.llSelector;
      LinearLayout llSelector = ViewBindings.findChildViewById(rootView, R.id.llSelector);
      if (llSelector == null) {
        break missingId;
      }

      id = R.id.llTitleArea;
      RelativeLayout llTitleArea = ViewBindings.findChildViewById(rootView, R.id.llTitleArea);
      if (llTitleArea == null) {
        break missingId;
      }

      id = R.id.rlBottomArea;
      RelativeLayout rlBottomArea = ViewBindings.findChildViewById(rootView, R.id.rlBottomArea);
      if (rlBottomArea == null) {
        break missingId;
      }

      id = R.id.rlTopNav;
      RelativeLayout rlTopNav = ViewBindings.findChildViewById(rootView, R.id.rlTopNav);
      if (rlTopNav == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, R.id.tvMessage);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvMessage2;
      CustomRegularTextView tvMessage2 = ViewBindings.findChildViewById(rootView, R.id.tvMessage2);
      if (tvMessage2 == null) {
        break missingId;
      }

      id = R.id.tvRemainingImages;
      CustomBoldTextView tvRemainingImages = ViewBindings.findChildViewById(rootView, R.id.tvRemainingImages);
      if (tvRemainingImages == null) {
        break missingId;
      }

      id = R.id.tvSelector1;
      CustomRegularTextView tvSelector1 = ViewBindings.findChildViewById(rootView, R.id.tvSelector1);
      if (tvSelector1 == null) {
        break missingId;
      }

      id = R.id.tvSelector2;
      CustomRegularTextView tvSelector2 = ViewBindings.findChildViewById(rootView, R.id.tvSelector2);
      if (tvSelector2 == null) {
        break missingId;
      }

      id = R.id.tvSelectorSkeleton;
      CustomRegularTextView tvSelectorSkeleton = ViewBindings.findChildViewById(rootView, R.id.tvSelectorSkeleton);
      if (tvSelectorSkeleton == null) {
        break missingId;
      }

      // Reached only when all thirteen views were found. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new SkeletonSelectTypeBinding((ConstraintLayout) rootView, ivBack, ivDone, ivImage,
          llSelector, llTitleArea, rlBottomArea, rlTopNav, tvMessage, tvMessage2, tvRemainingImages,
          tvSelector1, tvSelector2, tvSelectorSkeleton);
    }
    // Resolves the recorded ID to its resource name, in package:type/entry form, so the message
    // names the missing view rather than a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
