/*
 * Binds the layout_ai_photo_edit_page1 layout to typed fields: four selectable icon items, a
 * continue button, a message and a title, all under a ConstraintLayout root. Callers either
 * inflate the layout through inflate or pass an already inflated view to bind. Both paths end in
 * bind, which looks up each child by id and builds the object only when all seven are found. Each
 * icon item is wrapped in its own SelectableIconItemBinding, so callers reach its inner views
 * through that nested object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class AiPhotoEditPage1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four rlSkin fields hold nested bindings built from the views found under those ids, not
   * the views themselves.
   */
  @NonNull
  public final SelectableIconItemBinding rlSkin1;

  @NonNull
  public final SelectableIconItemBinding rlSkin2;

  @NonNull
  public final SelectableIconItemBinding rlSkin3;

  @NonNull
  public final SelectableIconItemBinding rlSkin4;

  @NonNull
  public final CustomBoldTextView tvBtnContinue;

  @NonNull
  public final CustomRegularTextView tvMessage;

  @NonNull
  public final CustomBoldTextView tvTitle;

  private AiPhotoEditPage1Binding(@NonNull ConstraintLayout rootView,
      @NonNull SelectableIconItemBinding rlSkin1, @NonNull SelectableIconItemBinding rlSkin2,
      @NonNull SelectableIconItemBinding rlSkin3, @NonNull SelectableIconItemBinding rlSkin4,
      @NonNull CustomBoldTextView tvBtnContinue, @NonNull CustomRegularTextView tvMessage,
      @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.rlSkin1 = rlSkin1;
    this.rlSkin2 = rlSkin2;
    this.rlSkin3 = rlSkin3;
    this.rlSkin4 = rlSkin4;
    this.tvBtnContinue = tvBtnContinue;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiPhotoEditPage1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToParent false still lets parent supply layout params. It also makes
      // inflate return the new root instead of the parent, which is the view bind expects.
      // Attaching is then done separately with addView.
      View root = inflater.inflate(R.layout.layout_ai_photo_edit_page1, parent, false);
      if (attachToParent) {
          parent.addView(root);
      }
      return bind(root);
  }

  @NonNull
  public static AiPhotoEditPage1Binding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out of the labelled block with id still holding the id that was
    // searched for, and the block returns on success. For example, if rlSkin3 is absent, rlSkin1
    // and rlSkin2 have already been bound, id equals R.id.rlSkin3, and control jumps to the
    // exception below.
    missingId: {
      id = R.id.rlSkin1;
      View rlSkin1 = ViewBindings.findChildViewById(rootView, id);
      if (rlSkin1 == null) {
        break missingId;
      }
      // The nested binding is made as soon as its view is found, so the remaining lookups only run
      // once that item has been wrapped.
      SelectableIconItemBinding binding_rlSkin1 = SelectableIconItemBinding.bind(rlSkin1);

      id = R.id.rlSkin2;
      View rlSkin2 = ViewBindings.findChildViewById(rootView, id);
      if (rlSkin2 == null) {
        break missingId;
      }
      SelectableIconItemBinding binding_rlSkin2 = SelectableIconItemBinding.bind(rlSkin2);

      id = R.id.rlSkin3;
      View rlSkin3 = ViewBindings.findChildViewById(rootView, id);
      if (rlSkin3 == null) {
        break missingId;
      }
      SelectableIconItemBinding binding_rlSkin3 = SelectableIconItemBinding.bind(rlSkin3);

      id = R.id.rlSkin4;
      View rlSkin4 = ViewBindings.findChildViewById(rootView, id);
      if (rlSkin4 == null) {
        break missingId;
      }
      SelectableIconItemBinding binding_rlSkin4 = SelectableIconItemBinding.bind(rlSkin4);

      id = R.id.tvBtnContinue;
      CustomBoldTextView tvBtnContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnContinue == null) {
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

      // The cast requires the root view to be a ConstraintLayout; any other root type fails here
      // with ClassCastException even when all children exist.
      return new AiPhotoEditPage1Binding((ConstraintLayout) rootView, binding_rlSkin1,
          binding_rlSkin2, binding_rlSkin3, binding_rlSkin4, tvBtnContinue, tvMessage, tvTitle);
    }
    // getResourceName returns the full "package:id/name" form, so the message ends with the name
    // of the exact view that is missing, such as id/rlSkin3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
