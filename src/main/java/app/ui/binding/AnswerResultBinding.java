/*
 * Holds typed references to an answer result layout with a FrameLayout root. The layout pairs a
 * right and a wrong section, each with an icon, a message and a RecyclerView, plus a title, an OK
 * control and a cancel icon. bind is the only way to build an instance, so the caller must already
 * have inflated the layout and pass its root view. bind checks nine children by ID in order and
 * throws on the first one that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class AnswerResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivRightIcon;

  @NonNull
  public final ImageView ivWrongIcon;

  /**
   * The right and wrong lists are separate RecyclerViews. bind only finds them, and adapters and
   * layout managers must be set by the caller.
   */
  @NonNull
  public final RecyclerView recyclerViewRight;

  @NonNull
  public final RecyclerView recyclerViewWrong;

  @NonNull
  public final CustomBoldTextView tvBtnOk;

  @NonNull
  public final CustomRegularTextView tvRightMessage;

  /**
   * R.id.tvTitle is the same ID constant used in the photo style item binding, where it is a
   * CustomRegularTextView. Each binding searches only its own root, so the same ID can carry a
   * different view type per layout.
   */
  @NonNull
  public final CustomBoldTextView tvTitle;

  @NonNull
  public final CustomRegularTextView tvWrongMessage;

  private AnswerResultBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCancel,
      @NonNull ImageView ivRightIcon, @NonNull ImageView ivWrongIcon,
      @NonNull RecyclerView recyclerViewRight, @NonNull RecyclerView recyclerViewWrong,
      @NonNull CustomBoldTextView tvBtnOk, @NonNull CustomRegularTextView tvRightMessage,
      @NonNull CustomBoldTextView tvTitle, @NonNull CustomRegularTextView tvWrongMessage) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivRightIcon = ivRightIcon;
    this.ivWrongIcon = ivWrongIcon;
    this.recyclerViewRight = recyclerViewRight;
    this.recyclerViewWrong = recyclerViewWrong;
    this.tvBtnOk = tvBtnOk;
    this.tvRightMessage = tvRightMessage;
    this.tvTitle = tvTitle;
    this.tvWrongMessage = tvWrongMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AnswerResultBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every failed lookup one shared exit. Breaking out skips the
    // constructor and falls through to the throw, with id naming the view not found.
    missingId: {
      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivRightIcon;
      ImageView ivRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRightIcon == null) {
        break missingId;
      }

      id = R.id.ivWrongIcon;
      ImageView ivWrongIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWrongIcon == null) {
        break missingId;
      }

      id = R.id.recyclerViewRight;
      RecyclerView recyclerViewRight = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRight == null) {
        break missingId;
      }

      id = R.id.recyclerViewWrong;
      RecyclerView recyclerViewWrong = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewWrong == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomBoldTextView tvBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOk == null) {
        break missingId;
      }

      id = R.id.tvRightMessage;
      CustomRegularTextView tvRightMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvRightMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWrongMessage;
      CustomRegularTextView tvWrongMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvWrongMessage == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast fails. All nine children have been checked as
      // non-null before this point.
      return new AnswerResultBinding((FrameLayout) rootView, ivCancel, ivRightIcon, ivWrongIcon,
          recyclerViewRight, recyclerViewWrong, tvBtnOk, tvRightMessage, tvTitle, tvWrongMessage);
    }
    // Only reached after a break, so id is always one of the IDs tried above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
