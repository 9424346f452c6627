/*
 * Holds typed references to the children of an already-inflated FrameLayout root: two image views,
 * a banner pager and three text views. There is no inflate method, so the caller obtains the root
 * view and passes it to bind. bind resolves six children by ID in order and builds the instance
 * through the private constructor.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.zhpan.bannerview.BannerViewPager;

public final class ImageSelectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivSelector;

  @NonNull
  public final CustomBoldTextView tvBtnDone;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  @NonNull
  public final BannerViewPager vpDisplay;

  /**
   * Called only from bind once all six lookups have succeeded, so every field is non-null.
   */
  private ImageSelectorBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCancel,
      @NonNull ImageView ivSelector, @NonNull CustomBoldTextView tvBtnDone,
      @NonNull CustomRegularTextView tvMessage, @NonNull CustomBoldTextView tvTitle,
      @NonNull BannerViewPager vpDisplay) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivSelector = ivSelector;
    this.tvBtnDone = tvBtnDone;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
    this.vpDisplay = vpDisplay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the layout's FrameLayout root. The cast at the end throws ClassCastException
   * otherwise, but only after all six children are found.
   */
  @NonNull
  public static ImageSelectorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivSelector;
      ImageView ivSelector = ViewBindings.findChildViewById(rootView, id);
      if (ivSelector == null) {
        break missingId;
      }

      id = R.id.tvBtnDone;
      CustomBoldTextView tvBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDone == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vpDisplay;
      // The generic lookup casts to BannerViewPager, so a view of another class under vpDisplay
      // fails at this assignment rather than reaching the null check.
      BannerViewPager vpDisplay = ViewBindings.findChildViewById(rootView, id);
      if (vpDisplay == null) {
        break missingId;
      }

      return new ImageSelectorBinding((FrameLayout) rootView, ivCancel, ivSelector, tvBtnDone,
          tvMessage, tvTitle, vpDisplay);
    }
    // For example, if ivCancel, ivSelector and tvBtnDone are found but tvMessage is absent, id
    // holds R.id.tvMessage, the message ends with a name of the form package:id/tvMessage, and
    // tvTitle and vpDisplay are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
