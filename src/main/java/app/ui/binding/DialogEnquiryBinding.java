/*
 * Binds the enquiry dialog layout, whose root is a FrameLayout, to nine typed child fields: a tips
 * area with its point image and two text views, active and inactive text, a title, a container and
 * a background view. inflate always detaches the root during inflation and may attach it
 * afterwards, then hands it to bind. bind resolves the nine children in a fixed order and returns
 * a binding only if all of them exist. The first id that is absent becomes part of a
 * NullPointerException message instead.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogEnquiryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTipsPoint;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final RelativeLayout rlTips;

  @NonNull
  public final CustomRegularTextView tvActive;

  @NonNull
  public final CustomRegularTextView tvInactive;

  @NonNull
  public final CustomRegularTextView tvTipContent;

  /**
   * Plain TextView, unlike the other text fields, so the view with this id in the layout must be a
   * TextView or a subclass.
   */
  @NonNull
  public final TextView tvTips;

  @NonNull
  public final CustomMediumTextView tvTitle;

  @NonNull
  public final View viewBg;

  private DialogEnquiryBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivTipsPoint,
      @NonNull RelativeLayout rlContain, @NonNull RelativeLayout rlTips,
      @NonNull CustomRegularTextView tvActive, @NonNull CustomRegularTextView tvInactive,
      @NonNull CustomRegularTextView tvTipContent, @NonNull TextView tvTips,
      @NonNull CustomMediumTextView tvTitle, @NonNull View viewBg) {
    this.rootView = rootView;
    this.ivTipsPoint = ivTipsPoint;
    this.rlContain = rlContain;
    this.rlTips = rlTips;
    this.tvActive = tvActive;
    this.tvInactive = tvInactive;
    this.tvTipContent = tvTipContent;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnquiryBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that inflates with no parent and leaves the root detached; use the
    // three-argument form when a container should provide layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnquiryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the returned view is the dialog root itself; passing true would return
    // the parent, and bind would fail to find these ids as children.
    View root = inflater.inflate(R.layout.dialog_enquiry, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps the same result as inflating with attachment, but requires a
      // non-null parent when the flag is set.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnquiryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit for missing views: any lookup that returns null breaks
    // here with id left at that view's id.
    missingId: {
      // Lookups run in field order, so if several ids are missing, only the first one in this
      // sequence is reported.
      id = R.id.ivTipsPoint;
      ImageView ivTipsPoint = ViewBindings.findChildViewById(rootView, id);
      if (ivTipsPoint == null) {
        break missingId;
      }

      id = R.id.rlContain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.rlTips;
      RelativeLayout rlTips = ViewBindings.findChildViewById(rootView, id);
      if (rlTips == null) {
        break missingId;
      }

      id = R.id.tvActive;
      CustomRegularTextView tvActive = ViewBindings.findChildViewById(rootView, id);
      if (tvActive == null) {
        break missingId;
      }

      id = R.id.tvInactive;
      CustomRegularTextView tvInactive = ViewBindings.findChildViewById(rootView, id);
      if (tvInactive == null) {
        break missingId;
      }

      id = R.id.tvTipContent;
      CustomRegularTextView tvTipContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTipContent == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomMediumTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewBg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout, matching getRoot's return type; a different root
      // class throws ClassCastException.
      return new DialogEnquiryBinding((FrameLayout) rootView, ivTipsPoint, rlContain, rlTips,
          tvActive, tvInactive, tvTipContent, tvTips, tvTitle, viewBg);
    }
    // Only runs after a break, so id is the id of the first child that was not found under
    // rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
