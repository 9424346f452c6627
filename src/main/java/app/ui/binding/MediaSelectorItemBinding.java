/*
 * Binds an item layout rooted in a RelativeLayout and exposes nine required children, a mix of
 * ImageViews, layouts and text views, as final fields. The only inflate overload takes a parent
 * and an attach flag; it inflates and passes the root to bind. bind checks the nine IDs in a fixed
 * order and throws on the first missing one, so a returned binding never has a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MediaSelectorItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivMyProject;

  @NonNull
  public final ImageView ivPreview;

  /**
   * Held as a ConstraintLayout inside a RelativeLayout root; bind casts to this type, so changing
   * the view class for this ID in the layout needs the field type changed too.
   */
  @NonNull
  public final ConstraintLayout rlMyProject;

  @NonNull
  public final RelativeLayout rlSelectedTab;

  @NonNull
  public final CustomRegularTextView tvDemoTip;

  @NonNull
  public final TextView tvImageSize;

  @NonNull
  public final CustomRegularTextView tvMyProject;

  @NonNull
  public final CustomBoldTextView tvSelectedTabIndex;

  private MediaSelectorItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCover,
      @NonNull ImageView ivMyProject, @NonNull ImageView ivPreview,
      @NonNull ConstraintLayout rlMyProject, @NonNull RelativeLayout rlSelectedTab,
      @NonNull CustomRegularTextView tvDemoTip, @NonNull TextView tvImageSize,
      @NonNull CustomRegularTextView tvMyProject, @NonNull CustomBoldTextView tvSelectedTabIndex) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.ivMyProject = ivMyProject;
    this.ivPreview = ivPreview;
    this.rlMyProject = rlMyProject;
    this.rlSelectedTab = rlSelectedTab;
    this.tvDemoTip = tvDemoTip;
    this.tvImageSize = tvImageSize;
    this.tvMyProject = tvMyProject;
    this.tvSelectedTabIndex = tvSelectedTabIndex;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With parent given and attachToParent false, the root gets layout params from parent but
    // stays detached; with attachToParent true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.rv_item_media_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaSelectorItemBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing view, break out with its ID to report it.
    missingId: {
      // Example of the reporting order: if ivCover is found but ivMyProject and tvImageSize are
      // both missing, the block exits at ivMyProject and the message names only that ID.
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.ivMyProject;
      ImageView ivMyProject = ViewBindings.findChildViewById(rootView, id);
      if (ivMyProject == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.rlMyProject;
      ConstraintLayout rlMyProject = ViewBindings.findChildViewById(rootView, id);
      if (rlMyProject == null) {
        break missingId;
      }

      id = R.id.rlSelectedTab;
      RelativeLayout rlSelectedTab = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectedTab == null) {
        break missingId;
      }

      id = R.id.tvDemoTip;
      CustomRegularTextView tvDemoTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDemoTip == null) {
        break missingId;
      }

      id = R.id.tvImageSize;
      TextView tvImageSize = ViewBindings.findChildViewById(rootView, id);
      if (tvImageSize == null) {
        break missingId;
      }

      id = R.id.tvMyProject;
      CustomRegularTextView tvMyProject = ViewBindings.findChildViewById(rootView, id);
      if (tvMyProject == null) {
        break missingId;
      }

      // The last check; failing here means the other eight were all found.
      id = R.id.tvSelectedTabIndex;
      CustomBoldTextView tvSelectedTabIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedTabIndex == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; several share a type, so swapping two
      // ImageViews or two CustomRegularTextViews would still compile.
      return new MediaSelectorItemBinding((RelativeLayout) rootView, ivCover, ivMyProject,
          ivPreview, rlMyProject, rlSelectedTab, tvDemoTip, tvImageSize, tvMyProject,
          tvSelectedTabIndex);
    }
    // getResourceName maps the int left in id to a package:type/entry name; it throws
    // Resources.NotFoundException instead if no resource has that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
