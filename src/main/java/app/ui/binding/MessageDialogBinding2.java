/*
 * Binds a dialog layout with a FrameLayout root: a cancel icon, a message container, two action
 * buttons, and message and title text. Only bind is offered, so the caller must inflate the layout
 * itself and pass in its root. bind looks up six children by id in a fixed order and throws,
 * naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class MessageDialogBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  /**
   * llMessage is found under R.id.ll_message; the field spelling differs from the id, so the
   * layout has to keep the id as bind names it.
   */
  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final CustomMediumTextView tvBtnImg2Img;

  @NonNull
  public final CustomMediumTextView tvBtnText2Image;

  @NonNull
  public final CustomMediumTextView tvMessage;

  @NonNull
  public final CustomMediumTextView tvTitle;

  private MessageDialogBinding2(@NonNull FrameLayout rootView, @NonNull ImageView ivCancel,
      @NonNull LinearLayout llMessage, @NonNull CustomMediumTextView tvBtnImg2Img,
      @NonNull CustomMediumTextView tvBtnText2Image, @NonNull CustomMediumTextView tvMessage,
      @NonNull CustomMediumTextView tvTitle) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.llMessage = llMessage;
    this.tvBtnImg2Img = tvBtnImg2Img;
    this.tvBtnText2Image = tvBtnText2Image;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageDialogBinding2 bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // Each lookup that returns null breaks out with id holding that view's id. If tvBtnText2Image
    // is missing, for example, ivCancel, llMessage and tvBtnImg2Img have been found, and the
    // exception below reports the id of tvBtnText2Image.
    missingId: {
      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ll_message;
      LinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.tvBtnImg2Img;
      CustomMediumTextView tvBtnImg2Img = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnImg2Img == null) {
        break missingId;
      }

      id = R.id.tvBtnText2Image;
      CustomMediumTextView tvBtnText2Image = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnText2Image == null) {
        break missingId;
      }

      // The message text is looked up under tv_message, a different spelling from the tvMessage
      // ids used elsewhere in the other layouts.
      id = R.id.tv_message;
      CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The title id comes from a different package's R class than the other ids, so the title
      // view must carry that id for the lookup to succeed.
      id = com.duowan.vnnlib.R.id.tv_title;
      CustomMediumTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws ClassCastException here after all
      // six children have been found.
      return new MessageDialogBinding2((FrameLayout) rootView, ivCancel, llMessage, tvBtnImg2Img,
          tvBtnText2Image, tvMessage, tvTitle);
    }
    // The thrown message carries the full "package:id/name" of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
