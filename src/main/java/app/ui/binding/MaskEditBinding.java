/*
 * Holds typed references to a FrameLayout root with a cancel image, two MyImageFilterView views
 * for display and mask, a relative display container and five text views. There is no inflate
 * method; the caller supplies the inflated root to bind. bind resolves nine children by ID in
 * declaration order and hands them to the private constructor, so every field of a built instance
 * is set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.cropper.MyImageFilterView;

public final class MaskEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final MyImageFilterView ivDisplay;

  @NonNull
  public final MyImageFilterView ivMask;

  /**
   * Unlike the other fields, this one is bound through an ID taken from another package's R class
   * rather than the app's own R.
   */
  @NonNull
  public final CustomRegularTextView message;

  @NonNull
  public final RelativeLayout rlDisplay;

  @NonNull
  public final CustomBoldTextView tvChangeMask;

  @NonNull
  public final CustomRegularTextView tvPrompt;

  @NonNull
  public final CustomBoldTextView tvSubmit;

  @NonNull
  public final CustomBoldTextView tvTitle;

  /**
   * Only bind calls this constructor, after all nine lookups return non-null views.
   */
  private MaskEditBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCancel,
      @NonNull MyImageFilterView ivDisplay, @NonNull MyImageFilterView ivMask,
      @NonNull CustomRegularTextView message, @NonNull RelativeLayout rlDisplay,
      @NonNull CustomBoldTextView tvChangeMask, @NonNull CustomRegularTextView tvPrompt,
      @NonNull CustomBoldTextView tvSubmit, @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivDisplay = ivDisplay;
    this.ivMask = ivMask;
    this.message = message;
    this.rlDisplay = rlDisplay;
    this.tvChangeMask = tvChangeMask;
    this.tvPrompt = tvPrompt;
    this.tvSubmit = tvSubmit;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaskEditBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivDisplay;
      // ivDisplay and ivMask share the MyImageFilterView type. If their IDs are swapped in the
      // layout, both lookups still succeed and the two fields silently exchange views.
      MyImageFilterView ivDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplay == null) {
        break missingId;
      }

      id = R.id.ivMask;
      MyImageFilterView ivMask = ViewBindings.findChildViewById(rootView, id);
      if (ivMask == null) {
        break missingId;
      }

      // The ID comes from a different R class than every other lookup here. The layout's message
      // view must carry this exact ID value, or this lookup returns null and bind throws naming
      // it.
      id = com.rich.oauth.R.id.message;
      CustomRegularTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.rlDisplay;
      RelativeLayout rlDisplay = ViewBindings.findChildViewById(rootView, id);
      if (rlDisplay == null) {
        break missingId;
      }

      id = R.id.tvChangeMask;
      CustomBoldTextView tvChangeMask = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeMask == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      CustomRegularTextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tvSubmit;
      CustomBoldTextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a FrameLayout throws ClassCastException
      // after all nine children are found.
      return new MaskEditBinding((FrameLayout) rootView, ivCancel, ivDisplay, ivMask, message,
          rlDisplay, tvChangeMask, tvPrompt, tvSubmit, tvTitle);
    }
    // For example, if only tvSubmit is absent, the first seven lookups succeed, id holds
    // R.id.tvSubmit and the exception names it. tvTitle is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
