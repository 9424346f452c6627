/*
 * Gives typed access to the views of the rv_item_media_select_project layout: a cover image, a
 * second image, a placeholder, error and selected-tab areas, an index label, a prompt label and a
 * debug id label. inflate creates the layout with attach false, optionally adds it to parent, then
 * calls bind. bind resolves eight children by id. rvContainer is not looked up; it is the root
 * itself, so that field and getRoot return the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class MediaSelectProjectItemBinding implements ViewBinding {
  /**
   * The bound root, cast to RelativeLayout in bind. It is the same object as rvContainer.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RoundedImageView cover;

  @NonNull
  public final ImageView editedMovePic;

  @NonNull
  public final View placeholderView;

  @NonNull
  public final RelativeLayout rlErrorArea;

  @NonNull
  public final RelativeLayout rlSelectedTab;

  /**
   * Not found by id. bind sets it to the root view, so it is always identical to what getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout rvContainer;

  @NonNull
  public final CustomRegularTextView tvDebugProjectId;

  @NonNull
  public final CustomRegularTextView tvPrompt;

  @NonNull
  public final CustomBoldTextView tvSelectedTabIndex;

  private MediaSelectProjectItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView cover, @NonNull ImageView editedMovePic, @NonNull View placeholderView,
      @NonNull RelativeLayout rlErrorArea, @NonNull RelativeLayout rlSelectedTab,
      @NonNull RelativeLayout rvContainer, @NonNull CustomRegularTextView tvDebugProjectId,
      @NonNull CustomRegularTextView tvPrompt, @NonNull CustomBoldTextView tvSelectedTabIndex) {
    this.root = rootView;
    this.cover = cover;
    this.editedMovePic = editedMovePic;
    this.placeholderView = placeholderView;
    this.rlErrorArea = rlErrorArea;
    this.rlSelectedTab = rlSelectedTab;
    this.rvContainer = rvContainer;
    this.tvDebugProjectId = tvDebugProjectId;
    this.tvPrompt = tvPrompt;
    this.tvSelectedTabIndex = tvSelectedTabIndex;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static MediaSelectProjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the item root is the returned view, while parent can still
    // supply layout params. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.rv_item_media_select_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaSelectProjectItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by name.
    int id;
    // The first null lookup leaves this block with id set to that view's id, and the remaining
    // views go unchecked. For example, if rlErrorArea is missing, the message names rlErrorArea
    // and tvPrompt is never searched.
    missingId: {
      id = R.id.ivCover;
      RoundedImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.iv_edited_move_pic;
      ImageView editedMovePic = ViewBindings.findChildViewById(rootView, id);
      if (editedMovePic == null) {
        break missingId;
      }

      id = R.id.placeholderView;
      View placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }

      id = R.id.rlErrorArea;
      RelativeLayout rlErrorArea = ViewBindings.findChildViewById(rootView, id);
      if (rlErrorArea == null) {
        break missingId;
      }

      id = R.id.rlSelectedTab;
      RelativeLayout rlSelectedTab = ViewBindings.findChildViewById(rootView, id);
      if (rlSelectedTab == null) {
        break missingId;
      }

      // The container is taken by casting the root rather than by a lookup, so no id check or
      // break applies to it. A root that is not a RelativeLayout throws a ClassCastException here.
      RelativeLayout rvContainer = (RelativeLayout) rootView;

      id = R.id.tvDebugProjectId;
      CustomRegularTextView tvDebugProjectId = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugProjectId == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      CustomRegularTextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tvSelectedTabIndex;
      CustomBoldTextView tvSelectedTabIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedTabIndex == null) {
        break missingId;
      }

      // rootView is cast again here for the root field, so root and rvContainer refer to the same
      // view.
      return new MediaSelectProjectItemBinding((RelativeLayout) rootView, cover, editedMovePic,
          placeholderView, rlErrorArea, rlSelectedTab, rvContainer, tvDebugProjectId, tvPrompt,
          tvSelectedTabIndex);
    }
    // Builds the missing-view message from the full resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
